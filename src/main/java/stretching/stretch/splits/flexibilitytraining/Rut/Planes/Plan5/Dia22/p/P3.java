/*
 * Shows a timed rest screen before the third exercise of a day's routine, with its data taken from
 * the static 03 fields of Dia22 and the pause length from Dia22.timePause. When the countdown ends
 * uninterrupted, it whistles, announces the exercise and replaces itself with M3. The buttons and
 * lifecycle methods stop the countdown through the isPaused and isCanceled flags, which each tick
 * reads before cancelling itself. Continue builds a new timer from the last saved remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M3;

public class P3 extends Fragment {
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; continue does nothing
     * unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user jumped to another exercise, so no timer callback navigates afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded while running, used as the length of the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Whichever timer was started last, so continue can cancel it before creating a new one.
     */
    private CountDownTimer activeTimer;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the left button goes back.
        ejercicio0Name = Dia22.ejercicio02;
        ejercicioName = Dia22.ejercicio03;
        ejercicioDesc = Dia22.desc03;
        ejercicioGif = Dia22.gif03;
        ejercicioVideo = Dia22.video03;

        TextView ejerText = view.findViewById(R.id.titulo);
        ejerText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte [] gifData = null;
        try {
            // An unreadable asset leaves the gif view empty; the IOException is swallowed and
            // setup continues.
            gifData = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the ejer3 indicator in red with a height of 100 pixels, matching the 03 data
        // loaded above.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        final String  titu = ejercicioName;
        final String  des = ejercicioDesc;
        final String  g = ejercicioGif;
        final String  v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, which stops on its next tick and
                // waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView p = view.findViewById(R.id.textPausa);
        p.setText(R.string.preparate);


        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get pause duration in seconds
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the shrinking bar draw from the opposite end.
        progressBar.setRotation(180);


        // Set text view
        textView = view.findViewById(R.id.timer);

        // One speech helper per created view, shut down again in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total duration in milliseconds
        final long durationMillis = duration * 1000;

        // Pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;
                // Spoken cues are skipped only when the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Go back to the previous exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the timer from loading M3 after the user has gone back to M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        // Skip to the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping loads M3 immediately, the same screen the finished countdown would
                // open.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        // Continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // The old timer may have cancelled itself already; this keeps only the new one
                // alive.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Resume timer
                gifImageView.startAnimation();

                isPaused = false;
                // Clearing the flags is safe because the old timer is cancelled above; a new
                // timer continues from the saved remainder.
                isCanceled = false;
                // The new timer counts the saved remainder, for example 4200 ms left from a paused
                // 10 s rest. Its onFinish moves to M3 without the whistle or spoken name that the
                // first timer gives.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Update text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) ((millisUntilFinished) / ((duration*10)));
                            // Remaining time scaled to 100 at the start: for a 20 s pause, 20000 /
                            // 200 = 100 and 6000 / 200 = 30.
                            progressBar.setProgress(progress);

                            // Save time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a pause or jump, finishing does nothing.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Create timer
        final CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While running, each tick shows the remaining whole seconds and saves the
                // remainder; a set flag makes the timer cancel itself.
                if (!isPaused && !isCanceled) {

                    // Update text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) ((millisUntilFinished) / ((duration*10)));
                    progressBar.setProgress(progress);

                    // Save time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Only an uninterrupted countdown moves on automatically.
                if (isPaused || isCanceled) return;
                // Go on to the next exercise
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle controlled by the "pito" preference, on unless set to false.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise this rest leads into.
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        };

        // Start timer
        activeTimer = countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes on becoming visible, while the countdown waits for continue.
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
        // Leaving the screen freezes the countdown at timeRemaining.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; this fragment must still be attached to an
     * activity.
     */
    public void loadFragment(Fragment fragment) {

        // load fragment

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper that onCreateView initialised for this view.
        ttsManager.shutDown();
    }

}
