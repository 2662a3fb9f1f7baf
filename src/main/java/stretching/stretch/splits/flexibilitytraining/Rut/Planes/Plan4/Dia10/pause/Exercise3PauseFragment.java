/*
 * Shows the rest countdown before the third exercise of day 10 and, when it ends, replaces itself
 * in content_main with Exercise3Fragment. The view shows the third exercise's name and GIF and
 * counts down Dia10.timePause seconds on a progress bar and a text timer. Flags isPaused and
 * isCanceled are shared by the buttons, onPause and both timers; each timer checks them every tick
 * and cancels itself once either is set. Unpaused ticks record the remaining milliseconds in
 * timeRemaining, and the continue button builds a new timer from that figure. Voice prompts follow
 * the "voz" preference and the final whistle follows "pito", both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.exercise.Exercise2Fragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.exercise.Exercise3Fragment;

public class Exercise3PauseFragment extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration; //in seconds
    /**
     * Remaining milliseconds saved by the latest unpaused tick; it is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * Turned true only by the left and right buttons as they navigate. It halts the timer and
     * keeps onFinish from replacing the fragment again.
     */
    private boolean isCanceled = false;

    private TTSManager ttsManager = null;
    /**
     * Raised by the pause and info buttons and by onPause, so the live timer cancels itself at its
     * next tick. Only the continue button lowers it.
     */
    private boolean isPaused = false;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    public Exercise3PauseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The second exercise's name, announced when the left button returns to it.
        ejercicio0Name = Dia10.ejercicio02;
        ejercicioName = Dia10.ejercicio03;
        ejercicioDesc = Dia10.desc03;
        ejercicioGif = Dia10.gif03;
        ejercicioVideo = Dia10.video03;

        TextView txtEjerName = view.findViewById(R.id.titulo);
        txtEjerName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // An unreadable asset only drops the IOException; the GIF view is left blank and
            // nothing else changes.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Colours the ejer3 icon red and gives it a height of 100 pixels, which applies at the
        // first layout because the view is not laid out yet.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;

        // Final locals so the info listener can capture the exercise data.
        final String titu=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Stop gifImageView
                gifImageView.stopAnimation();
                //Pause the countdown
                isPaused = true;

                // Starts the detail activity with this exercise's extras. When it closes, onStart
                // restarts the GIF but the countdown remains paused until continue is tapped.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //title
        TextView tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timePause is read as whole seconds; a value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One speech helper per view, paired with the shutDown call in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer; for example, "15" seconds becomes 15000.
        long duration2=duration * 1000;

        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Stop gifImageView
                gifImageView.stopAnimation();
                //Pause the countdown
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself and stops its onFinish
                // from loading a fragment after navigation.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to Exercise2Fragment after announcing that exercise's name.
                loadFragment(new Exercise2Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Ends the rest early and opens the third exercise.
                loadFragment(new Exercise3Fragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does nothing while the countdown is running, which keeps two timers from
                // existing at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The paused timer is cancelled above, and a new one restarts from the last
                // recorded remaining time.

                countDownTimer = new CountDownTimer(timeRemaining, 100l) {

                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));      // convert millis to second..
                            // Progress is measured against the full pause length, not against
                            // timeRemaining, so the bar picks up at the point where it was paused.
                            int progy=duration*10;
                            int progress = (int) (l/progy);
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer opens the exercise directly and skips the whistle, the
                        // spoken name and the progress reset done by the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new Exercise3Fragment());
                    }
                }.start();
            }
        });

        // Begins counting as soon as the view is built, with a tick every 100 ms.
        countDownTimer = new CountDownTimer(duration2, 100l) {

            @Override
            public void onTick(long l) {
                // Stopping here keeps timeRemaining at the last unpaused tick, which is the value
                // continue restarts from.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));      // convert millis to second..
                    int progy=duration*10;
                    // Maps the remaining time to 100 down to 0. For example, with duration 15,
                    // progy is 150, and 6000 ms left gives 40.
                    int progress = (int) (l/progy);
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle plays only when "pito" is on; it defaults to on.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar, since the final tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new Exercise3Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible again, for example after the
        // detail activity; timing is not resumed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment also pauses the countdown, so it stops at its next tick rather than
        // finishing unseen.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one and commits. It needs the host activity
     * from getActivity(), so this fragment must still be attached.
     */
    public  void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager that onCreateView created.
        ttsManager.shutDown();
    }
}
