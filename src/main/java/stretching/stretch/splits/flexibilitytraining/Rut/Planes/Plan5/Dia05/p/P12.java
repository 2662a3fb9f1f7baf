/*
 * Runs the rest countdown shown before exercise 13 of Dia05. onCreateView reads the texts and GIF
 * name from Dia05's static fields, shows the GIF and title, and starts a timer of Dia05.timePause
 * seconds that replaces this fragment with M12 when it runs out. The timer, the button listeners
 * and the lifecycle callbacks share the isPaused and isCanceled flags. Any tick that sees either
 * flag set cancels its own timer, and onFinish does nothing while either is set. Continue builds a
 * fresh timer from timeRemaining, and the left and right buttons jump at once to M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name comes from Dia05.ejercicio11 and is spoken when the left button leads back to
     * M11; the other four describe this step's exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * The pause button, the info panel, onPause and both arrow buttons set this flag, and only
     * continue clears it. A tick that sees it true cancels its timer instead of updating the
     * screen.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before they leave the screen, so a timer still running
     * can neither tick on nor navigate a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as saved by the last running tick. Continue starts its new timer from
     * this value, so a resume picks up where the display stopped, to within one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so that continue can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;

    /**
     * The timer is started last, after sharedPref, ttsManager and duration are set, because its
     * callbacks read all three.
     */
    @Override

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The screen shows and speaks whatever Dia05's static fields hold at the moment the view
        // is created.
        ejercicio0Name = Dia05.ejercicio11;
        ejercicioName = Dia05.ejercicio12;
        ejercicioDesc = Dia05.desc12;
        ejercicioGif = Dia05.gif12;
        ejercicioVideo = Dia05.video12;

        TextView ej = view.findViewById(R.id.titulo);
        ej.setText(ejercicioName);

        // solo para que cargue los gifs en la app //
        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole asset is read into memory and handed to the view as bytes. If it can't be
        // opened or read, the IOException is swallowed and the screen stays up without an
        // animation.
        try {
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in pixels and is set before the view is laid out.
        img.getLayoutParams().height = 100;


        // Final copies, taken once here, for the info listener to use.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout next = view.findViewById(R.id.info);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick while the detail activity is
                // open, and the rest only resumes when continue is pressed.
                isPaused = true;
                Intent go= new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", titu);
                go.putExtra("desc", des);
                go.putExtra("gif", g);
                go.putExtra("video", v);
                startActivity(go);
            }
        });



        TextView acervar = view.findViewById(R.id.textPausa);
        acervar.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as a string. A value that parseInt can't read throws
        // NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(Dia05.timePause); // Duration (in seconds) for this fragment

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration_ms = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the setting was stored as
                // false; "pito" works the same way for the whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes the old timer cancel on its next tick
                // and skip the navigation in onFinish, so the step is not replaced twice.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after something has set isPaused, so pressing it while the
                // countdown runs starts no second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick that would cancel
                // it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Each press after a pause starts a new timer from the saved time left, not from
                // the full pause.
                gifImageView.startAnimation();
                isPaused = false; // Reset isPaused to false
                isCanceled = false; // Reset isCanceled to false

                // Resume the countdown
                CountDownTimer resumeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the rest still left. With a 10 s pause,
                            // duration * 10 is 100, so 4300 ms left gives 4300 / 100 = 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it was paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // When the timer finishes, navigate to the next exercise
                        loadFragment(new M12());
                    }
                };
                countDownTimer = resumeTimer.start();
            }
        });

        // Start the initial countdown
        CountDownTimer initialTimer = new CountDownTimer(duration_ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same percent formula as the resume timer, so the bar runs from 100
                    // at the start down toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it was paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that was paused, or left behind by an arrow button, ends here with no
                // sound and no navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // When the timer finishes, navigate to the next exercise
                progressBar.setProgress(0);
                // commit() only schedules the replace, so this fragment's views stay alive until
                // the transaction runs.
                loadFragment(new M12());
            }
        };
        countDownTimer = initialTimer.start();


        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible, even if the countdown is still
     * paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // start the gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the gif animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the gif animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick and keeps onFinish from
        // navigating while the fragment is not resumed. The rest stays paused until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Swaps whatever fragment sits in R.id.content_main of the host activity for the given one.
     * The fragment must still be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; each new view creates its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
