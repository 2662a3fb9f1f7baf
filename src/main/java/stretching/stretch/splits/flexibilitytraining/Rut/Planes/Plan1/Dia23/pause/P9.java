/*
 * Runs the rest countdown shown before the exercise held in Dia23's 09 fields, loading its GIF
 * from assets and counting down Dia23.timePause seconds on a text view and a flipped progress bar.
 * Every listener and timer shares the two flags isPaused and isCanceled: a tick that finds either
 * set cancels its own timer, and onFinish then returns at once. Pause, the info panel and onPause
 * set isPaused. Continue starts a new timer from timeRemaining, the last count a live tick stored.
 * Back and forward set both flags and swap in M8 or M9, and a countdown that runs out also moves
 * to M9, whistling and speaking the name when the preferences allow.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.pause;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M9;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Raised by pause, info, onPause and both arrows, and lowered only by continue; every onTick
     * reads it and cancels its own timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons as they leave, so a leftover timer can't touch views or
     * load M9 a second time; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a live tick, used as the length of the timer continue builds.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer started, kept so continue can cancel it before replacing it.
     */
    private CountDownTimer activeTimer;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio08;
        ejercicioName = Dia23.ejercicio09;
        ejercicioDesc = Dia23.desc09;
        ejercicioGif = Dia23.gif09;
        ejercicioVideo = Dia23.video09;

        TextView titul = view.findViewById(R.id.titulo);
        titul.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset throws IOException, which is ignored; the GIF view
            // stays empty while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Pixel height set on the layout params before the first layout pass, which picks it up
        // without a relayout call.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened only after pausing, so the rest time holds while it
                // is shown and waits for continue afterwards.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; parseInt fails with NumberFormatException on a non-integer string, and a
        // value of zero would make the progress division below divide by zero.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped upside down, so the bar drains from the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int and widened to long, so 20 seconds gives 20000 ms.
        long milisegundos = duration * 1000;
        ImageView Cancelar = view.findViewById(R.id.pausa);
        Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is raised; the timer stops itself on its next tick, and
                // timeRemaining keeps the last live count.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView regresar = view.findViewById(R.id.left);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer stop and its onFinish return early,
                // so it can't load M9 on top of M8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // ejercicio0Name is Dia23.ejercicio08, the preceding entry, spoken before M8
                    // is loaded.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView avanzar = view.findViewById(R.id.right);
        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming cancels the paused timer and starts a new one from timeRemaining.
        // The new timer reads the same flags, so pause stops it the same way.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown runs, so extra taps can't stack timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Share of the full pause scaled to 100: with duration 20 and 15000 ms
                            // left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // This resumed timer moves straight to M9, skipping the whistle, the speech
                    // and the zeroing of the bar that the first timer does.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancel from inside the tick ends this timer permanently; resuming
                    // always builds a new one.
                    this.cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both pito and voz read as true when never saved.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused is left set, so the countdown waits for continue.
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
        // Going to the background pauses the countdown like the pause button, without the spoken
        // cue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() must be non-null; commit schedules
        // the swap rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; each recreated view builds a new one.
        ttsManager.shutDown();
    }

}
