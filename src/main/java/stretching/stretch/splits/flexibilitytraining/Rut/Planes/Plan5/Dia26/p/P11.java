package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M11;

/**
 * Preparation countdown for the exercise held in Dia26's "11" fields. When the countdown ends or
 * right is pressed, this fragment replaces itself with M11. Left replaces it with M10.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * All running timers share these two flags. When either is true, a timer cancels itself on its
     * next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so a pause keeps the last remaining milliseconds for continuar
     * to resume from.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //textos para luego de la preparacion de cada ejercicio
        ejercicio0Name = Dia26.ejercicio10;
        ejercicioName = Dia26.ejercicio11;
        ejercicioDesc = Dia26.desc11;
        ejercicioGif = Dia26.gif11;
        ejercicioVideo = Dia26.video11;

        //editamos el titulo segun el ejercicio que fue llamado
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //asignamos el gif al layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // An unreadable or missing asset only leaves the GIF view empty, because the IOException
        // is caught and ignored.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // asignamos la imagen y el color segun el tipo de ejercicio.
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is set in pixels.
        ejer.getLayoutParams().height = 100;

        //creamos variables nuevas porque la clase anónima solo puede usar variables finales
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //paramos el ejercicio
                gifImageView.stopAnimation();
                // Sets isPaused so that leaving for the detail screen stops the countdown at its
                // next tick.
                isPaused = true;

                //creamos el intent para iniciar la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //pasamos el titulo, descripcion, gif y video a DetailActCls
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView preparando = view.findViewById(R.id.textPausa);
        preparando.setText(R.string.preparate);

        //cargamos la duración del countdown desde Dia26
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause holds a whole number of seconds.
        duration = Integer.parseInt(Dia26.timePause);

        //seteamos progressBar y textView
        progressBar = view.findViewById(R.id.progressBar);
        //esto rota el progresso 180ª
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //inicializamos ttsManager para decir el ejercicio que se empieza
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duración del countDown en milisegundos
        long duracion = duration * 1000;

        //pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //paramos el ejercicio
                gifImageView.stopAnimation();
                isPaused = true;

                //si se ha seteado voz se lee la frase pausa
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //paramos el ejercicio
                isPaused = true;
                // Both flags are set so the old timer cancels itself instead of later firing
                // onFinish and loading a fragment a second time.
                isCanceled = true;

                //si se ha seteado voz se lee el ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, taken from Dia26.ejercicio10.
                    ttsManager.initQueue(ejercicio0Name);
                }

                //muevo al ejercicio anterior
                loadFragment(new M10());
            }
        });

        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //paramos el ejercicio
                isPaused = true;
                isCanceled = true;

                //si se ha seteado voz se lee el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P11.this.ejercicioName);
                }

                //muevo al siguiente ejercicio
                loadFragment(new M11());
            }
        });

        //continuar en la pausa
        ImageView btAdd = view.findViewById(R.id.continuar);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Resume the timer if it has been paused
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Clear the flags before starting the new timer, or its first tick would cancel it
                // at once.
                isPaused = false;
                isCanceled = false;
                // timeRemaining contiene el valor que se guardó en Pause
                // para que se inicie en ese mismo valor

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            // Update the progress bar and timer
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // The range 0..duration*1000 ms maps to 0..100. For example, duration
                            // 20 with 15000 ms left gives 15000/200 = 75.
                            int percentage = (int) ((timeRemaining) / (duration * 10));
                            progressBar.setProgress(percentage);
                            P11.this.timeRemaining = timeRemaining;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }

                };
                activeTimer = countDownTimer.start();
            }
        });


        // inicializamos el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long timeRemaining) {
                if (!isPaused && !isCanceled) {
                    // Update the progress bar and timer
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    // Same 100-to-0 scaling as the resumed timer.
                    int percentage = (int) ((timeRemaining) / (duration * 10));
                    progressBar.setProgress(percentage);
                    P11.this.timeRemaining = timeRemaining;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //si cumplio con pito en prefrencias se pita
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays the whistle unless "pito" was saved as false.
                    SoundPool.playWhistle(getContext());
                }

                //si se ha seteado voz se lee el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P11.this.ejercicioName);
                }

                // Set the progress bar to 0
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pause the GIF animation when the Fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Paro la rutina
        gifImageView.stopAnimation();
        // The countdown stops at its next tick once the fragment leaves the foreground. Resuming
        // needs continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Requires an attached fragment so that getActivity() is non-null. The replacement runs
        // after commit() returns, not during the call.
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, f);
        trans.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
