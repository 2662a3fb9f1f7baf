/*
 * Runs the rest countdown that comes before the exercise held in Dia04's exercise-14 fields, and
 * shows that exercise's name and GIF. The rest length in seconds comes from Dia04.timePause. A
 * CountDownTimer ticking every 100 ms updates the seconds label and the progress bar. If it ends
 * without interruption, it can whistle and speak the exercise name, then swaps in M14. The shared
 * flags isPaused and isCanceled tie the buttons, lifecycle callbacks and timer callbacks together:
 * a pause makes the running timer cancel itself on its next tick, continue starts a fresh timer
 * from timeRemaining, and previous/next jump to M13 or M14.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed in onCreateView; it is also the base of the divisor used for
     * the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; the timer callbacks read it and stop the
     * countdown on their next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so a timer that is still pending cannot also
     * replace the fragment; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value,
     * which stays 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //ejercicio anterior para también mostrarlo
        ejercicio0Name = Dia04.ejercicio13;

        ejercicioName = Dia04.ejercicio14;
        ejercicioDesc = Dia04.desc14;
        ejercicioGif = Dia04.gif14;
        ejercicioVideo = Dia04.video14;

        // Get Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by the GIF field into memory. If the asset cannot be
            // opened or read, the IOException is swallowed and the view stays without an
            // animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Do nothing
        }

        // Exercise marker
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        // Highlights this exercise's position marker with a red-tinted icon and a layout height of
        // 100, which is in pixels because layout params are.
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener read these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Info Action
        LinearLayout btInfo = view.findViewById(R.id.info);
        btInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the details screen counts as a pause, so the countdown halts on its next
                // tick until continue is pressed.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar drains toward the opposite side from its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Sound manager
        ttsManager = new TTSManager();
        // Created for each view and shut down in onDestroyView.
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
                // Voice prompts are on when the "voz" preference has never been saved.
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
                // Setting both flags keeps the running timer's tick and onFinish from loading
                // another fragment after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Replace the fragment's view with a new view
                loadFragment(new M13());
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
                // Skipping goes straight to M14, the same screen that the countdown loads when it
                // ends.
                loadFragment(new M14());
            }
        });

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue does nothing unless something has paused the countdown first.
                if (!isPaused) return;
                // The old timer may already have cancelled itself on a paused tick; cancelling it
                // here leaves only the new timer driving the views.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the last unpaused tick: paused at 12,400 ms left, a new 12,400 ms
                // countdown begins. Unlike the first timer, its onFinish loads M14 without the
                // whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share scaled to 100: with duration 30,
                            // 15,000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M14());
                    }
                }.start();

            }

        });

        // The first countdown starts as soon as the view is built and runs for duration * 1000 ms,
        // a product computed in int arithmetic.
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // The seconds shown are truncated, so 29,900 ms displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled state stops this timer from inside its own tick;
                    // resuming needs a new timer.
                    cancel();
                }

            }

            public void onFinish() {
                // Skipped after a pause or navigation, so a late finish cannot replace the
                // fragment.
                if (isPaused || isCanceled) return;

                // The whistle preference "pito" also defaults to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused stays set, so after the user returns the countdown
        // waits for continue.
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
        // Leaving the screen counts as a pause, so the timer halts itself on its next tick.
        isPaused = true;
    }

    // Replaces the main content with the given fragment
    public void loadFragment(Fragment fragment) {

        // Context from activity, within fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // getActivity() must still be attached here, and commit queues the transaction instead of
        // applying it at once.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replacing content_main removes this fragment, which leads to its onDestroyView.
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
