/*
 * Runs a timed rest countdown ahead of one exercise. The exercise's title, description, GIF and
 * video come from the Dia07 static fields numbered 12. onCreateView builds the screen, wires the
 * buttons and starts a timer of Dia07.timePause seconds that updates a number and a progress bar
 * every 100 ms. When that timer ends, a whistle and the spoken exercise name may play, and an M12
 * fragment replaces this one. Every click handler, lifecycle callback and timer shares isPaused
 * and isCanceled; a timer that sees either one set cancels itself on its next tick, while
 * timeRemaining keeps the count so the continue button can restart from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M12;

public class P12 extends Fragment {

    /**
     * Spoken when the left arrow is tapped; read from Dia07.ejercicio11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration; //Seconds
    /**
     * Raised by pause, info, the arrows and onPause; continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer stopped for navigation neither ticks nor swaps
     * fragments in onFinish; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, so a resume starts within 100 ms of where the
     * count stopped.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer; continue cancels it before starting a replacement so the old and new
     * timers do not both tick.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio11;
        ejercicioName = Dia07.ejercicio12;
        ejercicioDesc = Dia07.desc12;
        ejercicioGif = Dia07.gif12;
        ejercicioVideo = Dia07.video12;

        final TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it cannot be opened, the IOException is
            // caught and the screen carries on without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicioImagen = (ImageView)view.findViewById(R.id.ejer12);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Fixes the icon's layout height at 100 pixels after tinting it with colorRojo via SRC_IN.
        ejercicioImagen.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the count; coming back does not resume it,
                // since only continue clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", gif);
                mIntent.putExtra("video", video);
                startActivity(mIntent);
            }
        });

        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia07.timePause); //Seconds

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turned half a turn so the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds, computed as int then widened: a timePause of 30 gives
        // 30000.
        long duracion = (duration) * 1000;

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView flecha1 = (ImageView)view.findViewById(R.id.left);
        flecha1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the swap so the running timer cancels and its onFinish
                // returns without loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView flecha3 = (ImageView)view.findViewById(R.id.right);
        flecha3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the count and goes straight to M12 after announcing this
                // exercise.
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the count is running does nothing, so it cannot start a second
                // timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved time: with duration 30 and 12400 ms left, it shows 12
                // and progress 12400 / 300 = 41.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int val = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(val);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed count ends by loading M12 directly, without the whistle,
                        // announcement or progress reset of the first timer.
                        loadFragment(new M12());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest left, since millis / (duration × 10) equals millis × 100
                    // / (duration × 1000): with duration 30, 15000 ms left gives 50.
                    int val = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(val);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle only when the "pito" preference is on, which is its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the count until the user taps continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Replaces the fragment in R.id.content_main of the host activity and commits, so the
        // fragment must still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new view creates a new one.
        ttsManager.shutDown();
    }
}
