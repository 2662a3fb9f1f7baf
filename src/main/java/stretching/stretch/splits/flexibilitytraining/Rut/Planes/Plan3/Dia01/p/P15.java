/*
 * Runs the rest countdown shown before exercise 15 of Dia01. onCreateView reads that exercise's
 * name, description, GIF and video from static Dia01 fields and fills the shared pause layout. It
 * then starts a countdown of Dia01.timePause seconds that updates a text and a progress bar on
 * each tick. The pause, info, previous, next and continue buttons work with the timer only through
 * the isPaused and isCanceled flags and timeRemaining, and a running timer cancels itself on its
 * next tick once either flag is set. An unpaused finish may whistle and speak the exercise name,
 * then replaces this fragment with M15; previous and next jump to M14 or M15 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M15;

public class P15 extends Fragment {

    /**
     * Default preferences; "voz" (default true) gates every spoken cue and "pito" (default true)
     * gates the whistle at the end.
     */
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the preceding exercise's name, spoken when the user goes back; the other
     * four describe the upcoming exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia01.timePause; it also scales remaining
     * milliseconds into a progress value.
     */
    private int duration;
    /**
     * Set by pause, info, previous, next and onPause; any running timer checks it on each tick and
     * stops itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a late onFinish cannot load a second
     * fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, from which continue restarts. If the user
     * pauses before the first tick it is still 0, so continue finishes at once and loads M15.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio14;
        ejercicioName = Dia01.ejercicio15;
        ejercicioDesc = Dia01.desc15;
        ejercicioGif = Dia01.gif15;
        ejercicioVideo = Dia01.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed, leaving the GIF view empty while the
        // countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Tints the ejer15 marker red and sets its height to 100 px.
        ImageView ejer15 = root.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout item = root.findViewById(R.id.info);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause, and onPause also sets this flag, so
                // on return the timer stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia01.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30 * 1000 = 30000 ms.
        final long durationEx = duration * 1000 ;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag; the timer cancels itself on its next tick, about 100 ms
                // later at most, and timeRemaining keeps the last value seen.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes every timer's onFinish return early, so M14 is the only
                // fragment loaded.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView weiter = root.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so a running countdown is never duplicated.
                if (!isPaused) return;
                // Cancels the old timer directly in case its next tick has not yet run to stop it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Resumes from timeRemaining rather than the full duration; this timer's onFinish
                // goes straight to M15 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            timeRemaining = millisUntilFinished;
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50 and the full
                            // 30000 ms gives 100, so the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // First run, started as soon as the view is built.
        countDownTimer = new CountDownTimer(durationEx, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    timeRemaining = millisUntilFinished;
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Skipped when paused or cancelled, so pausing near the end or leaving by previous
                // or next never loads M15 a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused after onPause until continue is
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
        // Halts the countdown whenever the fragment leaves the foreground, for example while
        // DetailActCls is shown.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; called from previous,
     * next and both timers' onFinish.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is created each time the view
        // is built.
        ttsManager.shutDown();
    }
}
