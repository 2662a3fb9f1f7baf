/*
 * Runs the timed rest screen shown before the exercise held in Dia17's 06 fields (ejercicio06,
 * desc06, gif06, video06), counting down the number of seconds parsed from Dia17.timePause. A
 * CountDownTimer ticking every 100 ms updates a seconds label and a progress bar. When it runs
 * out, it whistles, speaks the exercise name and replaces this fragment with M6. Pause, info and
 * onPause only set isPaused, which the running timer sees on its next tick and then cancels
 * itself. Continue starts a new timer from timeRemaining, while left and right jump straight to M5
 * or M6.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M6;

public class P6 extends Fragment {

    /**
     * Holds the name from Dia17.ejercicio05, which the left button speaks before it loads M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, used both to build the starting milliseconds and as the
     * divisor for the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read only inside the timers' onTick and onFinish, so setting either one stops
     * a running countdown within about 100 ms and makes its finish step return early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continue restarts from here, so a
     * pause loses at most one tick interval.
     */
    private long timeRemaining = 0;
    /**
     * Keeps whichever timer was started last, so continue can cancel it before starting its
     * replacement and two timers do not both drive the view.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read from static Dia17 fields once, at view creation; later changes
        // to them are not picked up by this view.
        ejercicio0Name = Dia17.ejercicio05;
        ejercicioName = Dia17.ejercicio06;
        ejercicioDesc = Dia17.desc06;
        ejercicioGif = Dia17.gif06;
        ejercicioVideo = Dia17.video06;

        final TextView textViewTitulo = (TextView) rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // A missing or unreadable asset throws IOException, which is swallowed, leaving the
            // GIF view blank while the rest of the screen still works.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageList = (ImageView) rootView.findViewById(R.id.ejer6);
        imageList.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it red, marking the ejer6 slot; the height
        // assigned next is in pixels.
        imageList.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        imageList.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown through the flag, and only the continue
                // button restarts it afterwards.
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

        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains towards the opposite edge as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20 × 1000 = 20000 ms.
        final long millis = (duration) * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless it has been
                // switched off.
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
                // Setting both flags makes a timer finish that coincides with this click return
                // early instead of loading a second fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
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
                loadFragment(new M6());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after something has paused the countdown, so it cannot start
                // a second timer alongside a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from timeRemaining, not the full length, and its
                // onFinish only loads M6, without the whistle or spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4900 ms left shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a percentage of the full pause: with duration
                            // 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Started as soon as the view is built, so the countdown begins when the screen appears.
        CountDownTimer timer = new CountDownTimer(millis, 100) {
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

                // The "pito" preference controls the whistle and also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Set to zero explicitly because the last tick can leave a small non-zero value on
                // the bar.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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

        // Anything that pauses the fragment, such as the details activity opening on top, stops
        // the countdown through this flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; commit schedules the change rather than applying
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes a new TTSManager each time, so each one is shut down here when its
        // view is destroyed.
        ttsManager.shutDown();
    }
}
