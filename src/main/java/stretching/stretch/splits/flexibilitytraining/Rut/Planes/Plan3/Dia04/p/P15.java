/*
 * Runs the rest countdown that comes before the exercise held in Dia04's exercise-15 fields, and
 * shows that exercise's name and GIF while it runs. The rest length in seconds comes from
 * Dia04.timePause. A CountDownTimer ticking every 100 ms drives the seconds label and the progress
 * bar. If it ends without interruption, it may whistle and speak the name before swapping in M15.
 * The flags isPaused and isCanceled are shared by the buttons, lifecycle callbacks and timer
 * callbacks: a pause makes the live timer cancel itself on its next tick, continue builds a new
 * timer from timeRemaining, and previous/next jump to M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds; it also sets the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause; each timer callback checks it and stops the
     * countdown on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons, so a pending timer cannot load a second
     * fragment; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continue
     * builds; it is 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //ejercicio anterior para también mostrarlo
        ejercicio0Name = Dia04.ejercicio14;

        ejercicioName = Dia04.ejercicio15;
        ejercicioDesc = Dia04.desc15;
        ejercicioGif = Dia04.gif15;
        ejercicioVideo = Dia04.video15;

        // Get Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the entire GIF asset into memory. An IOException is ignored, so a missing
            // asset leaves the view without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Do nothing
        }

        // Exercise marker
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        // Marks this exercise's position with a red-tinted icon and a height of 100 pixels.
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Final copies, readable from the anonymous listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Info Action
        LinearLayout btInfo = view.findViewById(R.id.info);
        btInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Viewing details pauses the rest, so the timer stops at its next tick and
                // continue is needed to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Put information into the intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        // Text Pause
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Sound manager
        ttsManager = new TTSManager();
        // One speech manager per view, released in onDestroyView.
        ttsManager.init(getContext());

        // Pausa
        long durationMillis = duration * 1000;

        // pausa
        ImageView playPauseImageView = view.findViewById(R.id.pausa);
        playPauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no saved "voz" preference, voice prompts default to on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Previous
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags block the live timer from updating views or loading a fragment after
                // this jump.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Replace the fragment's view with a new view
                loadFragment(new M14());
            }
        });


        // Following
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping goes straight to M15, the same target as the finished countdown.
                loadFragment(new M15());
            }
        });

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue only acts when the countdown has been paused.
                if (!isPaused) return;
                // The previous timer may have cancelled itself already; cancelling here guarantees
                // a single active timer.
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last unpaused tick: 8,300 ms left gives a new 8,300 ms timer.
                // Its onFinish goes to M15 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share scaled to 100: duration 20 and 5,000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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

        // The first countdown starts immediately and runs for duration * 1000 ms, computed in int
        // arithmetic.
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated, so 4,999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or cancelled, the timer ends itself, and only continue starts a
                    // new one.
                    cancel();
                }

            }

            public void onFinish() {
                // A late finish after a pause or navigation does nothing.
                if (isPaused || isCanceled) return;

                // The "pito" whistle preference defaults to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; isPaused stays true, so the countdown still waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Cuando salgas del fragment para el gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background counts as a pause.
        isPaused = true;
    }

    // Replaces the main content with the given fragment
    public void loadFragment(Fragment fragment) {

        // Context from activity, within fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Needs an attached activity; commit schedules the change for later.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replacing content_main removes this fragment and leads to its onDestroyView.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView.
        ttsManager.shutDown();
    }



}
