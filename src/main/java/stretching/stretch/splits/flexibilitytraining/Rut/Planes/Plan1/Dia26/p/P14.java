/*
 * Runs a rest countdown for the exercise held in Dia26's ejercicio14 fields, showing its title,
 * looping GIF and highlighted icon while a timer counts down the seconds in Dia26.timePause. The
 * timers, the buttons and the lifecycle callbacks share only the isPaused and isCanceled flags:
 * setting either makes the running timer cancel itself on a later tick and makes its onFinish do
 * nothing. Every tick that runs unpaused stores the millis left in timeRemaining, and the continue
 * button starts a fresh timer from that value. A timer that finishes unpaused, or a tap on the
 * left or right arrow, calls loadFragment, which replaces this fragment with M13 or M14 in
 * R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * continue button, which does nothing unless this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they navigate away, and cleared by continue; both
     * timers test it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds. It gives the first timer's length (duration * 1000) and is
     * also the divisor that scales millis left to the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Millis left at the latest tick that ran unpaused. Continue resumes from this value, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining=0;
    /**
     * Holds the timer started most recently, so continue can cancel it before it starts the next
     * one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Name of the previous exercise (Dia26.ejercicio13), which is spoken when the left arrow goes
     * back.
     */
    String ejercicio0Name;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia26.ejercicio13;
        ejercicioName = Dia26.ejercicio14;
        ejercicioDesc = Dia26.desc14;
        ejercicioGif = Dia26.gif14;
        ejercicioVideo= Dia26.video14;

        TextView t =  rootView.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        //Aqui se carga el gif en base al seleccionado
        gifImageView = rootView.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // ejercicioGif is an asset path. If opening or reading it throws IOException, the
            // empty catch discards it and no bytes are set on the view.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //Aqui se carga el styilo al icono de acuerdo al seleccionado

            ImageView imageView = rootView.findViewById(R.id.ejer14);
            // Marks the ejer14 icon by swapping in ic_ejercicios tinted colorRojo. SRC_IN keeps
            // the icon's shape and replaces its colours, and the height is set in pixels.
            imageView.setImageResource(R.drawable.ic_ejercicios);
            imageView.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
            imageView.getLayoutParams().height = 100;
        // These final copies are the values the info listener sends to DetailActCls.
        final String titu= ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses first. On return onStart restarts the GIF, but
                // the countdown stays stopped until continue is pressed.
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


        //CREAMOS EL TEXTO PARA EL MENSAJE A MOSTRAR DURANTE LA PAUSA
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //CARGAMOS A LA VARIABLE TIEMPO EL TIEMPO DESEADO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds a number of seconds as text, and a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        //Implemento el tts
        ttsManager = new TTSManager();
        // The TTS engine is created for each view and released in onDestroyView.
        ttsManager.init(getContext());

        //--------------INICIO DEL CONTADOR EN PAUSA--------------------
        long timeRemainingBefore=duration * 1000;
        //PAUSAR COUNTDOWN
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });
        //PAUSAR COUNTDOWN Y VOLVER HACIA ATRAS
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this timer cancels itself
                // and its onFinish cannot load a second fragment after the move.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment;
                fragment = new M13();
                loadFragment(fragment);
            }

        });
        //PAUSAR COUNTDOWN Y REDIRIGIR AL SIGUIENTE
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping ahead speaks this exercise's name and moves to M14 at once, without
                // waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);
            }

        });

        //ContinuAr countDown
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps while the timer is running are ignored, so they never restart it.
                if (!isPaused) return;
                // The old timer is cancelled here because the flags are cleared just below.
                // Without this it would keep ticking beside the new one, and both could reach
                // onFinish and load M14.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Countdown seconds
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // The new timer starts from timeRemaining. For example, pausing at 6300 ms
                    // left gives a fresh 6300 ms countdown that ticks every 100 ms.
                    public void onTick(long millisUntilFinished) {
                        // A flag set elsewhere takes effect here, so a paused timer stops within
                        // one 100 ms tick rather than at once.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales millis left to a share of the whole pause. With duration 10
                            // (10000 ms), 7500 ms left gives 7500 / 100 = 75, while the label
                            // above shows 7500 / 1000 = 7.
                            int progreso = (int) (millisUntilFinished / (duration*10));

                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;

                        }


                    }

                    // Unlike the first timer, a timer resumed here moves on with no whistle and no
                    // spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new M14();
                        loadFragment(fragment);

                    }
                }.start();

            }

        });

        //--------------Countdown seconds-------------
        countDownTimer = new CountDownTimer(timeRemainingBefore, 100) {
            // This first run starts from duration * 1000 and uses the same tick logic as the
            // resumed timer.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration*10));

                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;

                }


            }

            // When the pause ends unpaused, the whistle plays unless "pito" is stored as false,
            // and the exercise name is queued for speech before the screen changes.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a small nonzero value on the bar, so it is emptied here.
                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);
            }
        }.start();

        //---------------fin del contador------------------

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown is left as
        // it was.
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
        // Leaving the foreground also pauses the countdown, so the timer cancels on its next tick
        // and continue is needed on return.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached activity, because getActivity() is dereferenced. Because of the
        // replace, this fragment's view is destroyed, which shuts down its TTS in onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
