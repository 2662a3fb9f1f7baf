/*
 * Runs one timed exercise step. It shows the name and animated GIF from Dia21's ejercicio03 and
 * gif03 fields, counts Dia21.timeSerie seconds down on a label and a progress bar, and then
 * replaces itself with P4 in the activity's content_main container. The flags isPaused and
 * isCanceled are read by every timer callback. The pause, left, info and skip buttons and onPause
 * stop the countdown only by setting those flags, and the continue button builds a fresh timer
 * from timeRemaining. A TTSManager made in onCreateView and shut down in onDestroyView speaks cues
 * when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p.P4;

public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;


    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio03;
        desc = Dia21.desc03;
        gif = Dia21.gif03;
        video = Dia21.video03;
        ejercicioNext = Dia21.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset named by gif into memory and hands the bytes to the view,
            // which starts animating at once.
            byte[] imageData = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(imageData);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        final String tituloText = ejercicio;
        final String descText = desc;
        final String gifText = gif;
        final String videoText = video;
        // Only the ejer3 indicator gets the ic_tool_8 image and a layout height of 100 pixels.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ejer3.getLayoutParams().height = 100;
        ejer3.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused first, so the countdown stops while it is shown.
        // The extras are the final copies made above, holding the values read when the view was
        // created.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia21.timeSerie must hold a whole, positive number of seconds: parseInt throws
        // NumberFormatException on anything else, and the tick math divides by duration * 10.
        duration = Integer.parseInt(Dia21.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a tap while counting cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer covers only the time left. For example, pausing at 12,400 ms with
                // a 30 s duration resumes showing 12 with progress 41.
                countDownTimer = new CountDownTimer(timeRemaining , 100 ) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000 );
                            // Remaining share on a 0 to 100 scale: with duration 30, 15,000 ms
                            // left gives 15000 / 300 = 50, and the full 30,000 gives 100.
                            int progress = (int) (millisUntilFinished / (M3.this.duration * 10) );
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A paused or skipped countdown must not advance; otherwise a skip that
                        // already loaded P4 could load it again.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Setting the flag is enough: the next onTick sees it and cancels the timer, while
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts exactly like the pause button: it stops the GIF, speaks the pause cue and
                // sets isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the running timer cancels itself and its
                // onFinish cannot call onCountdownFinish. The next-exercise cue is spoken and P4
                // loads at once, without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext );
                }
                loadFragment(new P4());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress falls toward 0 it empties from
        // the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Local copy in milliseconds that shadows the field; a timeSerie of 30 gives 30,000 ms.
        long duration = this.duration * 1000;

        countDownTimer = new CountDownTimer(duration , 100 ) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 29,950 ms left reads "29".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (M3.this.duration * 10) );
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the shared flag rather than by
        // cancelling the timer directly.
        isPaused = true;

    }
    private void onCountdownFinish() {
        // Clears the bar before the whistle and the cue; the "pito" and "voz" preferences both
        // count as on when unset.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // The cue is the pausa string followed directly by the next exercise's name, with
            // nothing between them.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext );
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each created view has its own TTSManager.
        ttsManager.shutDown();
    }
}
