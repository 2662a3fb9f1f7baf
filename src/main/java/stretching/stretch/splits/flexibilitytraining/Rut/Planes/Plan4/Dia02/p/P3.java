/*
 * Shows the pause before the exercise held in Dia02's ejercicio03, desc03, gif03 and video03
 * fields, counting down Dia02.timePause seconds. When the count ends with nothing paused or
 * cancelled, a whistle and the spoken exercise name play and M3 takes this fragment's place. Left
 * returns to M2 and right skips ahead to M3. Pause, info, both navigation buttons and onPause stop
 * the count through the shared isPaused and isCanceled flags, which each tick checks. Continue
 * starts a fresh timer from the stored timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w.M3;

public class P3 extends Fragment {

    /**
     * Seconds of rest from Dia02.timePause. It feeds both the timer length and the progress
     * divisor (duration * 10), so zero is not allowed.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken only by the left button before M2 loads; the rest describe the
     * exercise reached through right or the finished count.
     */
    String ejercicioDesc, ejercicioGif, ejercicioName,ejercicioVideo,ejercicio0Name;
    /**
     * Only Continue sets this back to false; every other handler and onPause set it true.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left through left or right, so a lingering timer cancels itself and its
     * onFinish returns early.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick; it is the length Continue gives the new timer, and it is
     * still 0 if pausing happened before the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Holds whichever timer started last, so Continue can stop it before creating another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        ejercicio0Name = Dia02.ejercicio02;
        ejercicioName = Dia02.ejercicio03;
        ejercicioDesc = Dia02.desc03;
        ejercicioGif = Dia02.gif03;
        ejercicioVideo = Dia02.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // The whole GIF is loaded from assets into memory; a failed open is caught and
            // silently leaves the view without a GIF.
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Cambiar el icono y el color del ImageView
        ImageView ejer1 = view.findViewById(R.id.ejer3);
        // The ejer3 slot gets the exercise icon tinted colorRojo and a height of 100 pixels.
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100; // Establecer altura del ImageView

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifName = ejercicioGif;
        String videoName = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused while the detail screen is open and after returning,
                // until Continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gifName);
                intent.putExtra("video",videoName);
                startActivity(intent);
            }
        });

        TextView ejercicioTextTView = view.findViewById(R.id.textPausa);
        ejercicioTextTView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a plain integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drawn from its opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds gives 45000 ms.
        long timeInMS = duration * 1000;
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" preference counts as true, so voice is on by default.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current timer at its next tick and blocks its
                // onFinish from loading M3 after M2 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){ // SONIDO DE INIC
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){ // SONIDO DE INIC
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView aleja = view.findViewById(R.id.continuar);
        aleja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Has an effect only when paused, so only one timer runs at a time.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Obtener el tiempo restante actual

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de ProgressBar basado en el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);


                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se pausa o se cancela
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                            if (isPaused || isCanceled) return;

                            Fragment fragment = new M3();
                            loadFragment(fragment);


                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // Started immediately when the view is created, ticking every 100 ms.
        activeTimer = new CountDownTimer(timeInMS, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de ProgressBar basado en el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);


                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se pausa o se cancela
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skips the whistle, voice and navigation if the timer ended after a pause or
                // after leaving.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito",true)){ // SONIDO DE FINAL DE DESCANSO
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) { // SONIDO DE FINAL DE DESCANSO y VOZ
                    ttsManager.initQueue(ejercicioName);
                }

                    progressBar.setProgress(0);
                    Fragment fragment = new M3();
                    loadFragment(fragment);


            }
        }.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown remains paused from onPause until Continue.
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
        // Any move to the background, such as opening the detail activity, halts counting at the
        // next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity; getActivity is not checked
     * for null, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        // cargar el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }


}
