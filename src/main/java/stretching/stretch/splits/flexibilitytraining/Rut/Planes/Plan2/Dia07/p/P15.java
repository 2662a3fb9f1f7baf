/*
 * Shows a timed rest screen before the exercise stored in Dia07 slot 15, counting down
 * Dia07.timePause seconds and then replacing itself with M15. onCreateView does all the wiring: it
 * loads the exercise GIF, starts a CountDownTimer ticking every 100 ms, and attaches click
 * handlers that share the isPaused, isCanceled and timeRemaining fields with the timer. A pause
 * only raises a flag; the running timer sees it on its next tick and cancels itself, and the
 * continue handler later builds a new timer from the saved timeRemaining. Lifecycle callbacks stop
 * the animation and pause the countdown when the fragment leaves the foreground, and onDestroyView
 * releases the speech engine.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M15;

public class P15 extends Fragment{

    /**
     * Created in onCreateView and shut down in onDestroyView; all spoken prompts here are queued
     * through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from Dia07.timePause; it also scales remaining milliseconds
     * into the progress value.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when stepping back; the other four
     * describe the exercise after this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, both arrows and onPause; a running timer cancels itself on the first
     * tick where this or isCanceled is true, and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so no countdown still loads M15 once the user has navigated
     * elsewhere.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, used by continue as the new timer's length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio14;
        ejercicioName = Dia07.ejercicio15;
        ejercicioDesc = Dia07.desc15;
        ejercicioGif = Dia07.gif15;
        ejercicioVideo = Dia07.video15;



        //setear el nombre del ejercicio actual
        TextView exer = (TextView) rootView.findViewById(R.id.titulo);
        exer.setText(ejercicioName);


        ///////// GIF ///////////
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // A failed open or read is swallowed, so the GIF view stays empty while the rest of
            // the screen keeps working.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }




        /////// IMAGEN //////
        ImageView imagen = (ImageView) rootView.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        //size de la imagen
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = 100;
        imagen.getLayoutParams().height = 100;

        //description
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Tapping the info area pauses the rest before opening the detail screen, so the countdown
        // can't switch fragments underneath it.
        LinearLayout l = (LinearLayout)rootView.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop animation (This will be necessary whenever you want to stop the animation)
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



        TextView pauseText = (TextView) rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //tiempo
        duration = Integer.parseInt(Dia07.timePause);

        //Timer
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so it drains from the opposite side as progress
        // drops.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // First timer length in milliseconds from duration, which Integer.parseInt read from
        // timePause and which must therefore be whole seconds; e.g. 20 seconds gives 20000.
        int dur = duration*1000;




        //Pausar gif y timer
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop animation (This will be necessary whenever you want to stop the animation)
                gifImageView.stopAnimation();
                // The GIF halts immediately, while the timer only cancels itself on its next tick,
                // roughly 100 ms later at most.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });

        ImageView go_left = rootView.findViewById(R.id.left);
        go_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the running countdown stop and keeps its onFinish from
                // loading M15 after M14 has been shown.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView go_right = rootView.findViewById(R.id.right);
        go_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise's name, since this arrow skips what is left of
                    // the pause.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });


        //Continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored, so two timers never run at once.
                if (!isPaused) return;
                // Cancelling the old timer first keeps a single writer for the text, the bar and
                // timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                // Resume animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; when done it loads M15 directly, without the whistle
                // or spoken name that the first timer's onFinish plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Milliseconds divided by duration*10 is the percentage left: with
                            // duration 20, 10000 ms gives 10000/200 = 50.
                            int progress = (int) (millisUntilFinished /(duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();

            }
        });


        ////// PAUSE //////
        countDownTimer = new CountDownTimer(dur, 100) {
            // Each tick either refreshes the display and saves timeRemaining, or, once a flag is
            // raised, cancels this timer permanently.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished /(duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle and voice prompts each follow a preference that defaults to on when
                // missing.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar explicitly, because the final tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();


        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible; the countdown still waits for a
        // tap on continue.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop animation (This will be necessary whenever you want to stop the animation)
        gifImageView.stopAnimation();

    }


    @Override
    public void onPause() {
        super.onPause();

        // Stop animation (This will be necessary whenever you want to stop the animation)
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, so returning from the detail screen or
        // another app requires continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() supplies the fragment
        // manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, so every rebuilt view creates and releases its own
        // TTSManager.
        ttsManager.shutDown();
    }


}
