/*
 * Runs the rest countdown shown before exercise three of the Dia20 routine. Its title,
 * description, gif and video come from static Dia20 fields, its gif plays from assets, and its
 * timer lasts Dia20.timePause seconds. If the timer ends while running, it may whistle and speak
 * the name, depending on the "pito" and "voz" preferences, and then replaces the screen with M3.
 * The isPaused and isCanceled flags are shared by all controls: ticks cancel their own timer once
 * either is set. Play resumes from timeRemaining, previous loads M2, and next loads M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M3;

public class P3 extends Fragment {
    String ejercicioName;
    /**
     * ejercicio0Name is read from Dia20.ejercicio02 and is spoken only when going back, while the
     * other four fields describe exercise three.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A set flag makes the current timer cancel itself at its next tick and return early from
     * onFinish without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the latest tick's remaining milliseconds, which the resumed timer uses as its
     * start; it is 0 if pause came before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from timePause, used both to size the timer and to scale the progress bar, so
     * it must be a positive integer.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ejercicioFragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio02;
        // The locals titu, des, gif and video are effectively final copies that the anonymous info
        // listener can capture.
        String titu = ejercicioName = Dia20.ejercicio03;
        String des = ejercicioDesc = Dia20.desc03;
        String gif = ejercicioGif = Dia20.gif03;
        String video = ejercicioVideo = Dia20.video03;

        TextView ejercicioNameEnView = ejercicioFragmentView.findViewById(R.id.titulo);
        ejercicioNameEnView.setText(ejercicioName);

        // Se toma el gif a traves de gifImageView, entonces al igual que el ejercicioName, ejercicioGif toma el valor de su variable homologa del Dia20
        gifImageView = ejercicioFragmentView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened, the IOException is ignored and the gif area stays
            // blank.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Resalta el icono del ejercicio actual
        ImageView ejer3 = ejercicioFragmentView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The 100 px height, together with the red tint, marks ejer3 as the current exercise.
        ejer3.getLayoutParams().height = 100;

        LinearLayout linearLayout = ejercicioFragmentView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, and it only continues once play is
                // tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = ejercicioFragmentView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = ejercicioFragmentView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the other end.
        progressBar.setRotation(180);
        textView = ejercicioFragmentView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pausa = ejercicioFragmentView.findViewById(R.id.pausa);
        // The int product becomes the run time in ms; a 30 s pause gives 30000.
        long runTime = (duration * 1000);
        // Los Listener definen el Clic y navegacion del user en la APP

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause takes effect at the timer's next tick, which cancels it and leaves
                // timeRemaining unchanged.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Accion del boton de volver Atras
        ImageView btnPrevious = ejercicioFragmentView.findViewById(R.id.left);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer's onFinish cannot load a second fragment
                // after this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        // Accion del boton de Proximo
        ImageView btnNext = ejercicioFragmentView.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        // Que hacer cuando clickeo play
        ImageView pausado = ejercicioFragmentView.findViewById(R.id.continuar);
        pausado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The early return prevents a second press of play from starting a parallel timer.
                if (!isPaused) return;
                // Cancelling explicitly covers the case where the old timer has not yet ticked
                // since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta atras con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinish) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinish / 1000));

                            // The result is the percent of time left: with 30 s and 12000 ms left,
                            // 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinish / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinish;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        // The first timer is started right away, during view creation, with a 100 ms tick.
        countDownTimer = new CountDownTimer(runTime, 100) {
            @Override
            public void onTick(long millisUntilFinish) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinish / 1000));

                    int progress = (int) (millisUntilFinish / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinish;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before switching because the final tick can leave it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return ejercicioFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen, for example from the detail screen, restarts only the
        // animation; the timer waits for play.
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
        // Hiding the fragment sets the pause flag, so its timer stops instead of navigating in the
        // background.
        isPaused = true;
    }

    /**
     * Load Fragment
     */
    public void loadFragment(Fragment fragment) {
        // Load Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The new fragment takes over content_main without a back-stack entry, and the commit runs
        // asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The text-to-speech engine created in onCreateView is shut down when the view is
        // destroyed.
        ttsManager.shutDown();
    }

}
