/*
 * Runs the rest countdown shown before the second exercise of Dia17. It reads that exercise's
 * name, description, GIF and video, plus the pause length, from static Dia17 fields. onCreateView
 * starts a CountDownTimer ticking every 100 ms, and each tick checks the isPaused and isCanceled
 * flags that the buttons and onPause set. Pausing cancels the timer on its next tick and keeps the
 * last remaining time in timeRemaining, which continue uses to start a new timer. When an unpaused
 * timer finishes, or left or right is tapped, loadFragment replaces this fragment with M2 or M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M2;

public class P2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private int duration;

    /**
     * Set by pause, info, left, right and onPause; each tick cancels its timer when this is true,
     * so setting it is how this class stops the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the timer left behind neither keeps ticking nor runs its
     * onFinish navigation as well.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 if a pause comes before the first
     * tick, and then continue starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this one, spoken when the user steps back with left.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio01;
        ejercicioName = Dia17.ejercicio02;
        ejercicioDesc = Dia17.desc02;
        ejercicioGif = Dia17.gif02;
        ejercicioVideo = Dia17.video02;

        TextView mtitulo = view.findViewById(R.id.titulo);
        mtitulo.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);

        // If the asset can't be opened, the IOException is ignored and the GIF view stays empty
        // while the timer and buttons still work.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params, which marks icon 2 as the
        // current step together with the red tint.
        ejer2.getLayoutParams().height = 100;//ponemos las dimensiones al iconoM

        // Final copies so the anonymous click listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Stops the GIF and pauses the countdown before opening DetailActCls, so the rest doesn't
        // run out while the details are shown; coming back does not resume it, and continue must
        // be tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView mTextPausa = view.findViewById(R.id.textPausa);
        mTextPausa.setText(R.string.preparate);

        // Spoken cues use key "voz" and the whistle uses "pito"; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened, e.g. 30 s gives 30000 ms.
        final long duracion = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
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
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumed timer's onFinish only loads M2; the whistle and spoken name belong
                // to the first timer's onFinish.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long timeLeft) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeLeft / 1000));
                            // duration stays the full pause length, so after a resume the bar
                            // carries on from the fraction where it stopped.
                            int progress = (int) (timeLeft / (duration*10)); // Convert time to percentage
                            progressBar.setProgress(progress);
                            timeRemaining = timeLeft;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Starts counting down the whole pause as soon as the view is created.
        countDownTimer = new CountDownTimer(duracion, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are truncated, so 9999 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a 10 s pause the divisor is 100, so 7500 ms left gives 75 and 2500 ms
                    // gives 25.
                    int progress = (int) (millisUntilFinished / (duration*10)); // Convert time to percentage
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }
            @Override
            public void onFinish() {
                // A paused or cancelled timer returns here, so the whistle, speech and navigation
                // happen only when the rest runs out on its own.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main without adding to the back stack, so Back does not
     * return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
