/*
 * Runs the rest-and-prepare countdown shown before exercise 11 of the FlexEnt01 routine, with that
 * exercise's title, looping GIF and a colorRojo-tinted icon. onCreateView reads the exercise data
 * from FlexEnt01's static fields and wires the info, pause, previous, next and continue controls.
 * It then starts a countdown of FlexEnt01.timePause seconds. Every timer and listener shares
 * isPaused, isCanceled and timeRemaining: pausing makes the running timer cancel itself on its
 * next tick, and continue starts a fresh timer from the saved remainder. Previous and next mark
 * the timer canceled before swapping in M10 or M11, and an uninterrupted countdown ends by
 * replacing this screen with M11 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.FlexEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.w.M11;

/**
 * Each instance holds its own TTSManager, timer and flags, so a newly created screen always begins
 * with a full pause.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; both timers divide by it to turn remaining milliseconds into
     * progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause, and read by every tick and finish, so a
     * running timer stops on its next tick rather than being stopped from outside.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next and cleared by continue; it keeps a timer whose screen is
     * being replaced from also navigating when it finishes.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe exercise 11, shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = FlexEnt01.ejercicio10;
        ejercicioName = FlexEnt01.ejercicio11;
        ejercicioDesc = FlexEnt01.desc11;
        ejercicioGif = FlexEnt01.gif11;
        ejercicioVideo = FlexEnt01.video11;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);



        try {
            // Loads the whole GIF from the app's assets, at the path held in gif11, into memory
            // before handing it to the view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Si el GIF no se puede leer, se sigue sin animación
        }
        //ESTO ES PARA MODIFICAR COLOR ICONO DEL EJERCICIO/////////
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer11);

// Set the image resource
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all of its visible pixels in colorRojo, marking
        // this exercise's icon.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The params object is changed in place, before the inflated view is first laid out.
        layoutParams.height = 100; // Set the desired height in pixels

        ////////'INFO' EJERCICIO////////

        String titulo = ejercicioName;
        // Copied into locals because the anonymous listener below captures them, and captured
        // locals must be effectively final.
        String descripción = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so on return the timer stays
                // stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripción);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not hold an integer string.
        duration = Integer.parseInt(FlexEnt01.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as the remaining percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A new speech engine is created for each view and released in onDestroyView.
        ttsManager.init(getContext());

        // Example: timePause "10" gives duration 10 and durationMillis 10000; the product is
        // computed as an int before widening to long.
        long durationMillis = duration * 1000;

        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF at once, but the timer only cancels itself on its next 100 ms
                // tick, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so spoken cues play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        // 1- PREVIOUS EXERCISE///////////////////////////////////////
        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before navigating so the old timer neither keeps ticking nor
                // loads M11 when its finish fires.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise (ejercicio10), not this one.
                    ttsManager.initQueue(ejercicio0Name);

                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }

        });

        // 2- NEXT EXERCISE//////////////////////////////////////////////////////
        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }
                // Skips the rest of the pause and goes straight to exercise 11's screen.
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        });

        // CONTINUA////////////////////
        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick and stopped itself,
                // so only one timer drives the view.
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Falls back to the full pause if no tick has saved a remainder yet.
                long timeRemaining = P11.this.timeRemaining > 0 ? P11.this.timeRemaining : durationMillis;

                // Example: paused with 6400 ms left and duration 10, this timer runs for 6400 ms,
                // and the bar resumes at 64 because the formula still divides by the full
                // duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P11.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before moving to M11.
                        if (isPaused || isCanceled) return;

                        M11 fragment = new M11();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });
        ///////FIN BOTON 'CONTINUA'

        //TIMER DE TRANSICION

        countDownTimer = new CountDownTimer(durationMillis, 100) {
            // First countdown, started as soon as the view is built and ticking every 100 ms.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds: 7300 ms displays 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause still left: with duration 10, 7300 ms gives 7300 /
                    // 100 = 73.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each running tick so that a later continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito preference, default true, controls the whistle that marks the end of
                // the pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly because the last tick can leave a small nonzero value, e.g.
                // 150 ms with duration 10 gives 1.
                progressBar.setProgress(0);

                M11 fragment = new M11();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts only the GIF; the countdown stays as isPaused left it.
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
        // Leaving the foreground pauses the countdown, and only continue resumes it; onStart does
        // not.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
