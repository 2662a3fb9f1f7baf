/*
 * Builds the rest screen from Dia21's static data for exercise 10, then runs one countdown at a
 * time through shared fields. isPaused and isCanceled stop the countdown, timeRemaining keeps the
 * milliseconds left so continue can restart from there, and duration scales the progress bar.
 * Pause, the info panel and onPause only raise isPaused. Previous and next also raise isCanceled
 * and swap in M9 or M10 at once. Speech goes through one TTSManager, created in onCreateView and
 * shut down in onDestroyView, and is gated by the "voz" preference; the whistle is gated by
 * "pito".
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M9;

/**
 * Rest screen shown before exercise 10 of Dia21. It counts down Dia21.timePause seconds, previews
 * the coming exercise, then replaces itself with M10. Only continue cancels a timer from outside;
 * each one stops itself on its next tick once isPaused or isCanceled is set.
 */
public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continue builds its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken only when previous is tapped; the other four fields
        // describe the coming exercise.
        ejercicio0Name = Dia21.ejercicio09;
        ejercicioName = Dia21.ejercicio10;
        ejercicioDesc = Dia21.desc10;
        ejercicioGif = Dia21.gif10;
        ejercicioVideo = Dia21.video10;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory. If the asset cannot be opened or read, the
        // exception is dropped and the screen still builds, just without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Mostrar imagen de la previa
        ImageView image= view.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so this icon's on-screen size changes with screen
        // density.
        image.getLayoutParams().height = 100;


        // Set OnClickListener for the exercise detail screen
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Raising isPaused here makes the countdown cancel itself on its next tick while
                // the detail activity is open. Back on this screen, the user must tap continue to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txt= view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is read as whole seconds. A non-numeric value throws NumberFormatException,
        // and the view is never built.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened, so 30 seconds gives 30000 ms.
        long countDownTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only the flag changes. The running timer cancels itself within one 100 ms tick,
                // and timeRemaining keeps its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) { // Default is TRUE

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Val previa
        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags stop the running timer before the fragment is swapped, so it cannot
                // also load M10 afterwards.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) { // Default is TRUE
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        // Val siguiente
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) { // Default is TRUE
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after a pause. While the countdown runs, extra taps are
                // ignored, so no second timer starts.
                if (!isPaused) return;
                // Cancels the old timer outright in case it has not yet reached the tick where it
                // would stop itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) { // Default is TRUE

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder. For example, a pause at 6400 ms left gives a
                // new 6400 ms timer with 100 ms ticks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Remaining ms divided by duration*10 gives the percent of the full
                            // rest still left. With a 20 s rest and 6400 ms left: 6400 / 200 = 32.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle, says nothing and
                        // leaves the bar at its last tick's value.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first timer starts while the view is being built and runs for the full rest.
        countDownTimer = new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 7999 ms shows "7".
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // If a pause or navigation arrived just before the end, returning here keeps a
                // second M10 from being loaded.
                if (isPaused || isCanceled) return;
                // SoundPool
                if (sharedPref.getBoolean("pito", true)) { // Default is TRUE
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) { // Default is TRUE
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, which the last tick can leave slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the screen is visible again; the countdown stays paused until
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, so it neither runs nor navigates in
        // the background. Continue resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // commit() schedules the swap of the content_main container rather than running it
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView set up for this view.
        ttsManager.shutDown();
    }

}
