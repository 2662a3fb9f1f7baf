/*
 * Runs the rest countdown that leads into the exercise held in Dia15's "12" fields. It shows that
 * exercise's title and looping GIF, then counts down Dia15.timePause seconds on a text field and a
 * reversed progress bar. When the countdown ends it whistles, speaks the exercise name and
 * replaces itself with M12. The pause, info, previous and next handlers share the isPaused and
 * isCanceled flags, which every timer checks on each tick to cancel itself. timeRemaining keeps
 * the last unpaused tick so continuar can start a fresh timer from there. Previous loads M11 and
 * next loads M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia15.timePause; it sets the starting time and
     * scales the progress bar.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Raised by pause, info, back, next and onPause; a tick that sees it true cancels its timer,
     * and continuar only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next, so the old timer neither updates the view nor navigates from
     * onFinish once this fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar's new timer starts from this
     * value, which stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Last timer started, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //declaraciones
        ejercicio0Name = Dia15.ejercicio11;
        ejercicioName = Dia15.ejercicio12;
        ejercicioDesc = Dia15.desc12;
        ejercicioGif = Dia15.gif12;
        ejercicioVideo = Dia15.video12;

        final TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // The asset path comes from Dia15.gif12; if it can't be opened or read, the
            // IOException is swallowed and the screen works without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise's slot in the layout with the red-tinted icon; the height of 100 is
        // in pixels, as LayoutParams expects.
        ImageView startImageView=view.findViewById(R.id.ejer12);
        startImageView.setImageResource(R.drawable.ic_ejercicios);
        startImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        startImageView.getLayoutParams().height= 100;

        // Final copies so the anonymous click listener below can capture them.
        final String  titu = ejercicioName;
        final String  des = ejercicioDesc;
        final String  g = ejercicioGif;
        final String  v = ejercicioVideo;

        LinearLayout inf=(LinearLayout)view.findViewById(R.id.info);
        // Opening the detail screen freezes the GIF and pauses the countdown; on return the user
        // must press continuar to resume it.
        inf.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo",titu);
                    intent.putExtra("desc",des);
                    intent.putExtra("gif",g);
                    intent.putExtra("video",v);
                    startActivity(intent);
            }
        });


        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as a positive integer: a non-number throws NumberFormatException here, and
        // the tick code divides by duration * 10.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180L);

        textView = view.findViewById(R.id.timer);

        // Inicializar Text To Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //contador
        final long time = (duration * 1000);


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the running timer sees it on its next tick (requested
                // every 100 ms) and cancels itself, leaving timeRemaining at that tick's value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the current timer stops
                // on its next tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                // Ignored unless paused, so pressing it during a running countdown does not start
                // a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; unlike the first timer, finishing this one plays no
                // whistle, speaks nothing and leaves the bar at its last value before loading M12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Percent of the pause still left: with duration 15 and l = 7500, 7500
                            // / 150 gives 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // First countdown over the full pause, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and speech are each gated by their own preference, both defaulting to
                // on.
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
        // Restarts only the GIF when the fragment becomes visible again; a countdown stopped by
        // onPause stays stopped until continuar is pressed.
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
        // Leaving the foreground pauses the countdown through the flag, the same way the pause
        // button does.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; getActivity() is used without a check, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper made in onCreateView; a recreated view builds a new
        // one.
        ttsManager.shutDown();
    }

}
