/*
 * Runs the rest countdown shown before exercise 10 of day 18. It reads the exercise texts, GIF
 * asset and video from static fields of Dia18, counts Dia18.timePause seconds down on a 100 ms
 * CountDownTimer, and then replaces itself with M10. The buttons and lifecycle stop a running
 * timer only through the shared flags isPaused and isCanceled, which every tick checks before it
 * cancels itself. Pause keeps timeRemaining, and continue starts a fresh timer from that value.
 * Left and right skip the countdown and load M9 or M10 directly, and the TTS engine made for each
 * view is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed in onCreateView; it is also the divisor that scales the
     * remaining milliseconds to the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, onPause and the arrow buttons, and cleared only by continue, which is
     * the one way to restart counting.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow button leaves this screen, so any tick or finish that still arrives does
     * nothing.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a live tick; continue restarts from here, so every tick that
     * is not stopped must write it.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continue can cancel it before starting another and two timers
     * never both write timeRemaining.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the previous exercise, spoken when the left arrow goes back to M9.
        ejercicio0Name = Dia18.ejercicio09;
        ejercicioName = Dia18.ejercicio10;
        ejercicioDesc= Dia18.desc10;
        ejercicioGif = Dia18.gif10;
        ejercicioVideo = Dia18.video10;

        TextView exTitle = view.findViewById(R.id.titulo);
        exTitle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read fully into memory and handed to the view as bytes; if it
            // cannot be opened, the view stays empty and the rest of the screen still works.
            byte[] MV_array = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(MV_array);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView emImage = view.findViewById(R.id.ejer10);
        emImage.setImageResource(R.drawable.ic_ejercicios);
        emImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this is 100 px on any screen density.
        emImage.getLayoutParams().height = 100;

        // Final copies give the click listener the values as they were when the view was built.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown; after returning, the user
                // resumes it with continue.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia18.timePause is not a whole number, before any timer
        // starts.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn flips the bar, so the fill shrinks toward the opposite end as the rest runs
        // out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "10" gives 10000 ms for the first timer.
        final long mili = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on; only an explicit false for "voz" silences them.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Leaves without waiting for the countdown; the flags set above make the old timer
                // cancel on its next tick.
                loadFragment(new M9());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }});

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only a paused screen can be resumed, so taps while the timer runs start no extra
                // timers.
                if (!isPaused) return;
                // Stops the previous timer at once instead of waiting for it to see the flags on
                // its next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer cdt;
                cdt = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 10: at 7500 ms left, the text shows 7 and
                            // progress is 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M10 when it ends, without the
                        // whistle, spoken name or progress reset that the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                countDownTimer = cdt.start();
            }
        });

        /* [Start timer] */
        CountDownTimer cdt;
        cdt = new CountDownTimer(mili,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue stops this timer from outside. Every 100 ms tick checks the flags
                // and cancels itself, so a pause or a switch takes effect within one tick.
                if (isPaused||isCanceled) {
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
                // The whistle and the spoken name of the next exercise mark the end of the rest,
                // each behind its own preference that defaults to on.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer = cdt.start();
        /* [End timer] */

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the foreground stops the countdown within one tick and keeps timeRemaining for
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container; getActivity means this
     * fragment must still be attached, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView makes a new TTSManager, so it is released here when that view goes
        // away.
        ttsManager.shutDown();
    }
}
