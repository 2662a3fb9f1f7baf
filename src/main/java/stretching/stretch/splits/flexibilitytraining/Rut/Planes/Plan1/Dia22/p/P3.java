/*
 * Drives the timed get-ready screen that comes before the third exercise of Dia22, using Dia22's
 * static title, description, GIF, video and pause length. onCreateView sets up the view and starts
 * a countdown; each tick refreshes the seconds label and progress bar and stores timeRemaining,
 * and the end may whistle and speak before replacing this screen with M3. Pause, info, back, skip
 * and onPause just set isPaused or isCanceled, and the running timer notices them on its next tick
 * and cancels itself. Resume launches a new countdown from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;	//MOSTRAR GIF
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia22.timePause; it fixes both the starting milliseconds and
     * the progress scale.
     */
    private int duration;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, skip and onPause; cleared only by resume.
     */
    private boolean isPaused = false; //Necesario para pausar tiempo
    /**
     * Set only by back and skip, which also navigate away; resume resets it together with
     * isPaused.
     */
    private boolean isCanceled = false; //Necesario para pausar tiempo
    /**
     * Milliseconds remaining at the last tick that ran with no flag set; it is 0 before any such
     * tick, so resuming that early counts down from 0.
     */
    private long timeRemaining = 0; //Necesario para pausar tiempo
    /**
     * Newest countdown started, kept so resume can cancel it first.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Back speaks the name from Dia22.ejercicio02; the title, skip and the countdown end use
        // the one from Dia22.ejercicio03.
        ejercicio0Name = Dia22.ejercicio02;
        ejercicioName = Dia22.ejercicio03;

        ejercicioDesc = Dia22.desc03;
        ejercicioGif = Dia22.gif03;

        ejercicioVideo = Dia22.video03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed and the screen works without an animation.
        try {        //Este bloque de código carga el GIF local (assets)->(GIF)
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's shape in the red color, marking slot ejer3.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Height in pixels, set before the first layout so it takes effect when the view is laid
        // out.
        imageView.getLayoutParams().height = 100;

        // Final locals captured by the listener below and sent as the extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {    //Abre DetailActCls.class
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open and stays stopped until
                // resume is pressed.
                isPaused = true;

                Intent go = new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", titu);
                go.putExtra("desc", des);
                go.putExtra("gif", g);
                go.putExtra("video", v);
                startActivity(go);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not an integer string throws NumberFormatException here, before any
        // timer exists.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created anew with each view and shut down in onDestroyView.
        ttsManager = new TTSManager(); //NECESARIO PARA VOZ
        ttsManager.init(getContext());

        // Full length in ms: a duration of 20 gives 20 * 1000 = 20000.
        long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer stops itself at its next tick with
                // timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags halts the running countdown and stops its onFinish from also
                // loading a fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so extra presses cannot run two countdowns at once.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // directly.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; its end loads M3 without the whistle or speech of
                // the first countdown.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only checked here and in onFinish, so pause, back and skip
                        // stop this timer on its next tick, not immediately.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the first countdown, so the bar continues
                            // from its last position.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // First countdown over the whole pause, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After a flag is raised, the label, bar and timeRemaining are left as they were.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 12300 ms left shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the pause in hundredths: with duration 20, 12300 ms left
                    // gives 12300 / (20 * 10) = 61.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Handles a flag raised after the final tick, so a paused or abandoned screen does
                // not navigate.
                if (isPaused || isCanceled) return;
                // pito and voz default to true, so unset preferences still give whistle and
                // speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the last tick may have left slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        // Keeps what start returns so resume can cancel this countdown.
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF; the countdown remains stopped after onPause until resume.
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
        // Going to the background halts the countdown at its next tick.
        isPaused = true;

    }

    /**
     * Swaps the fragment in content_main of the host activity; it needs getActivity() to be
     * non-null, so the fragment must be attached, and commit runs the change later rather than at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine made in onCreateView.
        ttsManager.shutDown();
    }

}
