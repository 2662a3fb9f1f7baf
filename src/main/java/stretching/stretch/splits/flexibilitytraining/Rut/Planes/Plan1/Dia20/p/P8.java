/*
 * Runs the timed rest screen shown before exercise eight of the Dia20 plan. It shows that
 * exercise's title and looping animation from Dia20's static fields, counts down Dia20.timePause
 * seconds on a label and progress bar, then replaces itself with M8. The pause, continue,
 * previous, next and info handlers share the isPaused and isCanceled flags, and every timer tick
 * checks them and cancels its own timer once either is set. Continue starts a fresh timer from
 * timeRemaining, the last value stored by an unpaused tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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

import androidx.core.content.ContextCompat;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M8;

public class P8 extends Fragment {
    /**
     * Rest length in seconds, parsed from Dia20.timePause; the first timer runs duration*1000
     * milliseconds and the progress formula divides by duration*10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause; a running tick that sees it cancels its
     * timer, and continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through previous or next, so that the onFinish of a timer still alive
     * returns without loading M8.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue builds its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;

    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    /**
     * Name of the preceding exercise, handed to the TTS manager when the previous button is
     * tapped.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia20.ejercicio07;

        ejercicioName = Dia20.ejercicio08;
        ejercicioDesc = Dia20.desc08;
        ejercicioGif = Dia20.gif08;
        ejercicioVideo = Dia20.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset at the path in ejercicioGif into memory; if it cannot be
            // opened, the IOException is swallowed, the animation stays empty and the rest of the
            // screen is still built.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }


        ImageView img;
        img = view.findViewById(R.id.ejer8);
        // Marks this exercise's slot in the row (ejer8) with the exercise icon tinted red.
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Edits the params object in place without calling setLayoutParams; the value is in pixels
        // and applies when the freshly inflated view is first laid out.
        params.height = 100;

        // Final copies captured by the info listener, holding the values read at creation.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, so the user must tap
                // continue after returning.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", description);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView txtCuentaAtras = view.findViewById(R.id.textPausa);
        txtCuentaAtras.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // cuenta atras
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar appears to drain from the opposite side as progress falls
        // toward zero.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long mil_secs = 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // The default true means voice prompts stay on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the current timer cancels itself on its
                // next tick and its onFinish returns without navigating.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, then returns to its work screen M7.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this exercise's name, since next skips the rest and opens its work
                    // screen M8 at once.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start a second timer beside a
                // running one.
                if (!isPaused) return;
                // The old timer may still be live if no tick has run since the pause, so it is
                // cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Flags are cleared before the new timer starts; otherwise its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // continuar la cuenta
                CountDownTimer timer2=new CountDownTimer(timeRemaining,100L) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / mil_secs));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    // A resumed rest goes straight to M8 with no whistle or name announcement,
                    // unlike the first run.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                };
                countDownTimer = timer2.start();
            }
        });

        // empezar la cuenta
        final CountDownTimer timer= new CountDownTimer(duration*1000, 100L) {
            // The label shows whole seconds left and progress is a percentage of the full rest;
            // with duration 30, at 12,500 ms left the label reads 12 and progress is 12500 / 300 =
            // 41.
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / mil_secs));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            // Reached usefully only by a run never paused or cancelled; it whistles if "pito" is
            // on, speaks the exercise name if "voz" is on, empties the bar and opens M8.
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        // The countdown begins as soon as the view is created.
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment starts, whatever the paused state.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        // Leaving the screen counts as a pause, so the timer stops at its next tick and continue
        // is needed to resume.
        super.onPause();
        gifImageView.stopAnimation();

        isPaused = true;
    }

    /**
     * Replaces what fills content_main without adding to the back stack; the fragment must still
     * be attached, since getActivity() is dereferenced.
     */
    public void loadFragment (Fragment destino){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,destino);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView, so each new view creates its own.
        ttsManager.shutDown();
    }
}
