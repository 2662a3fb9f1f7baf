/*
 * Shows a rest countdown before the exercise stored in Dia28's 03 fields, with its title and
 * looping GIF. It counts Dia28.timePause seconds on a label and a rotated progress bar, then
 * whistles, speaks the exercise name and swaps in M3. All control flows through two flags: the
 * pause, info, left and right handlers and onPause set them, and each timer tick and finish checks
 * them before acting. timeRemaining carries the last tick's value so continuar can build a
 * replacement timer that picks up where the countdown stopped. Left returns to M2 speaking the 02
 * name, and right skips ahead to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M3;

public class P3 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are shared by the click handlers, onPause and both timers. A tick that sees
     * either one cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by ticks that are not paused, so after a pause it holds the last displayed
     * remaining time.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    /**
     * Filled from Dia28 in onCreateView. ejercicio0Name holds the 02 name and is used only when
     * going back.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia28's static fields must be populated before this view is created, since the title,
        // asset path and intent extras read them here.
        ejercicio0Name = Dia28.ejercicio02;
        ejercicioName = Dia28.ejercicio03;
        ejercicioDesc = Dia28.desc03;
        ejercicioGif = Dia28.gif03;
        ejercicioVideo = Dia28.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // Loads the GIF from assets as bytes and starts it. If opening fails, the IOException
            // is caught and the screen continues with an empty image.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the whole icon with colorRojo while keeping its outline. Height 100 is
        // in pixels.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Snapshots the fields into final locals, which the anonymous click listener is required
        // to capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and marks the screen paused before opening DetailActCls. Coming
                // back restarts the GIF but not the timer.
                gifImageView.stopAnimation();
                isPaused = true ;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing fails with NumberFormatException on non-numeric text. A value of 0 would make
        // the progress division below divide by zero.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms. The product is computed as int before widening
        // to long.
        long duracion = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default, since the "voz" lookup falls back to true.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first ensures the running timer cancels on its next tick and
                // its onFinish does nothing after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the 02 exercise name when going back to M2.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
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

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so the running countdown is never restarted by a stray
                // press.
                if (!isPaused) return;
                // Cancels whichever timer is current before starting another, so only one drives
                // the view.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last tick's remaining time. For example, a pause at 7,500 ms
                // yields a fresh 7,500 ms timer. A pause before the first tick leaves 0 here.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Verificar si se debe pausar o cancelar
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Shows integer seconds rounded down, so 4,999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20 the divisor is 200: 20,000 ms left gives 100,
                            // 10,000 gives 50 and 199 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The resumed timer's finish only navigates. It does not whistle, speak or
                        // zero the bar as the first timer does.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The initial countdown starts immediately. continuar may later replace the countDownTimer
        // reference with a resumed one.
        countDownTimer = new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {
                // Verificar si se debe pausar o cancelar
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true, so the whistle plays unless it was
                // turned off.
                if (sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Explicitly empties the bar, since the final tick may not reach exactly zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here, and the paused countdown waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the screen paused so the next tick stops the timer and continuar can resume from
        // timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity for getActivity(). The new fragment replaces whatever
        // occupies content_main, including this one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, and recreating the view makes a new one.
        ttsManager.shutDown();
    }
}
