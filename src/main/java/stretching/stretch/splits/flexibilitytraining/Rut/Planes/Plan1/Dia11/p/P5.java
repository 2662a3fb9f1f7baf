/*
 * Shows the rest countdown that comes before exercise 05 of the Dia11 routine. onCreateView pulls
 * that exercise's name, description, GIF and video from static Dia11 fields, animates the GIF from
 * assets and starts a timer of Dia11.timePause seconds. The click handlers and the timer
 * communicate only through the isPaused and isCanceled flags: whichever sets them, the running
 * timer cancels itself on its next tick and its onFinish does nothing. A finished countdown
 * whistles, speaks the exercise name and swaps in M5. The left and right arrows jump to M4 or M5,
 * and continue starts a fresh timer from the remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M5;

public class P5 extends Fragment {

    /**
     * Rest length in seconds, read once per view. Multiplied by 10, it gives the divisor for the
     * percentage shown in the bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause. A timer that sees it in onTick cancels
     * itself, so the countdown stops within 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer finishing after the fragment has been replaced cannot
     * load a second one.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each active tick. It is 0 until the first tick, and continue
     * starts its timer from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name of exercise 04, announced when going back with the left arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;



    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio04;
        ejercicioName = Dia11.ejercicio05;
        ejercicioDesc = Dia11.desc05;
        ejercicioGif = Dia11.gif05;
        ejercicioVideo = Dia11.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // If the asset cannot be opened or read, the IOException is ignored. The GIF stays
            // blank and setup goes on.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the fifth step of the step row in red. The height is set in raw pixels, not
        // dp.
        ejer5.getLayoutParams().height = 100;

        // Locals captured by the info listener, holding the values read at creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Viewing the details pauses the countdown. Only continue restarts it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a decimal integer throws NumberFormatException here and the view
        // is never returned.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half around so the bar fills from the other end and empties as time runs out.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "20" seconds becomes 20000 ms.
        long durationInMillis = (long) (duration * 1000);

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on until the user turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before replacing the fragment stops the current timer and
                // blocks its onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Does nothing while the timer is running, so two timers can never run at once.
                if (!isPaused) return;
                // Cancelled explicitly because the old timer may not have ticked, and so not
                // self-cancelled, since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms gives 100, and 5000 ms
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes goes to M5 silently, with no whistle
                        // or announcement.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Runs every 100 ms. Integer division shows whole seconds, so 1500 ms displays 1.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause in the last interval ends the timer here without navigating. Continue
                // can still resume from timeRemaining.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared because the final tick may have left the bar above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. The countdown waits for continue after onPause.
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
        // Backgrounding the app stops the countdown by the same flag as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container in the host activity without a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView builds its own TTS engine, so it is shut down with the view.
        ttsManager.shutDown();
    }
}
