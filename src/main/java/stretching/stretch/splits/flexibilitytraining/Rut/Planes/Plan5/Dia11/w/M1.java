/*
 * Runs the first exercise of the session as a timed fragment. It shows the exercise name and GIF
 * from Dia11, counts down Dia11.timeSerie seconds on a text view and a progress bar, and hands
 * over to fragment P2 when the countdown ends or the user skips. Pause, left and info set
 * isPaused; the running timer checks that flag on every tick and cancels itself, and forward
 * builds a new timer from the last remaining time. Spoken cues go through TTSManager and a whistle
 * through SoundPool, gated by the "voz" and "pito" preferences, which both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p.P2;

public class M1 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView; the click handlers use it, which
     * works because it is set before onCreateView returns the view.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * isPaused stops the timer and blocks its finish step, and forward can undo it; isCanceled is
     * set only by skipping, so any late tick or finish from the old timer does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; forward resumes from this
     * value, so up to one tick interval of 100 ms can be counted again.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Exercise length in seconds, parsed from Dia11.timeSerie; it must be a positive integer
     * string, because parseInt throws on anything else and a zero would make the progress division
     * throw.
     */
    private int duration;
    String ejercicio;
    String desc;
    String ejercicioNext;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values are what tie this fragment to its place in the session: the current
        // exercise is number 01, and the name spoken as the next exercise is number 02.
        ejercicio = Dia11.ejercicio01;
        desc = Dia11.desc01;
        gif = Dia11.gif01;
        video = Dia11.video01;
        ejercicioNext = Dia11.ejercicio02;

        //nombre ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // A failing asset read is ignored, leaving the GIF view empty while the timer and
            // controls still work.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        //datos para info
        String titu = ejercicio;
        // Local copies taken when the view is created; the info listener sends them as extras, so
        // DetailActCls receives the values the fragment was built with.
        String des = desc;
        String gi = gif;
        String vide = video;

        //image
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details pauses first: the running timer cancels itself on its next
                // tick, and on return the session stays paused until forward is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gi);
                i.putExtra("video", vide);
                startActivity(i);

            }
        });

        // sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duration timer
        duration = Integer.parseInt(Dia11.timeSerie);



        ImageView forward = view.findViewById(R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward only resumes; when nothing is paused it does nothing. Any old timer is
                // cancelled, then a new one starts from timeRemaining with the same tick and
                // finish logic as the first timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the full duration still left, as a value from 100 down
                            // to 0: with duration 30 and 15000 ms remaining, 15000 / (30 * 10) =
                            // 50, and at the start 30000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end while paused or after a skip must not run
                        // the finish step and load P2 again.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Pausing only sets the flag; the timer stops itself at its next tick, so the
                // seconds shown may be from just before the tap.
                isPaused = true;



            }
        });
        // Left does the same as pause: it stops the GIF, speaks the pause cue and sets isPaused.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;


            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so the old timer cancels at
                // its next tick and its onFinish cannot call onCountdownFinish, which would load
                // P2 a second time.
                isPaused = true;
                isCanceled = true;


                //ttsManager
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String audio = getResources().getString(R.string.pausa);

                    String cadenaConcatenada = audio + ejercicioNext;

                    ttsManager.initQueue(cadenaConcatenada);
                }


                //manda al siguiente fragment
                loadFragment(new P2());


            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills and empties from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // ttsManager init
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total time in milliseconds, computed as an int before widening to long; with duration 30
        // this is 30000.
        long millis = this.duration * 1000;

        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();




        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again, not the timer: isPaused,
        // set in onPause, stays true, so the countdown resumes only through forward.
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
        // Leaving the screen, for example to open DetailActCls, pauses the countdown through the
        // same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Ends the exercise: it empties the bar, plays the whistle and speaks the pause text followed
     * by the next exercise's name when each is enabled, then moves to P2. It is called only from a
     * timer's onFinish while the fragment is neither paused nor skipped.
     */
    private void onCountdownFinish() {
        // Configurar el progreso de la barra para que sea 0
        progressBar.setProgress(0);

        // Verificar si la opción de pitido está activada
        boolean pitido = sharedPref.getBoolean("pito", true);
        if (pitido) {
            // Reproducir el sonido
            SoundPool.playWhistle(getContext());
        }

        // Verificar si la opción de voz está activada
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            // Reproducir el audio utilizando TTSManager
            String audio = getResources().getString(R.string.pausa);

            String cadenaConcatenada = audio + ejercicioNext;

            ttsManager.initQueue(cadenaConcatenada);
        }

        // Cargar el siguiente fragmento
        loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {

        // Uses the host activity's fragment manager and the same content_main container as
        // ActivityFrags, so P2 replaces this fragment; getActivity() returns null once the
        // fragment is detached, so this has to run while the fragment is attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts the speech engine down together with the view, matching its creation in
        // onCreateView, so each new view starts with a fresh one.
        ttsManager.shutDown();
    }

}
