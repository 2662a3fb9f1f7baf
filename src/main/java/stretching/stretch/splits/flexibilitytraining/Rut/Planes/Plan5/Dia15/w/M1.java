/*
 * Runs the first exercise of the day: it shows Dia15's first exercise name and GIF and counts down
 * Dia15.timeSerie seconds on a text and a progress bar. The countdown timers and the click
 * handlers share isPaused, isCanceled, timeRemaining and countDownTimer. Pausing only sets a flag,
 * and the next tick sees it and calls cancel(); continue then starts a new timer from
 * timeRemaining. Natural finish or the right button replaces this fragment with P2, with an
 * optional whistle (pref "pito") and a spoken next-exercise prompt (pref "voz").
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p.P2;

public class M1 extends Fragment {

    /**
     * These fields are filled from Dia15 in onCreateView. ejercicioNext is only spoken when moving
     * on to P2.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * The pause button, the left button, the info panel and onPause set this flag. Only continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so a timer still running cannot reach onFinish and load P2 a
     * second time.
     */
    private boolean isCanceled = false;

    /**
     * Holds the last millisUntilFinished seen while running, and a resumed timer starts from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

         // Exercise 1 and the name of exercise 2 are fixed here; P2 holds the next step.
         ejercicio = Dia15.ejercicio01;
         desc = Dia15.desc01;
         gif = Dia15.gif01;
         video = Dia15.video01;
         ejercicioNext = Dia15.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {


        }

        // The values are copied into finals so the anonymous listener below can capture them.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifName = gif;
        final String videoName = video;


        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);

        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout llayout = view.findViewById(R.id.info);

        llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);


            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Dia15.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so it cannot start a
                // second timer beside a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Obtiene el tiempo restante


                // verifica desde donde va seguir el timepo
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The value is the remaining share of the time on a 0 to 100 scale.
                            // For example, with duration 30 the divisor is 300, so 15000 ms left
                            // gives 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                                progressBar.setProgress(progress);


                            // Actualiza el tiempo restante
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

                };

                countDownTimer = timer.start();
                // The spoken resume prompt is queued after the timer starts, so speech does not
                // delay the count.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;



            }
        });



        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left button behaves the same as pause: it stops the GIF, optionally speaks
                // the pause prompt and sets isPaused.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;




            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before P2 is loaded, so the old timer's next tick calls
                // cancel() and its onFinish returns early.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejer_siguiente = getResources().getString(R.string.pausa) + ejercicioNext;

                    ttsManager.initQueue(sn_ejer_siguiente);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so it drains from the opposite end.
        progressBar.setRotation(180);



        textView = view.findViewById(R.id.timer);


        // The listeners above read ttsManager only when clicked, so creating it here still comes
        // before any of them can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run lasts duration * 1000 ms with a tick every 100 ms. For example, timeSerie
        // "30" gives 30000 ms, and the text shows 29 after the first tick.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                        progressBar.setProgress(progress);


                    // Actualiza el tiempo restante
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

        };

        countDownTimer = timer.start();




        return view;


    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on return, but isPaused is left as it was. After onPause, the
        // countdown stays paused until continue is pressed.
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

        // The flag stops ticks while the fragment is in the background, because the next tick sees
        // it and calls cancel().
        isPaused = true;

    }

    /**
     * The progress is set to 0 explicitly, because the last tick can leave the bar above zero.
     * After the optional whistle and voice, this fragment is replaced by P2.
     */
    private void onCountdownFinish() {
        int progreso = 0;
        progressBar.setProgress(progreso);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }


        if (sharedPref.getBoolean("voz", true)) {
           String sn_ejer_siguiente = getResources().getString(R.string.pausa) + ejercicioNext;

            ttsManager.initQueue(sn_ejer_siguiente);
        }


        Fragment fragment = new P2();
        loadFragment(fragment);
    }


    /**
     * This uses the hosting activity's fragment manager and the same content_main container as
     * ActivityFrags.loadFragment. That is why it must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shutting down speech here pairs with the init in onCreateView, so each view creates and
        // releases its own TTSManager.
        ttsManager.shutDown();
    }



}
