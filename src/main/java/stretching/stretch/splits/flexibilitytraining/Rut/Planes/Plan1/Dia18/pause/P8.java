/*
 * Runs the rest countdown shown before the eighth exercise of day 18. It reads that exercise's
 * name, description, GIF and video from static fields of Dia18, plays the GIF, and counts down
 * Dia18.timePause seconds on a text view and a progress bar before replacing itself with M8. Two
 * flags, isPaused and isCanceled, are shared by the click handlers, the lifecycle callbacks and
 * the timers: pausing, navigating and onPause only set them, and each timer tick checks them and
 * cancels itself. Resuming builds a fresh timer from timeRemaining, the last value a running tick
 * stored. Speech goes through a TTSManager created in onCreateView and shut down in onDestroyView.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M8;

public class P8 extends Fragment {

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info link, both arrows and onPause, and cleared only by
     * continuar; a timer that sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow navigates away, so a still-running timer neither updates views nor loads
     * M8 from onFinish; continuar clears it again.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts the countdown from here,
     * and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, spoken when the left arrow returns to
        // M7; the other four describe the exercise that follows this pause.
        ejercicio0Name = Dia18.ejercicio07;
        ejercicioName = Dia18.ejercicio08;
        ejercicioDesc = Dia18.desc08;
        ejercicioGif = Dia18.gif08;
        ejercicioVideo = Dia18.video08;

        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // The GIF is read whole from the app assets by its path; if opening or reading fails
            // the exception is dropped and the view shows no animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final ImageView ejer8 = (ImageView) view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        int colorFilter = ContextCompat.getColor(getContext(), R.color.colorRojo);
        // Marks the ejer8 indicator with the colorRojo tint and a height of 100 pixels.
        ejer8.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams image8 = ejer8.getLayoutParams();
        image8.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen is open; it restarts only when
                // continuar is tapped, because onStart resumes the GIF but not the timer.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                P8.this.startActivity(myIntent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as its value falls.
        progressBar.setRotation(180.0F);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of 20 gives 20000.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        ImageView left = (ImageView) view.findViewById(R.id.left);
        ImageView right = (ImageView) view.findViewById(R.id.right);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        // Pausing does not cancel the timer itself: the next tick, at most 100 ms later, sees
        // isPaused and cancels, leaving timeRemaining at the last shown value.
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

        // Goes back to M7 and announces the previous exercise; isCanceled stops the running timer
        // from loading M8 afterwards.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        // Skips the rest of the pause and goes straight to M8, speaking the upcoming exercise's
        // name.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // Stops the old timer explicitly in case no tick has run since it was paused; once
                // the flags are cleared below, it would otherwise keep counting beside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Same 100 ms interval, starting from timeRemaining; unlike the first timer, its
                // onFinish plays no whistle and speaks nothing before loading M8.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4999 ms shows as 4.
                            long segundos = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(segundos));
                            // Remaining milliseconds over duration*10 gives the share of the pause
                            // left out of 100, e.g. duration 20: 20000/200 = 100 at the start,
                            // 5000/200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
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
                // Skipped once the user has paused or navigated, so a finishing timer cannot
                // override that choice.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P8.this.getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after onPause the countdown stays stopped until continuar
        // is tapped.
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
        // Leaving the screen stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main of the host activity; the fragment must
     * still be attached, because getActivity is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
