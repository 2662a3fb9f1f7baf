/*
 * Runs a timed rest screen that shows exercise 10's title and GIF from Dia08, counts down
 * Dia08.timePause seconds on a label and a progress bar, then whistles, speaks the exercise name
 * and replaces itself with M10. The pause, continue, back and skip buttons, the details row and
 * onPause steer the countdown through two shared flags, isPaused and isCanceled, which each tick
 * checks before it updates the screen. timeRemaining keeps the last tick's value so continue can
 * start a new timer from where the old one stopped. Voice and whistle follow the voz and pito
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;

    /**
     * Rest length in seconds, parsed from Dia08.timePause; it also scales the progress value in
     * every tick.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    //CouDown
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the details row, onPause and both skip buttons, and cleared only by
     * continue; a tick that sees it set cancels its own timer and leaves timeRemaining unchanged.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons, which leave the screen; it also makes onFinish return
     * early, so a finish that arrives afterwards loads no second fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last running tick, used as the start point for continue; it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The countdown most recently started, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the previous exercise's name is taken from slot 09, for the back button's
        // announcement; everything else describes exercise 10.
        ejercicio0Name = Dia08.ejercicio09;
        ejercicioName = Dia08.ejercicio10;
        ejercicioDesc = Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed and the screen still
        // appears, with no GIF bytes set.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        // Marks the icon with id ejer10 by giving it the red tint and a height of 100 pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer10);

        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gifPath= ejercicioGif;
        String videoPath= ejercicioVideo;

        LinearLayout layoutRow1 = view.findViewById(R.id.info);
        // Opening the details sets isPaused before leaving, so the countdown stops at its next
        // tick and does not resume on return until continue is pressed.
        layoutRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);

                startActivity(intent);
            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        //CouDown

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, before
        // any timer or button is set up.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its fill from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic, e.g. a 30 second rest gives 30000.
        long start = duration *1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only while paused; cancelling the previous timer first keeps two
                // countdowns from ticking at once before a new one starts from timeRemaining.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // The resumed countdown ticks every 100 ms like the first one, but when it
                // finishes it loads M10 without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left, on a 0 to 100 scale: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // Pause only sets the flag; the running timer cancels itself at its next tick, about 100
        // ms later, with timeRemaining holding where it stopped.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Back stops the countdown for good, announces the previous exercise and loads M9 in place
        // of this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment f9 = new M9();
                loadFragment(f9);
            }
        });

        // Skip ends the rest early, announcing this exercise and loading M10 just as a finished
        // countdown would.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment f10 = new M10();
                loadFragment(f10);
            }
        });

        // The first countdown starts at once from the full rest length.
        CountDownTimer countDownTimer = new CountDownTimer(start, 100) {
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
                // Both preference keys default to true, so the whistle and the voice play unless
                // they have been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment f10 = new M10();
                loadFragment(f10);
            }
        };
        // Stored so that continue can cancel this timer.
        activeTimer = countDownTimer.start();

        return view;
    }

    /**
     * The GIF restarts whenever the screen becomes visible again, though the countdown stays
     * paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused, so the countdown halts at its next tick instead of running
     * on in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Load Fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement runs after commit returns; removing this fragment then calls its onPause
        // and onDestroyView.
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Releases the TTS engine that onCreateView creates each time the view is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
