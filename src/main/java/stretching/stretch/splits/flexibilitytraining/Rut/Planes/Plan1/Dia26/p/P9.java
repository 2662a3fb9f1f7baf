/*
 * Drives the rest countdown before the exercise held in Dia26.ejercicio09, taking its name,
 * description, GIF and video paths from static fields of Dia26. The view built in onCreateView
 * plays the GIF and starts a timer of Dia26.timePause seconds with a tick every 100 ms. Click
 * handlers, lifecycle callbacks and both timers share isPaused and isCanceled; once either is set,
 * the next tick cancels its timer, while timeRemaining holds the last accepted value for the
 * continue button to resume from. M9 replaces this fragment when an uninterrupted countdown ends
 * or the right arrow is pressed; the left arrow loads M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name names the previous exercise for the back announcement; the rest belong to the
     * coming exercise and go to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Made in onCreateView and released in onDestroyView, one engine per view.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a leftover timer stops itself and does nothing in onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms at the last accepted tick; the continue timer starts from it and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Newest timer, kept so continue can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, announced by the left arrow before loading M8.
        ejercicio0Name = Dia26.ejercicio08;
        ejercicioName = Dia26.ejercicio09;
        ejercicioDesc = Dia26.desc09;
        ejercicioGif = Dia26.gif09;
        ejercicioVideo = Dia26.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF asset is copied fully into memory; when opening or reading fails, no animation
        // appears but the timer still starts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights this exercise's icon in the layout's exercise row with a red tint and a
        // 100-pixel height.
        ImageView ejer9 = root.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = root.findViewById(R.id.info);
        // Pauses before opening the detail screen so the rest is kept while away; continue resumes
        // it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException, and 0 is not allowed because ticks
        // divide by duration * 10.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties in the other direction as progress drops from
        // 100.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example 45 seconds become 45000 ms.
        long tiempoCuentaregresiva = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        // The timer is not cancelled here; its next tick, within 100 ms, sees the flag and cancels
        // itself.
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Both flags go up before the replacement so the old timer stops and its onFinish cannot
        // load M9 later.
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only acts while paused, so repeated presses during a run do not stack timers.
                if (!isPaused) return;
                // Stops the previous timer even if it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; on finishing it loads M9 but plays no whistle and
                // speaks no name.
                CountDownTimer yourCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long msUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 4999 ms shows 4.
                            textView.setText(String.valueOf(msUntilFinished / 1000));
                            // Percent of the rest remaining: duration 45 and 9000 ms left give
                            // 9000 / 450 = 20.
                            int progress = (int) (msUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = msUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9()); //Tiempo resuelto//
                    }
                };
                countDownTimer = yourCountDownTimer.start();
            }
        });

        // Initial timer for the whole rest, started when the view is created.
        CountDownTimer yourCountDownTimer = new CountDownTimer(tiempoCuentaregresiva, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Interrupted timers finish with no effect; only a completed rest whistles, speaks
                // and advances.
                if (isPaused || isCanceled) return;
                // Whistle and voice are on unless the stored setting says false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9()); //Tiempo resuelto//
            }
        };
        countDownTimer = yourCountDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; the countdown stays paused until continue.
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Marks the countdown paused so it stops at its next tick when the screen loses focus.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity; the fragment must be
     * attached, as getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Shuts down the speech engine created for this view.
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
