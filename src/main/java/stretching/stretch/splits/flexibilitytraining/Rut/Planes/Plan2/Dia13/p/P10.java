/*
 * Shows the rest screen that comes before the eleventh exercise of this day's routine. The
 * previous exercise's name, the exercise name, the description, the GIF and the video all come
 * from static fields of Dia13. It then counts down Dia13.timePause seconds and replaces itself
 * with M10 when the count ends. The isPaused and isCanceled flags are shared by the click
 * handlers, onPause and both timers, and each timer cancels itself on the first tick that finds
 * either flag set. timeRemaining keeps the last ticked value so that continue can build a fresh
 * timer from that point. The text-to-speech manager lives from onCreateView until onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M9;

public class P10 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue handler
     * clears it, and every timer tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through the left or right button, so the old timer's onTick and onFinish do
     * nothing once the fragment has been replaced.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last active tick. The continue handler restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the previous exercise, spoken when going back.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise, number 09, is used only by the back button. Every other field
        // refers to exercise 10.
        ejercicio0Name = Dia13.ejercicio09;
        ejercicioName = Dia13.ejercicio10;
        ejercicioDesc = Dia13.desc10;
        ejercicioGif = Dia13.gif10;
        ejercicioVideo = Dia13.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF asset is read whole into memory and handed to the view as bytes. If it can't be
        // opened, the IOException is dropped, the view stays blank and the rest of the screen
        // still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        //definicion de puntos de la rutina
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the highlighted marker is 100 px tall at any screen
        // density.
        ejercicio.getLayoutParams().height = 100;

        // Final copies so that the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. After returning it stays paused
                // until continue is pressed.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is a string of whole seconds, and a non-numeric value makes parseInt
        // throw here.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains from the other side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened to long, so 30 seconds gives 30000 ms.
        long milissegundos = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing does not cancel the timer directly; its next tick sees isPaused and
                // cancels itself. Speech plays unless the "voz" preference is false, which is the
                // default rule for every announcement here.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is swapped, so any pending timer callback
                // stays silent. Going back announces exercise 09 and loads M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment ejercicioFragment = new M9();
                loadFragment(ejercicioFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead announces exercise 10 and loads M10 at once, without waiting for
                // the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment ejercicioFragment = new M10();
                loadFragment(ejercicioFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown is running are ignored, so a second timer can't be
                // started alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The countdown resumes from the last ticked value with the same 100 ms step. Its
                // onFinish goes straight to M10, without the whistle, speech or progress reset of
                // the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 7450 ms shows as 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value runs from 100 toward 0 over the full pause. With duration
                            // 10, 7000 ms left gives 7000 / (10 * 10) = 70.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish that arrives after a pause or after navigation must not replace
                        // the fragment a second time.
                        if (isPaused || isCanceled) return;
                        Fragment ejercicioFragment = new M10();
                        loadFragment(ejercicioFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the full pause
        // length.
        countDownTimer = new CountDownTimer(milissegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before the next exercise is shown.
                progressBar.setProgress(0);
                Fragment ejercicioFragment = new M10();
                loadFragment(ejercicioFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF is restarted here; the countdown is left as it is.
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
        // Leaving the screen pauses the countdown. Coming back does not resume it; only the
        // continue button does.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container. The fragment must still
     * be attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that was set up in onCreateView.
        ttsManager.shutDown();
    }
}
