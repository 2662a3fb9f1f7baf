/*
 * Runs the rest countdown shown before the third exercise of Dia10, then moves on to M3.
 * onCreateView takes the exercise data from Dia10, shows the title and asset GIF, sets up the
 * buttons and starts a timer of Dia10.timePause seconds. The timers, the buttons and onPause
 * coordinate through the isPaused and isCanceled flags, and timeRemaining lets continuar restart
 * the count where it stopped. Back replaces this screen with M2, while next and the end of the
 * countdown replace it with M3.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M3;

//Fragment para flujo de pausas entre ejercicios
public class P3 extends Fragment {

    /**
     * ejercicio0Name holds the second exercise's name, spoken on back; the rest describe the third
     * exercise, shown now.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * True while the countdown is halted, whether by the pause button, the info panel or onPause.
     */
    private boolean isPaused = false;


    /**
     * Updated only by live ticks, so it holds the last remaining time in milliseconds; it is 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Marks that back or next has been used, so neither timer's callbacks will navigate
     * afterwards.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Dia10
        ejercicio0Name = Dia10.ejercicio02;
        ejercicioName = Dia10.ejercicio03;
        ejercicioDesc = Dia10.desc03;
        ejercicioGif = Dia10.gif03;
        ejercicioVideo = Dia10.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //carga gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored, and the rest of the screen still works.
        try {
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifData = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //fin carga gif

        ImageView ejer3 = rootView.findViewById(R.id.ejer3);
        // Gives the ejer3 indicator the exercise icon in colorRojo at a height of 100 pixels.
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejer3.getLayoutParams().height = 100;

        // Snapshots captured by the info listener for the detail activity's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layInfo = rootView.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The extras titulo, desc, gif and video carry the upcoming exercise to
                // DetailActCls.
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
        // Rest length in whole seconds, parsed from the string in Dia10; a non-numeric value
        // throws.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar); //asignar la progress bar un id en el layout .xml
        // The 180-degree rotation flips the bar, so it empties toward the opposite end as time
        // runs down.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // inicio conteo regresivo inicial con barra de progreso
        long duration2 = duration * 1000; // en milisegundos

        ImageView imgPlayDialog = rootView.findViewById(R.id.pausa);
        imgPlayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag and cancels
                // itself.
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
                // Setting both flags makes the running timer cancel on its next tick and skip its
                // onFinish.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                // Back returns to M2, the screen before this rest.
                loadFragment(new M2());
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

                // Next goes straight to M3 without waiting for the countdown.
                loadFragment(new M3());
            }
        });
        //fin boton siguiente

        ImageView imgContinuarDialog = rootView.findViewById(R.id.continuar);
        imgContinuarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, which prevents two timers at once.
                if (!isPaused) return;
                // The old timer may still be waiting for its next tick, so it is cancelled here
                // first.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved milliseconds. Unlike the main timer, this one's finish
                // loads M3 with no whistle or announcement.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Keeps the same 0 to 100 scale, so the bar resumes at the fraction
                            // where it paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Starts with 100 ms as its step. With timePause "20", 20000 ms at the start gives
        // progress 20000 / 200 = 100, and 5000 ms left shows "5" with progress 25.
        countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // This is the only place a pause or cancel actually stops this timer.
                    cancel();
                }
            }

            public void onFinish() {
                // A halted timer must not move to M3.
                if (isPaused || isCanceled) return;
                // para avisar pitando que acaba el contador
                ////play del sonido que indica final del tiempo
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays when the "pito" preference is on, which it is by default. The voice
                    // then speaks the exercise that follows.
                    SoundPool.playWhistle(getContext()); //pito
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar fully, since integer division rarely reaches 0 on the last tick.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        // fin inicio conteo regresivo inicial con barra de progreso

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF when visible again; the countdown waits for continuar.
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
        // Any pause of the fragment halts the countdown until continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fr) {
        // The fragment must be attached to an activity here, and the new fragment replaces the
        // content_main container.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the init call made in onCreateView.
        ttsManager.shutDown();
    }
}
