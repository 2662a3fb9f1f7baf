/*
 * A rest screen shown before an exercise. It reads the exercise data from static fields of Dia01
 * and plays the exercise GIF from the app assets. It then counts down Dia01.timePause seconds,
 * updating a text view and a progress bar every 100 ms. If the countdown ends unpaused, it may
 * whistle and speak the exercise name, depending on the "pito" and "voz" preferences, and then
 * swaps itself for M9. Pausing, opening the info screen or leaving the screen sets isPaused, so
 * the timer stops at its next tick. The continue button builds a new timer from timeRemaining, and
 * the left and right arrows jump to M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Both timers read these flags on every tick and in onFinish. When either flag is true, the
     * next tick cancels the timer and onFinish returns early, so a stopped countdown never
     * navigates.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by an unpaused tick; the continue button resumes the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds. It sets the initial timer length and is also the divisor that
     * scales the progress bar.
     */
    private int duration;
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Datos del ejercicio
        ejercicio0Name = Dia01.ejercicio08;
        // ejercicio0Name, assigned just above, holds exercise 08's name; the left arrow speaks it
        // when going back to M8.
        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;

        //Titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Imagen
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the IOException is swallowed and the GIF view stays
            // empty, while the timer and buttons still work.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets ().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //Poner iconos ejercicios
        ImageView ejer9 = rootView.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        //Ajustar tamaño iconos
        ViewGroup.LayoutParams params9 = ejer9.getLayoutParams();
        // Only the height of this exercise's icon is changed, to 100 pixels, which marks it as the
        // current exercise among the icons.
        params9.height = 100;

        //titulo, desc, gif, video
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Pantalla informativa sobre el ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pausar animación
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continuar is pressed.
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

        // parseInt throws NumberFormatException if timePause is not a plain integer, and the view
        // is then never built.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar, so its shrinking progress drains in the opposite direction.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Setup tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int multiplication converts seconds to milliseconds before widening to long; for
        // example, 10 s becomes 10000 ms.
        final long initialCycleTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so spoken cues play unless the user
                // turned them off.
                if(sharedPref.getBoolean("voz",true)){
                    String texto;
                    texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well stops the running timer at its next tick, even if it
                // is resumed later. This keeps the timer from loading another fragment after this
                // one has been replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name); }

                loadFragment(new M8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Speaks the upcoming exercise's name and moves to M9 at once, without waiting
                    // for the countdown.
                    ttsManager.initQueue(ejercicioName); }


                loadFragment(new M9());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while running are ignored, which keeps repeated presses from stacking extra
                // timers.
                if (!isPaused) return;
                if(sharedPref.getBoolean("voz",true)){
                    String texto;
                    texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto); }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The old timer is cancelled before its reference is replaced, so that only one
                // countdown drives the views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time is turned into a percentage of the full pause. With
                            // duration 10, 7500 ms left gives 7500 / 100 = 75.
                            int dividendo = (int) (millisUntilFinished / (P9.this.duration * 10));

                            progressBar.setProgress(dividendo);
                            timeRemaining = millisUntilFinished;
                        } else{
                            this.cancel(); //Cancel Method
                        }
                    }

                    public void onFinish() {
                       // A resumed timer that finishes goes straight to M9 without the whistle or
                       // the spoken name that the initial timer gives.
                       if (isPaused || isCanceled) return;
                       loadFragment(new M9());
                    }

                };
                countDownTimer.start();

            }
        });

        countDownTimer = new CountDownTimer(initialCycleTime, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resumed timer; for example, with duration 30, 15000 ms
                    // left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));


                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else{
                    this.cancel(); //Cancel Method
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true, so the whistle plays unless it is
                // disabled.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                //lamar ejercicio
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName); }

                // The last tick can leave the bar above zero, so the bar is emptied explicitly
                // before leaving.
                progressBar.setProgress(0);

                loadFragment(new M9());

            }

        };
        // The countdown starts as soon as the view is created, before onStart runs.
        countDownTimer.start();


        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();

        //animacion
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

        //animacion
        gifImageView.stopAnimation();

        //pausar cuenta atrás
        isPaused = true;

    }

    /**
     * Replaces whatever fragment sits in content_main with the given fragment. getActivity() must
     * be non-null here, so this must be called while the fragment is attached. The commit is
     * queued and applied later, not at once.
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
        // The TTS engine created in onCreateView is released along with the view.
        ttsManager.shutDown();
    }
}
