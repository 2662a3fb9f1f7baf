/*
 * Runs the timed rest screen that comes before the exercise Dia26 holds as ejercicio06, showing
 * that exercise's title, GIF and detail link while counting down Dia26.timePause seconds, then
 * replacing itself with M6. The back and forward controls jump to M5 or M6 at once. The pause,
 * info and back/forward controls and onPause only set shared flags, and each running timer checks
 * those flags on every tick and cancels itself. continuar starts a new timer from the last ticked
 * remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; the tick
     * handlers read it and cancel their own timer, so setting it stops the countdown one tick
     * later.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away; onFinish checks it, so a timer that still ends after
     * navigation can't load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds; also the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from here, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Always the last timer started, so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 05 name is used only for the back button's announcement; everything shown comes from
        // the 06 entries.
        ejercicio0Name = Dia26.ejercicio05;
        ejercicioName = Dia26.ejercicio06;
        ejercicioDesc = Dia26.desc06;
        ejercicioGif = Dia26.gif06;
        ejercicioVideo = Dia26.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The whole asset is read into a byte array for the view; if it can't be opened or read
        // the exception is swallowed and the GIF area stays blank while the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights this screen's own marker, ejer6, in red and sets its height to 100 pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses through the flag, so on return the countdown stays
                // stopped until continuar is pressed.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" settings default to true, so voice and whistle are on unless turned
        // off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the falling progress value shrinks the bar from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 10 seconds gives 10000 ms, ticking every 100 ms.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and GIF change here; the timer cancels itself on its next tick,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating so neither onTick nor onFinish of the running
                // timer acts after the replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause to M6 and speaks the next exercise's name as a
                // normal finish does, but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so repeated presses can't start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press after a pause starts a new timer from the last value that was ticked.
                // The earlier timer is cancelled above, as isPaused alone stops it only on its
                // next tick. Unlike the first timer, finishing here plays no whistle and makes no
                // announcement.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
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
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // cancel() from inside the tick is what actually stops this timer; pause, info,
                // left and right never call it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Percent of time left: with duration 10, 7500 ms gives 7500 / 100 = 75, and
                    // the label shows 7500 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Normal end: optional whistle, the next exercise's name spoken, the bar emptied,
                // then M6 loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment( new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through continuar.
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
        // Leaving the screen counts as a pause, stopping the timer on its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps this fragment out of the activity's content_main container; shared by the back,
     * forward and finish paths.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // begin a FragmentTransaction to replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, since each view build makes its own TTSManager.
        ttsManager.shutDown();
    }
}
