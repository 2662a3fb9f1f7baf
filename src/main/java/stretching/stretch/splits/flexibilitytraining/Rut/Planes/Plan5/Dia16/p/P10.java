/*
 * Runs the rest countdown screen for the exercise in Dia16's tenth slot: it shows that exercise's
 * title and looping asset GIF, links to a detail screen, and loads M10 when the countdown ends.
 * onCreateView builds the view and wires every listener, then starts a CountDownTimer. The
 * listeners and lifecycle callbacks share the isPaused and isCanceled flags and timeRemaining with
 * whichever timer is live. Pausing only sets a flag, and the running timer cancels itself on its
 * next tick. continuar then starts a new timer from the last recorded remaining time, while the
 * arrows jump to M9 or M10 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M9;

/**
 * All timing logic sits in onCreateView; the fields hold the state its anonymous callbacks keep
 * sharing after that method returns.
 */
public class P10 extends Fragment {
    /**
     * ejercicio0Name is the previous slot's name, spoken on the left arrow; the other four
     * describe the current slot.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pausa, info, onPause and the arrows; a live timer checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still running cannot load its own next fragment after
     * navigation has already happened.
     */
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Last millisUntilFinished seen by a running tick; continuar uses it as the length of the
     * replacement timer, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from static fields of Dia16, so they reflect whatever Dia16 held when this
        // view was created.
        ejercicio0Name = Dia16.ejercicio09;
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif = Dia16.gif10;
        ejercicioVideo = Dia16.video10;

        TextView titu = v.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed, leaving the GIF view empty while the rest of
        // the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView img = v.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks this slot in the layout's exercise strip; the height is in raw pixels.
        img.getLayoutParams().height = 100;

        final String FTitulo = ejercicioName;
        final String FDesc = ejercicioDesc;
        final String FGif = ejercicioGif;
        final String FVideo = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and it only resumes via continuar
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", FTitulo);
                detalle.putExtra("desc", FDesc);
                detalle.putExtra("gif", FGif);
                detalle.putExtra("video", FVideo);
                startActivity(detalle);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here, so no view is returned.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, e.g. duration 30 gives 30000.
        long milisegundos = duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so speech plays unless it was switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags go up before the swap so anything the old timer still delivers is ignored.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless the screen is paused, so repeated taps never stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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

                    // Unlike the first timer, finishing after a resume loads M10 with no whistle
                    // or spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment newFragment = new M10();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts at once, given the full pause length and 100 as its tick
        // interval.
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percentage of the pause left: with duration 30 and 15000 ms remaining, 15000
                    // / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // This is where a pause actually stops the timer, on the first tick after a
                    // flag is set.
                    cancel();
                }
            }

            public void onFinish() {
                // Covers a finish that arrives after a pause or navigation that no tick caught.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty regardless of what the last tick set.
                progressBar.setProgress(0);

                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continuar is pressed.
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
        // Leaving the screen also pauses the countdown, so returning from the detail activity
        // needs continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached; the new fragment replaces whatever occupies
        // content_main, and commit applies the swap asynchronously.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view gets its own speech engine and
        // releases it here.
        ttsManager.shutDown();
    }
}
