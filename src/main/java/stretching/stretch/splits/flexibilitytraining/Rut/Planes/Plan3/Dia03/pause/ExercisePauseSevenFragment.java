/*
 * Runs the rest period ahead of the seventh Dia03 exercise: it shows that exercise's title and
 * looping animation, and counts down in 100 ms ticks on a seconds label and a progress bar. The
 * click handlers, the lifecycle callbacks and whichever timer is running share the isPaused and
 * isCanceled flags. Each timer reads them on every tick, and timeRemaining carries the last count
 * into the fresh timer that the continue button builds. Moves to another fragment only through
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.fragments.ExerciseSixthFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M7;

/**
 * Rest countdown shown before the seventh exercise of Dia03. After Dia03.timePause seconds it
 * whistles, announces the next exercise and swaps in M7.
 */
public class ExercisePauseSevenFragment extends Fragment {

    /**
     * Kept as a field so the click handlers and onStart, onStop and onPause all start and stop the
     * same animation.
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise and are copied from Dia03's static fields in onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Created for each view in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause length in whole seconds, which also scales the progress value, so it must be above
     * zero or each tick would divide by zero.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by continue; the timers read
     * it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which leave the screen; with isPaused it keeps
     * either onFinish from loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it starts at 0, so resuming before any
     * such tick builds a timer of zero length.
     */
    private long timeRemaining = 0;
    /**
     * Holds the running timer so continue can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio06;
        ejercicioName = Dia03.ejercicio07;
        ejercicioDesc = Dia03.desc07;
        ejercicioGif = Dia03.gif07;
        ejercicioVideo = Dia03.video07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;

        try {
            // Reads the GIF from the app's assets at the path in ejercicioGif; if it cannot be
            // opened or read, the exception is swallowed, no bytes are set and the screen carries
            // on without them.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and alpha but paints every visible pixel red, marking the
        // seventh step; its height is then set to 100 px on the existing layout params.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100; // 100 pixels

        // Snapshots of the upcoming exercise's data, taken now, that the info listener passes to
        // the detail screen.
        final String fTitulo = ejercicioName;
        final String fDesc = ejercicioDesc;
        final String fGif = ejercicioGif;
        final String fVideo = ejercicioVideo;

        LinearLayout linear = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops on its next tick and
        // stays stopped until continue is tapped after returning.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", fTitulo);
                intent.putExtra("desc", fDesc);
                intent.putExtra("gif", fGif);
                intent.putExtra("video", fVideo);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // "voz" gates every spoken prompt and "pito" the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia03.timePause is not a plain integer string.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, which flips the bar so its filled part is drawn from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied in int and then widened to long; a duration of 30 gives 30000 ms.
        final long timeMillis = duration * 1000;

        ImageView imgPause = view.findViewById(R.id.pausa);
        // Pause only raises the flag and stops the GIF; the timer ends on its next tick, and
        // timeRemaining keeps the last count for continue.
        imgPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        // Back: both flags are set before the swap so no timer callback acts, then the previous
        // exercise's name is spoken and its screen loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseSixthFragment());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // Forward: drops the rest of the pause, announcing and loading the upcoming exercise at
        // once, without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so tapping it while the count runs cannot start a
                // second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick that saw the flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with the same tick logic; this onFinish moves on to
                // M7 but plays no whistle and speaks no name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Started at once, so the countdown begins as soon as the view is created.
        countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are noticed here, so the timer stops on the first tick after a
                // flag is set, within 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29999 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms over one hundredth of the total gives the percentage left: with
                    // duration 30, 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A paused or canceled screen must not advance on its own.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible, even while the countdown
        // stays paused.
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
        // Leaving the screen, through the detail activity or a fragment replace, pauses the
        // countdown; onStart does not clear the flag, so only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity; getActivity() is
     * dereferenced, so the fragment must still be attached, and the commit is carried out
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is created if the view is
        // built again.
        ttsManager.shutDown();
    }
}
