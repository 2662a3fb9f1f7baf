/*
 * Runs the rest countdown before the exercise held in Dia14's tenth slots: it shows that
 * exercise's title and looping GIF, counts down Dia14.timePause seconds, then replaces itself with
 * M10. The timers, the pause, continue and skip buttons, and onPause coordinate only through the
 * shared isPaused and isCanceled flags and timeRemaining. A running timer checks those flags on
 * each tick and cancels itself. Continue restarts the count from timeRemaining with a fresh timer,
 * while left and right jump straight to M9 or M10. Speech and the whistle depend on the "voz" and
 * "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * Set by pause, info, skip and onPause; a running timer that sees it true cancels itself on
     * its next tick, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons so that a stopped timer's onFinish returns without loading
     * another fragment; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last normal tick, which is where continue resumes from; it stays
     * 0 if the count is paused before its first tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, kept so continue can cancel it before starting another;
     * pausing leaves it alone.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is only spoken when left returns to M9; the other four describe the
        // exercise shown on this screen.
        ejercicio0Name = Dia14.ejercicio09;
        ejercicioName = Dia14.ejercicio10;
        ejercicioDesc = Dia14.desc10;
        ejercicioGif = Dia14.gif10;
        ejercicioVideo = Dia14.video10;
        TextView titleView = (TextView) rootview.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = (GifImageView) rootview.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory for the view; a missing or unreadable asset is
            // ignored, leaving no animation while the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer10 icon with a red tint and sets its height to 100 pixels through its
        // layout params before the view is first laid out.
        ImageView ejer10 = (ImageView) rootview.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = ejer10.getLayoutParams();
        layoutParams.height = 100;

        // Final copies for the listener below, which passes these four values as extras to the
        // detail screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout actButton = rootview.findViewById(R.id.info);
        actButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail activity opens makes the countdown stop itself; after
                // returning, the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textView1 = rootview.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; Integer.parseInt throws NumberFormatException if the value is
        // not a plain integer.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = rootview.findViewById(R.id.progressBar);
        // Rotated 180 degrees, which mirrors the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = rootview.findViewById(R.id.timer);

        // Created here and shut down in onDestroyView, so speech lives as long as this view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long millis = duration * 1000;

        ImageView pausar = (ImageView) rootview.findViewById(R.id.pausa);
        // Only sets the flag: the current timer notices it on its next tick and cancels itself,
        // and timeRemaining keeps the value from the tick before.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = (ImageView) rootview.findViewById(R.id.left);
        // Sets both flags so the running timer stops and its onFinish returns early, then speaks
        // the M9 name and swaps that fragment in.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView derecha = (ImageView) rootview.findViewById(R.id.right);
        // Same flag handling as left, but it speaks this screen's exercise and loads M10 at once,
        // skipping the rest of the count.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) rootview.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue while counting cannot start a second
                // timer.
                if (!isPaused) return;
                // Cancels the stored timer directly in case it has not ticked since the pause, so
                // it cannot keep counting alongside the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time with the same 100 ms step; its onFinish only checks
                // the flags and loads M10, without the whistle or speech of the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        // Continue cancels the stored timer. Pause, skip and onPause stop timers
                        // only through these flags.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Share of the rest left: with duration 30 and 15000 ms remaining,
                            // 15000 / 300 gives 50, falling from about 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                // Stored so a later continue can cancel this timer.
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown starts from the full rest length as soon as the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish()
            {
                // A paused or skipped count must not advance; otherwise it whistles and speaks the
                // next exercise, each only if its preference is on, and clears the bar.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        activeTimer = countDownTimer.start();

        return rootview;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown stays paused
        // until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Sets the flag so the timer stops itself while the fragment is not in front; resuming
        // needs the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment, which ends this fragment's
     * view and so reaches onDestroyView.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView.
        ttsManager.shutDown();
    }
}
