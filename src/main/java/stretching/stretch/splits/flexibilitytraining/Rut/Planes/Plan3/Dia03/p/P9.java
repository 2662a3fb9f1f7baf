/*
 * Runs a timed pause screen for the exercise Dia03 stores as ejercicio09: it shows that exercise's
 * title, loops its GIF from assets and counts down Dia03.timePause seconds on a label and a
 * progress bar. onCreateView wires the buttons and starts the first CountDownTimer, whose ticks
 * save the remaining milliseconds in timeRemaining for the continue button to resume from.
 * isPaused and isCanceled are the shared state: pause, info, left, right and onPause set them, so
 * a running timer cancels itself on its next tick and its onFinish does nothing. An untouched
 * countdown optionally whistles and speaks the name, then replaces this fragment with M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M9;

public class P9 extends Fragment {

    private int duration;
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; only the continue button clears it and restarts
     * counting.
     */
    private boolean isPaused = false;
    /**
     * Set when left or right navigates away, so a timer still running cannot replace the fragment
     * again in onFinish.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick, the start length for the timer continue
     * creates.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so continue can cancel it before starting another and only one
     * updates the views.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The ejercicio08 name is spoken on left, the ejercicio09 name on right or when the
        // countdown ends.
        ejercicio0Name = Dia03.ejercicio08;
        ejercicioName = Dia03.ejercicio09;

        ejercicioDesc = Dia03.desc09;
        ejercicioGif = Dia03.gif09;
        ejercicioVideo = Dia03.video09;

        // Captured by the info click listener and sent as extras to DetailActCls.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        TextView tituloText = (TextView) view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Loads the whole GIF asset into a byte array for the view; if opening fails the view
        // shows no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }


        ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A pixel height applied before layout, so it takes effect without requesting a new
        // layout.
        ejer9.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Showing details pauses the countdown; the user resumes with continue after
                // returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains the bar from the other side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 20 becomes 20000.
        long durationLong = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default because "voz" falls back to true.
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flags go up before the transaction so the current timer stops updating views and
                // will not load another fragment.
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Left returns to a new M8 speaking the previous exercise's name; right moves to
                // M9 speaking this one's.
                loadFragment(new M8());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, which prevents two timers running together.
                if (!isPaused) return;
                // Stops the old timer immediately instead of relying on its next tick.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Continues from the saved remainder; when it finishes it loads M9 directly,
                // without whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the pause remaining: duration 20 gives divisor 200, so
                            // 20000 ms maps to 100 and 5000 ms to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Updated only while running, so a resume begins where the label last
                            // stopped.
                            timeRemaining = millisUntilFinished;

                        }
                        else cancel();

                    }


                    public void onFinish() {
                        // Pausing or navigating after the final tick still blocks the move to M9.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M9());

                    }

                }.start();

            }
        });

        // Starts counting right away with 100 ms ticks.
        countDownTimer = new CountDownTimer(durationLong, 100) {

            public void onTick(long millisUntilFinished) {

                // Whole seconds by integer division: 19999 ms displays 19.
                if(!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }
                else cancel();

            }


            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle controlled by "pito", default true; speech controlled separately by
                // "voz".
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) SoundPool.playWhistle(getContext());

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar, since the final tick may have left it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }

        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown waits for continue.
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
        // Backgrounding pauses the countdown; its next tick cancels the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is null once the fragment is detached, so this only works while attached;
        // the target replaces whatever is in content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager built in onCreateView; rebuilding the view creates a new one.
        ttsManager.shutDown();
    }

}
