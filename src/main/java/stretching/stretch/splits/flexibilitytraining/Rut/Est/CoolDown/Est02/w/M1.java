/*
 * Runs the routine's first exercise as a timed fragment. It shows exercise 01's name and GIF,
 * counts down timeSerie seconds on a bar and label, then hands the screen to P2 while announcing
 * exercise 02. The timer and the buttons share two flags, and each tick cancels its timer once
 * either is set. Continue builds a fresh timer from the remaining time the last unpaused tick
 * recorded. Voice prompts and the end whistle follow the "voz" and "pito" preferences, both on
 * when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.p.P2;

import static stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.CoolEnt02.*;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, right, the info button and onPause, and read by every tick. A tick that
     * sees it set cancels its timer, so a pause takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Only the skip button sets it, together with isPaused, so a timer still running after the
     * switch to P2 does nothing more.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // This fragment always shows entry 01. The next exercise's name is kept only for the
        // announcement made when moving on.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;

        ejercicioNext=ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read from assets by file name. An IOException is swallowed, which leaves
            // the view blank while the timer still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();


        } catch (IOException ex) { }


        // Final local copies, so the info click listener can pass them to the detail screen.
        final String title, description, gifName, videoName;

        title = ejercicio;
        description = desc;
        gifName = gif;
        videoName = video;

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer1);
        imagen.setImageResource(R.drawable.ic_tool_8);
        imagen.getLayoutParams().height = 100;
        imagen.getLayoutParams().height = 100;
        LinearLayout imagenLayout = (LinearLayout) view.findViewById(R.id.info);
        imagenLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the details pauses the exercise: the GIF stops and isPaused makes the
                // next tick cancel the timer, so the user resumes with continue after returning.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);


            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a plain integer number of seconds, because parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(timeSerie);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Continue acts only while paused; a tap during a running countdown is ignored.
                 if (!isPaused) return;
                 // Stops the previous timer explicitly, in case it has not yet reached the tick
                 // that would cancel it.
                 if (countDownTimer != null) countDownTimer.cancel();
                 if (!isPaused && !isCanceled) {
                     return;
                 }
                 gifImageView.startAnimation();
                 isPaused = false;
                 isCanceled = false;


                 countDownTimer = new CountDownTimer(timeRemaining, 100) { // Poner un intervalo de 100 milisegundos
                      @Override
                      public void onTick(long millisUntilFinished) {
                          if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Gives the remaining time in hundredths of the full series: with
                                // timeSerie 30 and 15000 ms left, 15000 / (30 * 10) = 50.
                                int progress = (int) (millisUntilFinished / (duration * 10)); // Dividir por 10 en vez de 1000
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                          } else {
                                 cancel();
                          }
                      }

                      @Override
                      public void onFinish() {
                          if (isPaused || isCanceled) return;
                          onCountdownFinish();
                      }
                 }.start();

                 // The TTS manager is created later in onCreateView, but this listener runs only
                 // on a tap, after the view is built.
                 if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                 }
             }
       });


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }

                }
                isPaused = true;
            }
        });

        // The left button does the same as pause: it stops the GIF, speaks the pause prompt and
        // sets isPaused.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }

                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the switch, so the old timer neither keeps ticking nor
                // calls onCountdownFinish, which would load P2 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    {
                        ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                    }

                }
                loadFragment(new P2());
            }
        });



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotating 180 degrees mirrors the bar, so the falling remaining-time value drains from
        // the opposite side.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 gives the first timer's full length; for example, 30 s becomes 30000
        // ms.
        long duration2 = duration * 1000; // Convertir a milisegundos
        countDownTimer = new CountDownTimer(duration2, 100 ) { // Poner un intervalo de 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Dividir por 10 en vez de 1000
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that was paused or skipped past never moves on; only an uninterrupted
                // countdown reaches onCountdownFinish.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
         super.onStart();
         // Restarts only the GIF; after onPause the timer stays stopped until continue is pressed.
         gifImageView.startAnimation(); // Iniciar la animación cuando el fragmento se inicia
    }



     @Override
     public void onStop() {
         super.onStop();
         gifImageView.stopAnimation(); // Detener la animación cuando el fragmento se detiene
     }

     @Override
     public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento se pausa
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
     }



    /**
     * Empties the bar, plays the whistle if "pito" is on and announces the next exercise if "voz"
     * is on, then replaces this fragment with P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            {
                ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
            }

        }


        loadFragment(new P2());
    }

    /**
     * Replaces the fragment in the host activity's content_main, the container ActivityFrags fills
     * with M1, so P2 takes this fragment's place.
     */
    public void loadFragment(Fragment fragment) {


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTS manager created in onCreateView and releases it when the view goes
        // away.
        ttsManager.shutDown();
    }

}
