/*
 * Runs a rest countdown before exercise 15 of Dia15. It shows that exercise's title and GIF,
 * counts down Dia15.timePause seconds, then whistles, speaks the name and replaces itself with
 * M15. Buttons and lifecycle callbacks reach the running CountDownTimer only through the flags
 * isPaused and isCanceled, and the timer cancels itself on its next tick. Continuar builds a fresh
 * timer from timeRemaining, which each live tick keeps current. The left and right buttons jump at
 * once to M14 or M15. The TTSManager made in onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M15;

public class P15 extends Fragment {
    /**
     * Pause length in seconds from Dia15.timePause; used both for the first timer's span and as
     * the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise, spoken when the left button goes back to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * These two flags are only read by the timers' ticks and onFinish. Setting either one makes the
     * running timer cancel itself on its next tick, within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; continuar resumes from here, and it is 0 before any
     * tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name=Dia15.ejercicio14;
        ejercicioName=Dia15.ejercicio15;
        ejercicioDesc=Dia15.desc15;
        ejercicioGif=Dia15.gif15;
        ejercicioVideo=Dia15.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] gifBytes = null;
        try {
            // Loads the GIF asset named by ejercicioGif fully into a byte array; an IOException is
            // swallowed, leaving the screen without animation.
            gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }


        final ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer15);

        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // The ejer15 icon gets the colorRojo tint and a fixed 100-pixel height set on its layout
        // params before the first layout.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;


        // Locals hold these values so the info listener captures them at view creation.
        String titu  = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Showing the detail screen stops the GIF and sets isPaused; the timer stops on
                // its next tick and needs continuar to restart.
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

        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" gates every spoken cue and "pito" the end whistle, each true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia15.timePause); //segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks toward the opposite end as progress drops from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A new TTSManager is initialised on each view creation and released in onDestroyView.
        ttsManager.init(getContext());


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause just raises isPaused; timeRemaining already holds the time left, and the
                // timer cancels on its next tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is also raised so the old timer's onFinish bails out and cannot load
                // M15 after going back.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flags as the left button; announces this screen's exercise and jumps to M15
                // without waiting.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new  M15());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless paused, which prevents a second timer while one runs; the
                // previous timer is cancelled before the new one starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Resumes from timeRemaining with 100 ms ticks; this onFinish loads M15 with no
                // whistle, no spoken name and no bar reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage remaining: with duration 20 the divisor is 200, so 5000
                            // ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new  M15());
                        // Cuando el tiempo se acaba
                    }
                }.start();
            }
        });

        // The first timer covers the whole pause, e.g. timePause "20" gives 20000 ms, ticking
        // every 100 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated each live tick so a pause loses at most one 100 ms step.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If the user paused or navigated away, a finishing timer stops here instead of
                // loading M15.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) { //cuando termina el tiempo el pitido
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared before the swap because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M15());
                // Cuando el tiempo se acaba
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando se inicia el fragment
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando se detiene el fragment
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF y pausar el temporizador
        gifImageView.stopAnimation();
        // Sending the app to the background stops the countdown on its next tick; returning
        // restarts the GIF via onStart but not the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main of the host activity; the commit executes
        // later, so this fragment runs on until then.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine from onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
