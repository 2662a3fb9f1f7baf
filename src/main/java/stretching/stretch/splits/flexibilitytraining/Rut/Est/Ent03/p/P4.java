/*
 * Shows a countdown screen for the exercise held in WEnt03's 04 fields (name, description, GIF
 * asset, video) and then replaces itself with M4 in the activity's content_main container.
 * onCreateView does all the wiring: it loads the GIF, starts a first CountDownTimer lasting
 * WEnt03.timePause seconds, and attaches click handlers that share the isPaused, isCanceled and
 * timeRemaining fields with the timer callbacks. Pausing only sets a flag, and the running timer
 * cancels itself on its next tick; continuar later starts a fresh timer from timeRemaining. Speech
 * and the whistle play only when the "voz" and "pito" preferences are on, and both default to
 * true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.WEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M4;

public class P4 extends Fragment {


    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by the pause button, the info button, navigation and onPause. While it is true, timer
     * ticks cancel themselves, and continuar acts only when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continuar. Together with isPaused, it
     * makes ticks cancel and makes onFinish return without navigating.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished from an active tick, and continuar resumes from it. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently, so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private TTSManager ttsManager = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 03 name is only spoken, by the left button, just before M3 is loaded.
        ejercicio0Name = WEnt03.ejercicio03;
        ejercicioName = WEnt03.ejercicio04;
        ejercicioDesc = WEnt03.desc04;
        ejercicioGif = WEnt03.gif04;
        ejercicioVideo = WEnt03.video04;


        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Reads the whole asset into a byte array for GifImageView. If the asset can't be opened,
        // the exception is swallowed and the GIF view stays empty while the countdown still runs.
        try {
            byte[] decodedString = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(decodedString);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }


        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks this screen's slot with a red icon, at a height of 100 pixels set directly on the
        // layout params.
        ejer4.getLayoutParams().height = 100;


        // Final locals let the anonymous listener capture the values as they are at this point.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                // Pausing here makes the timer cancel on its next tick, so after returning from
                // the detail screen the countdown resumes only through continuar.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);

                startActivity(intent);

            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is in seconds. parseInt throws NumberFormatException if timePause isn't an
        // integer string.
        duration = Integer.parseInt(WEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, whose progress falls as time runs out, is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //VOZ

        ttsManager = new TTSManager();

        ttsManager.init(getContext());


        // Example: timePause "30" gives duration 30 and 30000 ms.
        final long totalTime = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only a flag is set here. The timer stops on its own next onTick, and
                // timeRemaining keeps the value from the last active tick.
                isPaused = true;


                //VOZ

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });


        ImageView left = view.findViewById(R.id.left);


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set, so the running timer cancels on its next tick and any
                // onFinish returns early instead of loading another fragment on top of M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(ejercicio0Name);
                }

                //Replace fragment
                loadFragment(new M3());

            }
        });


        ImageView right = view.findViewById(R.id.right);


        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;


                //VOZ

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }


                //Replace fragment

                loadFragment(new M4());

            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);


        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so taps while the countdown runs can't start a second
                // timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here to
                // leave only one timer updating the views.
                if (countDownTimer != null) countDownTimer.cancel();


                //VOZ

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remaining time. Unlike the first timer, its onFinish
                // neither whistles nor speaks before loading M4.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left, because millis / (duration*10) equals
                            // millis*100 / (duration*1000). Example: with duration 30 and 15000 ms
                            // left, 15000 / 300 = 50. Integer division needs a nonzero duration.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            // Save the most recent value of millisUntilFinished
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        //Replace fragment
                        loadFragment(new M4());
                    }
                };
                countDownTimer = timer.start();

            }
        });


        // The first run of the countdown, started as soon as the view is built, over the full
        // totalTime with a 100 ms tick interval.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    // Save the most recent value of millisUntilFinished
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early if a finish arrives after a pause or a navigation, so only
                // continuar's new timer can move the screen on.
                if (isPaused || isCanceled) return;


                //PITO

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //VOZ

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                //Replace fragment
                loadFragment(new M4());
            }
        };
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the screen becomes visible again. The countdown stays paused,
        // because onPause set isPaused, until continuar is tapped.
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
        // Leaving the screen pauses the countdown in the same way as the pause button, but without
        // speech.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {

        // Swaps the whole content_main container through the host activity's fragment manager.
        // This destroys this fragment's view, which in turn triggers onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();


        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView. A new one is created each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }

}
