/*
 * Runs one timed exercise: it takes the exercise's name, description, GIF asset, video and the
 * next exercise's name from Dia08's static fields, plays the GIF and counts down Dia08.timeSerie
 * seconds on a text view and a progress bar. The listeners, timer callbacks and lifecycle methods
 * share isPaused, isCanceled, timeRemaining and activeTimer. Pausing only sets a flag that the
 * timer checks on each tick, and continuing starts a new timer from timeRemaining. A finished
 * count or the right button speaks the next name when voice is on and swaps in P13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.p.P13;

//Clase Ejercicio
public class M12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause; the running timer reads it on each tick and cancels
     * itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the right button and cleared by continue; together with isPaused it keeps a stopped
     * timer's onFinish from loading P13.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick; continue restarts from it, and it stays 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * The last started timer, which continue cancels before starting another so only one timer
     * updates the views.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para este fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtiene los datos del ejercicio desde Dia08
        ejercicio = Dia08.ejercicio12;

        desc = Dia08.desc12;

        gif = Dia08.gif12;
        video = Dia08.video12;
        ejercicioNext = Dia08.ejercicio13;
        // Establece el nombre del ejercicio en el TextView
        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // Carga el GIF desde los assets
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Reads the whole asset into a byte array for the view; if it cannot be opened, the
        // IOException is dropped and the screen shows no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }
        String ejercicio1 = ejercicio;
        String desc1 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        params.height = 100;
        // Actualiza el tamaño de la imagen
        ejer12.getLayoutParams().height = 100;

        LinearLayout info_texto = (LinearLayout) rootView.findViewById(R.id.info);
        // Pauses like the pause button but without speech, then opens DetailActCls with the
        // "titulo", "desc", "gif" and "video" extras taken from the copies above.
        info_texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio1); // Pasa los datos a mostrar en la pantalla de detalle
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        // Read before any click can happen; the pause, left, right and continue listeners and
        // onCountdownFinish all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el valor de la duración en segundos desde tu fuente de datos
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView imageButton = rootView.findViewById(R.id.continuar);
        // Acts only from a paused state, so pressing it while the count runs cannot start a second
        // timer.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached the tick where it would
                // cancel itself.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta atrás desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration left, not of the resumed span:
                            // duration 30 and 12,000 ms left give 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // A paused or skipped timer ends here without effect; only an unpaused,
                        // unskipped run moves on to P13.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        // Pausa y continuar
        ImageView imageButtonP = rootView.findViewById(R.id.pausa);
        // Stops the animation, announces sn_pause if "voz" is true or unset, and sets isPaused;
        // timeRemaining keeps the last stored value.
        imageButtonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }

        });
        ImageView imageButton3 = rootView.findViewById(R.id.left);
        // Does the same as the pause button; it does not go back to an earlier exercise.
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }

        });
        ImageView imageButton2 = rootView.findViewById(R.id.right);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the old timer cancels itself on its next
                // tick and its onFinish does nothing.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P13());
            }

        });

        // Obtén el ProgressBar y el TextView desde el layout
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end while its value falls
        // toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, 30,000 ms left gives 30000 / 300 = 100 and 15,000 ms gives
                    // 50, so the bar falls toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        activeTimer = countDownTimer.start();


        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; after returning from another screen the count stays paused
        // until continue, because onPause set isPaused.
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
        // Lets the running timer cancel itself on its next tick while the fragment is not in
        // front.
        isPaused = true;
    }
    /**
     * Empties the bar, whistles if "pito" is true or unset, speaks the pausa string with the next
     * name appended if "voz" is true or unset, then swaps in P13; sound and speech start before
     * the screen change.
     */
    private void onCountdownFinish() {
        // Deja el progressBar en 0
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P13());
    }
    /**
     * Replaces the fragment in the activity's content_main container without a back-stack entry;
     * getActivity() is dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Crea un objeto FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Crea un objeto FragmentTransaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplaza el contenido de la actividad principal con el fragment deseado
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Ejecuta la transacción
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The speech engine ends with the view; onCreateView builds a new one if the view is
        // recreated.
        ttsManager.shutDown();
    }
}
