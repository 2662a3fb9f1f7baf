/*
 * Runs the timed rest before exercise six of the Dia06 routine. It reads that exercise's name,
 * description, GIF path and video from static fields on Dia06, plays the GIF from assets and
 * counts down Dia06.timePause seconds. The countdown and the pause, continue, skip and info
 * controls share the isPaused, isCanceled and timeRemaining fields, and every timer tick checks
 * the two flags before touching the views. When the count ends or the user skips forward, the
 * fragment replaces itself with M6; stepping back loads M5. The GIF view and TTS manager used by
 * the lifecycle methods are created in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M6;

public class P6 extends Fragment {

    /**
     * Created anew in each onCreateView and shut down in onDestroyView, so speech works only
     * between those two calls.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause button, the info screen, both skip buttons and onPause; a running timer
     * cancels itself on its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so that a timer's onFinish returns instead of
     * loading a second fragment after navigation has already happened.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, where the timer built by the continue button starts; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise six's data, with exercise five's name kept for the back button's announcement.
        ejercicio0Name = Dia06.ejercicio05;
        ejercicioName = Dia06.ejercicio06;
        ejercicioDesc = Dia06.desc06;
        ejercicioGif = Dia06.gif06;
        ejercicioVideo = Dia06.video06;

        TextView textViewTitle = v.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory for GifImageView; if the asset cannot be opened,
            // the view stays blank and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer6 = (ImageView) v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Marks the sixth slot of the exercise strip in red; SRC_IN keeps the icon's shape and
        // replaces its colors.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer6.getLayoutParams();

        params.height = 100;

        // Copied into final locals so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before the detail screen opens, so on return the countdown only resumes
                // through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewPausa = (TextView) v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt throws NumberFormatException if the stored text is not a whole
        // number.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the bar is drawn flipped as its progress falls toward 0.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        final long time = duration * 1000;

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer is not cancelled here but stops itself on its
                // next tick.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView retroceder = (ImageView) v.findViewById(R.id.left);
        final ImageView adelantar = (ImageView) v.findViewById(R.id.right);

        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer and keep its onFinish from navigating after M5
                // is loaded.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());


            }
        });

        adelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    // Announces the exercise that M6 starts.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while the count is running, so two timers never run at once.
                if (!isPaused) return;
                // Cancels the paused timer outright in case it has not yet reached the tick that
                // cancels it.
                if (countDownTimer != null) countDownTimer.cancel();


                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds instead of the full pause; unlike the first
                // timer, its onFinish goes straight to M6 with no whistle or announcement.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Whole seconds, truncated: 7999 ms left shows 7.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Share of the pause left in percent: with duration 10, 7500 ms left
                            // gives 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update time remaining without resetting progress bar
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M6());
                    }
                }.start();
            }

        });


        // The full-length countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update time remaining without resetting progress bar
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle and voice each play unless the user turned off the "pito" or "voz"
                // preference.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is visible again; the countdown stays paused.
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
        // Leaving the screen pauses the countdown; the user resumes it with continue.
        isPaused = true;

    }



    /**
     * Load new fragment
     */
    public void loadFragment(Fragment fragment) {

        // Replaces the whole content_main container of the host activity, so the fragment must
        // still be attached when this runs.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
