/*
 * Runs the rest countdown before the exercise held in Dia22's 05 fields, showing its title and gif
 * and timing Dia22.timePause seconds. A CountDownTimer started in onCreateView writes the seconds
 * left, the progress bar and timeRemaining on each tick. The buttons and onPause talk to that
 * timer only through the shared isPaused and isCanceled flags, except continue, which cancels the
 * stored timer and starts a new one from timeRemaining. Finishing unpaused or tapping right
 * replaces the fragment with M5, and left replaces it with M4.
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M5;

public class P5 extends Fragment {


    /**
     * Seconds of rest; used as the timer length and in the progress divisor, so a zero value makes
     * onTick divide by zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * The preceding exercise's name, announced when left is tapped; the remaining four fields
     * belong to the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * True once pause, info, left, right or onPause runs; cleared only by continue, which returns
     * early unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right before they navigate away.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by a running tick; stays 0 if a pause lands before the first tick,
     * so continue would then start an empty timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it directly.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once per view creation from Dia22's static fields.
        ejercicio0Name = Dia22.ejercicio04;
        ejercicioName = Dia22.ejercicio05;
        ejercicioDesc = Dia22.desc05;
        ejercicioGif = Dia22.gif05;
        ejercicioVideo = Dia22.video05;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);



        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {

            // Loads the entire gif asset as bytes; if the asset cannot be opened or read, the
            // exception is dropped and the view shows no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {
        }

        // Highlights ejer5 with a red SRC_IN tint, which keeps the icon's outline but replaces its
        // colour, and a fixed 100-pixel height set before layout runs.
        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout lyt_info = rootView.findViewById(R.id.info);

        lyt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the gif and, through isPaused, the countdown, then opens DetailActCls with
                // the four exercise values as extras.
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


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause string raises NumberFormatException here.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the filled part shrinks toward the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Each view gets its own speech manager, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, a timePause of "15" makes a 15000 ms first timer.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first keeps the abandoned timer from ticking or firing its
                // navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());

            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ends the rest early and jumps to M5, where a finished countdown would also go.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());

            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so taps during a countdown cannot start a parallel
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remaining time; when this one finishes it goes straight
                // to M5 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });



        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                // Apart from continue, which cancels the stored timer, these flags are the only
                // stop signal. A timer ends on its first tick after any of them is set.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the display: 14999 ms shows 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Percentage of the rest still left: with duration 15, 15000 ms gives 100 and
                    // 6000 ms gives 40.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Flags raised after the final tick still block the whistle, speech and
                // navigation.
                if (isPaused || isCanceled) return;

                // The whistle plays unless the "pito" preference is explicitly false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the last tick left before moving on.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again after DetailActCls closes; the gif restarts, but the countdown waits for
        // continue since isPaused stays true.
        gifImageView.startAnimation();  // Comienza la animación gif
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
        // Whenever the fragment loses focus, such as when DetailActCls starts, the countdown stops
        // through this flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container's fragment without adding a back-stack entry; the
        // transaction runs later, not inside this call.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, so every rebuilt view starts and releases its own
        // manager.
        ttsManager.shutDown();
    }

}
