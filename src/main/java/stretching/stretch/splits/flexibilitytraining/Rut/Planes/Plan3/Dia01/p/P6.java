/*
 * Runs the rest countdown that comes before the sixth exercise of this day's plan. It takes the
 * names, description, GIF asset and video of exercises five and six from static fields of Dia01,
 * plays the GIF, and counts down Dia01.timePause seconds in 100 ms ticks. The button handlers and
 * timer callbacks coordinate only through the isPaused and isCanceled flags and timeRemaining. A
 * running timer cancels itself on the first tick after a flag is set, and continue builds a new
 * one from timeRemaining. Reaching zero or tapping the right arrow moves on to M6, and the left
 * arrow returns to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M6;

public class P6 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by pause, info, the arrows and onPause; every tick checks it and cancels the timer,
     * so the countdown holds until continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so that a timer still pending cannot load M6 once the user
     * has navigated elsewhere; continue lowers it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the most recent unpaused tick; continue's new timer starts from here,
     * and the value is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicio0Name ;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise five's name serves only as the spoken cue when the left arrow returns to M5.
        ejercicio0Name = Dia01.ejercicio05;
        ejercicioName = Dia01.ejercicio06;
        ejercicioDesc = Dia01.desc06;
        ejercicioGif = Dia01.gif06;
        ejercicioVideo = Dia01.video06;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);


        try {
            // The GIF comes from the app's assets; an IOException while opening or reading it is
            // dropped, leaving the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ImageView ejercicios = root.findViewById(R.id.ejer6);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets a pixel height on the current layout params so exercise six's icon in the row is
        // drawn red and taller.
        ejercicios.getLayoutParams().height = 100;

        // The info listener captures these locals and passes them to the detail screen as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //detener musica o algunaa animaciónn
                gifImageView.stopAnimation();
                // Pausing here makes the countdown stop on its next tick, so the rest is not used
                // up while the detail screen is open; continue is needed afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds parsed from a string; a non-numeric value makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the other side as progress drops from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The engine started here is shut down in onDestroyView; each spoken cue below is gated by
        // the "voz" preference, which defaults to true.
        ttsManager.init(getContext());

        // Milliseconds for the first timer; for example, a rest of 15 seconds gives 15000.
        long start = duration * 1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener musica o alguna animación
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }

        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replace so this fragment's timer stops touching its
                // views and its onFinish does not load M6.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());

            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that M6 is about to show.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());

            }

        });


        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless paused, which keeps a tap during a running countdown from
                // starting a second timer.
                if (!isPaused) return;
                // A paused timer only cancels itself on its next tick, so it is cancelled here in
                // case that tick is still pending.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the last recorded remaining time at the same 100 ms tick; its
                // finish goes to M6 without the whistle or voice cue of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, rounded down by integer division: 2700 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole rest: with duration 20,
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            int progreess = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progreess);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;


                        loadFragment(new M6());
                    }

                }.start();


            }
        });

        // First countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(start, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreess = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progreess);
                    // Recorded on every running tick so a later continue picks up close to here.
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {
                // If the rest was paused or left before the end, no cues play and M6 is not
                // loaded.
                if (isPaused || isCanceled) return;

                // Whistle first, then the spoken name of the next exercise, each enabled by
                // default when its preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                // Sets the bar to zero so it reads empty when the rest ends.
                progressBar.setProgress(0);
                // Load next fragment.
                loadFragment(new M6());
            }

        }.start();


        return root;

    }


    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown stays held until continue is tapped.
        super.onStart();
        //start animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //stop animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //stop animation
        gifImageView.stopAnimation();
        // Going to the background also holds the countdown, which does not resume by itself when
        // the fragment returns.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of the current content of the activity's content_main
     * container; getActivity() requires this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
