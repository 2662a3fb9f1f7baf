/*
 * Runs the rest countdown shown before the second exercise of Dia10 and then moves on to the next
 * screen. onCreateView reads the exercise data from Dia10, loads the GIF from assets, wires the
 * buttons and starts a timer of Dia10.timePause seconds. The timers, the buttons and onPause share
 * the isPaused and isCanceled flags and timeRemaining. A tick that sees either flag set cancels
 * its timer, and continuar starts a new one from timeRemaining. Back replaces this screen with M1,
 * while next and the end of the countdown replace it with M2.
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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.session.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Milliseconds left, saved on each live tick so continuar can resume from it; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Set by back and next so that no pending tick or finish of the old timer acts after leaving.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio01;
        ejercicioName = Dia10.ejercicio02;
        ejercicioDesc = Dia10.desc02;
        ejercicioGif = Dia10.gif02;
        ejercicioVideo = Dia10.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //carga gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is swallowed and the view is left without
        // an animation.
        try {
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifData = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //fin carga gif

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        // Highlights the ejer2 indicator by giving it the exercise icon tinted colorRojo and a
        // height of 100 pixels.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejer2.getLayoutParams().height = 100;

        // Final copies so the click listener can capture the values; they are the values read when
        // the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layInfo = rootView.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the rest, and the countdown stays halted until
                // continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timePause is a string of whole seconds, and Integer.parseInt throws if it is not
        // numeric.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar); //asignar la progress bar un id en el layout .xml
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as the value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());

        // inicio conteo regresivo inicial con barra de progreso
        long duration2 = duration * 1000; // en milisegundos

        ImageView imgPlayDialog = rootView.findViewById(R.id.pausa);
        imgPlayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself on its next tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //boton atras
        ImageView imgAtrasDialog = rootView.findViewById(R.id.left);
        imgAtrasDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer so that its onFinish cannot also load M2 after
                // M1 has been loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back goes to M1, the screen before this rest.
                loadFragment(new M1());
            }
        });
        //fin boton atras

        //boton siguiente
        ImageView imgSgtDialog = rootView.findViewById(R.id.right);
        imgSgtDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skipping the rest loads the same M2 that the end of the countdown loads.
                loadFragment(new M2());
            }
        });
        //fin boton siguiente

        ImageView imgContinuarDialog = rootView.findViewById(R.id.continuar);
        imgContinuarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a second timer is never started alongside a live one.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick and cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resume timer counts from timeRemaining. If the pause came before any tick,
                // it starts from 0. Its finish loads M2 with no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same scaling as the first timer, so the bar continues where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Main timer with 100 ms as its step. With timePause "10", a tick at 7350 ms shows "7" and
        // sets progress 7350 / (10 * 10) = 73, so the bar starts at 100 and falls toward 0.
        countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or cancel is only acted on here, on the next tick after the flag is
                    // set.
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled timer must not advance the flow.
                if (isPaused || isCanceled) return;
                // para avisar pitando que acaba el contador
                ////play del sonido que indica final del tiempo
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the voice announcement are each controlled by a preference
                    // that defaults to on.
                    SoundPool.playWhistle(getContext()); //pito
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the last tick usually leaves a small non-zero value.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        // fin inicio conteo regresivo inicial con barra de progreso

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the GIF when the fragment becomes visible again, although the countdown stays
        // paused.
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so after returning the user must tap continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fr) {
        // Needs the fragment to be attached to an activity; the new fragment replaces whatever is
        // in content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that was initialised in onCreateView.
        ttsManager.shutDown();
    }
}
