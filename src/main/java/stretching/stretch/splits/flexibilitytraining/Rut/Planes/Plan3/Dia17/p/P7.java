/*
 * Runs the rest countdown that comes before the exercise held in Dia17's 07 fields (ejercicio07,
 * desc07, gif07, video07). The countdown length comes from Dia17.timePause in seconds. A 100 ms
 * CountDownTimer refreshes a seconds label and a rotated progress bar, records the time left, and
 * on finishing whistles, speaks the name and swaps in M7. Pausing, opening details and the
 * fragment's own onPause only raise isPaused, so the timer cancels itself at its next tick.
 * Continue starts a fresh timer from the saved time, and left or right leave at once for M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M7;

public class P7 extends Fragment {

    /**
     * Name taken from Dia17.ejercicio06, spoken by the left button just before M6 is loaded.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; the starting millisecond count and the progress divisor are both
     * derived from it.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * These flags are polled by the timers rather than stopping them directly, so a change takes
     * effect at the next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick; continue resumes from this value, so it starts at 0 until the
     * first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Refers to the most recently started timer, letting continue cancel it before creating a new
     * one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from static Dia17 fields when the view is created; this screen does not see
        // later changes to them.
        ejercicio0Name = Dia17.ejercicio06;
        ejercicioName = Dia17.ejercicio07;
        ejercicioDesc = Dia17.desc07;
        ejercicioGif = Dia17.gif07;
        ejercicioVideo = Dia17.video07;

        final TextView textViewTitulo = (TextView) rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // If the asset cannot be opened or read, the IOException is ignored and the screen
            // runs without an animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageList = (ImageView) rootView.findViewById(R.id.ejer7);
        imageList.setImageResource(R.drawable.ic_ejercicios);
        // Paints the ejer7 icon solid red through SRC_IN, then fixes its height at 100 pixels.
        imageList.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        imageList.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener below capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts through this flag while the details activity is open and
                // resumes only through continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textViewPause = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string, so
        // view creation fails on anything else.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink towards the opposite side as progress
        // drops.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "15" makes this 15000 ms.
        final long millis = (duration) * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech depends on the "voz" preference, treated as on when it has never been
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is raised too, so a finish that lands at the same moment returns
                // early instead of replacing the fragment a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard stops continue from doing anything while a countdown is already
                // running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remaining time; its onFinish goes straight to M7, skipping
                // the whistle and the spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration × 10 is one percent of the pause in milliseconds: with 15
                            // seconds the divisor is 150, so 15000 ms gives 100 and 7500 ms gives
                            // 50.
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
                };
                countDownTimer = timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels it, the countdown stops only through these
                // flags, which are checked every 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated, so 2999 ms left displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" preference gates the whistle and is on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared explicitly because the final tick may leave the bar slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown halted by onPause needs continue to run again.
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

        // Any pause of the fragment, including one caused by the details activity, stops the
        // countdown through this flag.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever occupies content_main; commit queues the
     * transaction instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built for this view, since onCreateView creates a new one each
        // time.
        ttsManager.shutDown();
    }
}
