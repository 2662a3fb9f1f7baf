/*
 * Shows a timed rest screen before one exercise of the Dia10 plan, with the exercise title, its
 * looping GIF and a highlighted progress icon, then swaps in the M6 fragment when time runs out.
 * onCreateView reads the exercise data from static fields of Dia10, builds the screen and starts a
 * countdown. That countdown, and any timer the continue button starts later, checks the shared
 * isPaused and isCanceled flags on every tick and records the time left in timeRemaining. Pause,
 * info, the arrows and onPause only set those flags; a running timer then cancels itself, and
 * continuar restarts counting from timeRemaining. The TTSManager created in onCreateView is shut
 * down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia10.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continuar. Timers check it
     * on each tick, so setting it stops a running countdown at its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so that the timer still running cancels and its onFinish does
     * not load a second fragment after the arrow already loaded one; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this value, which stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise name, spoken by the left arrow; the next four values describe this
        // screen's own exercise.
        ejercicio0Name = Dia10.ejercicio05;
        ejercicioName = Dia10.ejercicio06;
        ejercicioDesc = Dia10.desc06;
        ejercicioGif = Dia10.gif06;
        ejercicioVideo = Dia10.video06;

        //titulo y su set
        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif imageview
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Asset path comes from Dia10.gif06; on IOException the catch does nothing, so the GIF
            // view shows no animation while the rest of the screen still builds.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Or try to use more specific exceptions
        }

        //img zap color
        ImageView img = (ImageView) view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        //cambiar tamaño
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Height in pixels, written into the view's existing params before its first layout.
        params.height = 100;

        //boton de informacion hacia la actividad
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Marks the countdown paused so it stops while DetailActCls is open; on return it
                // stays stopped until continuar is tapped.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //sets
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose progress falls as time runs down, drains from the
        // opposite side.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30000 ms.
        long durationMilliseconds = duration * 1000;

        //Boton de pausa
        ImageView play_pause = (ImageView) view.findViewById(R.id.pausa);
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer sees it on its next onTick and cancels
                // itself, leaving timeRemaining at the last value shown.
                isPaused = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //boton de anterior
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before loading M5, so the live timer cancels on its next tick
                // and its onFinish returns early instead of replacing the fragment again.
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M5 clasesFragment = new M5();
                loadFragment(clasesFragment);
            }
        });
        //boton de siguiente
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's exercise, the same name shown as the title, before
                    // moving on to M6.
                    ttsManager.initQueue(ejercicioName);
                }
                M6 clasesFragment = new M6();
                loadFragment(clasesFragment);
            }
        });


        //Boton de continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause and would
                // otherwise keep running beside the new one.
                if (activeTimer != null) activeTimer.cancel();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time: if paused with 12300 ms left, this timer starts at
                // 12300 and the text first shows 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // If the user requested a pause or cancellation, stop the timer.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update TextView and ProgressBar
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the full rest still left: with duration 30 the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before loading M6.
                        if (isPaused || isCanceled) return;
                        M6 clasesFragment = new M6();
                        loadFragment(clasesFragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown runs over the full rest and is started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(durationMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the user requested a pause or cancellation, stop the timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update TextView and ProgressBar
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Skips the whole transition when a pause or arrow tap arrived after the last
                // tick.
                if (isPaused || isCanceled) return;
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and voice default to on when the "pito" and "voz" preferences were
                    // never saved.
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0); // To show an empty bar
                M6 clasesFragment = new M6();
                loadFragment(clasesFragment);
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continuar is
        // tapped.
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
        // Leaving the screen pauses the countdown through the shared flag, so it cannot finish and
        // swap fragments while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills content_main in the host activity; the replace removes
        // this fragment, so its onDestroyView runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView; each newly built view creates its own TTSManager.
        ttsManager.shutDown();
    }

}
