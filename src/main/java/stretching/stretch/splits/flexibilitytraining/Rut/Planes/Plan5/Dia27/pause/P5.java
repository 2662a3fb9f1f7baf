/*
 * A rest countdown before the fifth exercise of the day held in Dia27. It displays that exercise's
 * name, animation and details link while a timer counts down Dia27.timePause seconds on a label
 * and a progress bar. The timer then optionally whistles and speaks the name before replacing this
 * fragment with M5. The flags isPaused and isCanceled, plus timeRemaining, are shared between the
 * buttons and whichever timer is running. Back goes to M4, skip and the end of the count go to M5,
 * and continue rebuilds the timer from the time left.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M5;

/**
 * All exercise data comes from static Dia27 fields read during onCreateView; nothing is passed in
 * through arguments.
 */
public class P5 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Each tick and finish of either timer checks this flag; when it is true, the tick cancels its
     * timer instead of updating the view.
     */
    private boolean isPaused = false;
    /**
     * True once the user navigates away, which keeps a late onFinish from replacing the fragment a
     * second time.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each active tick; it is the starting length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    public P5() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when going back to M4.
        ejercicio0Name = Dia27.ejercicio04;

        ejercicioName = Dia27.ejercicio05;
        TextView ejercicio = rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        ejercicioDesc = Dia27.desc05;

        ejercicioGif = Dia27.gif05;

        ejercicioVideo = Dia27.video05;

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // If the GIF asset fails to open, the IOException is dropped and the screen works without
        // animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // The view named ejer5 is the one marked here, tinted red and set to 100 pixels tall; the
        // local variable name does not match it.
        ImageView ejer4 = rootView.findViewById(R.id.ejer5);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        // Final copies that the anonymous listener passes as the titulo, desc, gif and video
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; the same value is later used as the divisor base for the progress
        // percentage.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long time = (duration * 1000);

        /*
            PAUSA
         */
        ImageView imageButtonPausa = rootView.findViewById(R.id.pausa);
        imageButtonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is left running; its next tick notices the flag and cancels itself, so
                // timeRemaining stays at its last stored value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }

            }
        });

        /*
            REGRESAR
         */
        ImageView imageButtonRegresar = rootView.findViewById(R.id.left);
        imageButtonRegresar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first keeps the old timer from ticking on views or calling
                // onFinish after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        ImageView imageButton = rootView.findViewById(R.id.right);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView imageButtonContinuar = rootView.findViewById(R.id.continuar);
        imageButtonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused.
                if (!isPaused) return;
                // Cancelling first matters because once isPaused is cleared, the old timer would
                // pass its own check again.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restart the timer with the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, 5000 / 200 = 25, so the bar shows
                            // one quarter remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer goes straight to M5 at the end, with no whistle or
                    // announcement.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Started right away with the full rest length and a 100 ms tick interval.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
                }
            }

            // Returns early if the user paused or left during the last interval, so only an
            // uninterrupted count leads on.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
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
        // The countdown stops while the fragment is not in front and must be resumed with the
        // continue button.
        isPaused = true;
    }

    /**
     * Needs an attached host activity, whose content_main container receives the new fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView set up.
        ttsManager.shutDown();
    }

}
