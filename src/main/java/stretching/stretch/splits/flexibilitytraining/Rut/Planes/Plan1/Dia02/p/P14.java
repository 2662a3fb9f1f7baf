/*
 * Runs the rest countdown shown before exercise 14 of day 2. It displays that exercise's title and
 * looping GIF, then counts Dia02.timePause seconds down in 100 ms ticks on a text label and a
 * rotated progress bar, and finally replaces itself with M14. Buttons and lifecycle callbacks
 * never stop the timer directly: they only set isPaused or isCanceled, and every tick checks those
 * flags and cancels its own timer. Continue builds a new timer from timeRemaining, while left and
 * right jump to M13 or M14. Spoken cues go through a TTSManager that is created per view and shut
 * down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M14;

public class P14 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, both arrows and onPause. Each tick of either timer checks it and cancels
     * that timer, so a pause takes effect at the next tick (within 100 ms), not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still alive after navigation neither
     * ticks on nor loads M14 again from onFinish. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue restarts from this value, and the
     * resumed timer keeps updating it, so a second pause resumes from the right point.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in seconds. It is also the base of the progress divisor, so it must not be
     * zero.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise (13), spoken when going back; the other four
     * describe exercise 14, which follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P14() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //titulo del ejercicio
        ejercicio0Name = Dia02.ejercicio13;
        ejercicioName = Dia02.ejercicio14;
        ejercicioDesc = Dia02.desc14;
        ejercicioGif = Dia02.gif14;
        ejercicioVideo = Dia02.video14;
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // Reads the whole GIF asset into memory. If it can't be opened, the IOException is
            // dropped and the screen runs on without animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}


        //icono de ejercicios
        ImageView img = (ImageView) rootView.findViewById(R.id.ejer14);
        // The icon ejer14 is tinted colorRojo; SRC_IN keeps its shape and replaces its colours. It
        // is then set to 100 pixels high, since layout params hold raw pixels.
        img.setImageResource(R.drawable.ic_ejercicios);
        //set color
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // set height
        img.getLayoutParams().height = 100;


        //abrir info del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown through the flag, so after returning the
        // user resumes it with continue. The intent carries the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        //texto pantalla pausa
        TextView titulopausa = (TextView) rootView.findViewById(R.id.textPausa);
        titulopausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer string
        // such as "30".
        duration = Integer.parseInt(Dia02.timePause); //segundos
        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//la barra gira
        textView = rootView.findViewById(R.id.timer);

        // A new TTSManager is made for each created view and released in onDestroyView. Every
        // spoken cue below is gated on the "voz" preference, which defaults to true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //tiempo = duracion de la pausa en milisegundos
        final long tiempo = duration * 1000;


        //boton de pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag. The running timer cancels itself at its next
        // tick, leaving timeRemaining at that tick's value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        //boton izquierda
        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        // Both flags are set before leaving, so neither timer's tick nor its onFinish acts after
        // M13 replaces this screen.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });


        //boton derecha
        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        // Ends the rest early by opening M14 directly. It announces the exercise name as the
        // natural end does, but plays no whistle.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });


        //boton continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns while the countdown is running, so repeated taps can't start a second
                // timer beside the first.
                if (!isPaused) return;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Cancels any remaining timer before the field is pointed at the resumed one,
                // which counts down from timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // cuando este en stop, se cancela el tiempo
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100. For a 30 s pause the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50.
                            progressBar.setProgress((int) (millisUntilFinished  / (duration * 10)));


                            timeRemaining = millisUntilFinished;
                        }
                    }   // Tick
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's onFinish, this one moves to M14 with no
                        // whistle, no speech and no bar reset.
                        loadFragment(new M14());
                    }   // finish
                };
                countDownTimer.start();
            }
        });



        // cuenta atras con intervalo de 100 ms
       countDownTimer = new CountDownTimer(tiempo, 100) {

            // Each tick shows whole seconds left (29999 ms shows 29) and stores the remainder for
            // continue; when a flag is set, it cancels itself instead.
            @Override
            public void onTick(long millisUntilFinished) {
                // cuando este en stop, se cancela el tiempo
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }   // Tick
            @Override
            public void onFinish() {
                // A paused or cancelled countdown must not advance. Otherwise the natural end
                // whistles if "pito" is on, speaks the exercise name, empties the bar and shows
                // M14.
                if (isPaused || isCanceled) return;
                boolean sound = sharedPref.getBoolean("pito", true);
                if (sound) SoundPool.playWhistle(getContext());

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }   // finish

        };
        // Starts as soon as the view is built; onPause later halts it through isPaused.
        countDownTimer.start();

        return rootView;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped after onPause until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown, so a timer that outlives visibility cancels
        // itself at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container for the given one. The fragment
     * must be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; the next onCreateView creates a fresh
        // one.
        ttsManager.shutDown();
    }

}
