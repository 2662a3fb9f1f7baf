/*
 * Runs the rest countdown shown before the ninth exercise of day 18. It loads that exercise's
 * name, description, GIF and video from Dia18's static fields, animates the GIF, and counts down
 * Dia18.timePause seconds on a label and a progress bar, then replaces itself with M9. The click
 * handlers, lifecycle callbacks and timers share the isPaused and isCanceled flags: pause,
 * navigation and onPause just set them, and every tick of either timer checks them and cancels
 * when one is true. Continuing creates a new timer from timeRemaining, the value the last running
 * tick saved. A TTSManager made in onCreateView speaks cues and is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * True after pause, info, either arrow or onPause, and reset only by continuar; ticks cancel
     * their timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so a timer still running can neither redraw nor load M9 when it
     * finishes; continuar lowers it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Milliseconds remaining at the most recent unpaused tick, the starting point for continuar; 0
     * before any tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name belongs to the previous exercise and is spoken when going back to M8; the
        // rest describe the exercise after this pause.
        ejercicio0Name = Dia18.ejercicio08;
        ejercicioName = Dia18.ejercicio09;
        ejercicioDesc = Dia18.desc09;
        ejercicioGif = Dia18.gif09;
        ejercicioVideo = Dia18.video09;

        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // Reads the whole GIF asset into memory; an IOException is dropped, leaving the view
            // without an animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        int colorFilter = ContextCompat.getColor(getContext(), R.color.colorRojo);
        // Marks the ejer9 indicator with the colorRojo tint and a height of 100 pixels.
        ejer9.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams image9 = ejer9.getLayoutParams();
        image9.height = 100;

        // Final copies the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown; only continuar restarts
                // it, as onStart restarts just the GIF.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                P9.this.startActivity(myIntent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a decimal integer string, and
        // then no view is returned.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as the value drops.
        progressBar.setRotation(180.0F);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. timePause 15 gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        ImageView left = (ImageView) view.findViewById(R.id.left);
        ImageView right = (ImageView) view.findViewById(R.id.right);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        // No direct cancel here: the next tick, within 100 ms, finds isPaused and cancels, keeping
        // timeRemaining at the value last displayed.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Returns to M8, speaking the previous exercise's name; isCanceled keeps the running timer
        // from loading M9 too.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        // Ends the pause early and opens M9, speaking the next exercise's name.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so extra taps cannot create a
                // second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it was paused but has not ticked since; after the
                // flags are reset below it would otherwise run alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from timeRemaining with 100 ms ticks; its onFinish goes to M9
                // without the whistle or spoken name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncates toward zero, e.g. 2999 ms displays 2.
                            long segundos = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(segundos));
                            // Remaining ms divided by duration*10 is the share of the pause left
                            // out of 100, e.g. duration 15: 15000/150 = 100 at start, 3000/150 =
                            // 20 with three seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long segundos = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(segundos));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Does nothing if the user paused or navigated, so the user's choice wins over the
                // timer.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P9.this.getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, as the final tick may leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; a countdown stopped by onPause waits for continuar.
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
        // Stops the countdown at its next tick when the screen is left.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container; requires the fragment to
     * be attached, since getActivity is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine initialised in onCreateView.
        ttsManager.shutDown();
    }
}
