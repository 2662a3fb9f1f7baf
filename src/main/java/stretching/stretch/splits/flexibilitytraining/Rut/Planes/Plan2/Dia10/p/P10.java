/*
 * Runs the rest countdown shown before exercise 10 of Dia10 and then swaps the host's content_main
 * container to M10. onCreateView copies the exercise strings from static fields of Dia10, plays
 * the exercise GIF from assets, and starts a timer that ticks every 100 ms for the number of
 * seconds in Dia10.timePause. The isPaused and isCanceled fields are shared by every listener and
 * timer. Setting either one makes the running timer cancel itself on its next tick and makes its
 * onFinish skip navigation. Pressing continuar after a pause builds a fresh timer from
 * timeRemaining, the last value a tick recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from Dia10.timePause. It also sets the divisor that scales
     * remaining milliseconds onto the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Set by pause, info and the arrows, and by onPause. The timers read it on each tick rather
     * than being cancelled by these handlers, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so that a timer still alive after navigation neither writes
     * to the view nor loads a second fragment from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until a tick runs, so a resume
     * before that creates a 0 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continuar can cancel it before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;


    /**
     * ejercicio0Name holds the preceding exercise's name, which is spoken when the left arrow goes
     * back to M9.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio09;
        ejercicioName = Dia10.ejercicio10;
        ejercicioDesc = Dia10.desc10;
        ejercicioGif = Dia10.gif10;
        ejercicioVideo = Dia10.video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed and the countdown
        // runs without a GIF.
        InputStream inputStream = null;
        //Get Gif from assets
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = v.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout-param height is in pixels, so this is 100 px at any screen density.
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Pauses the countdown while the detail activity is open, so on return the user
                // must press continuar.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);

                startActivity(i);
            }
        });

        TextView preparate = v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless Dia10.timePause is a decimal integer string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        textView = v.findViewById(R.id.timer);

        // Flipped so the bar empties from the other side as its value falls.
        progressBar.setRotation(180f);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, so a duration of 30 s gives 30000 ms.
        long timePause = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // The "voz" preference gates every spoken cue and counts as on when it was never
                // set.
                if (sharedPref.getBoolean("voz", true) ){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are needed because the old timer cancels on its next tick and its
                // onFinish returns early. Without them it could replace the fragment loaded here.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });
        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so extra taps cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                CountDownTimer cronometer;
                isPaused = false;
                isCanceled = false;


                // Restarts from the last recorded remaining time rather than from the full rest
                // length.
                cronometer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto 0 to 100. With a duration of 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            progressBar.setProgress((int) (millisUntilFinished / ((duration) * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // A resumed countdown that runs out goes straight to M10, without the
                        // whistle or the spoken name that the first timer plays.
                        loadFragment(new M10());


                    }


                }.start();
                countDownTimer = cronometer;
            }
        });

        CountDownTimer cronometer;

        cronometer = new CountDownTimer(timePause, 100) {
            public void onTick(long millisUntilFinished) {

                // The handlers only flip flags, so the timer stops itself here by cancelling from
                // inside its own tick.
                if (isPaused || isCanceled){
                    cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / ((duration) * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference gates the whistle and defaults to on.
                if(sharedPref.getBoolean("pito", true) ){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M10());


            }


        }.start();
        countDownTimer = cronometer;
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused after onPause until continuar is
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
        // Leaving the screen pauses the countdown, and it resumes only through continuar.
        isPaused = true;
    }
    /**
     * Replaces whatever fragment fills content_main in the host activity. It needs the fragment to
     * be attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
