/*
 * Runs the timed rest screen shown before an exercise. It loads the exercise's title, GIF and
 * detail data from static fields of Dia07, then counts down a pause length parsed from
 * Dia07.timePause, updating a seconds label and a progress bar on each tick. The flags isPaused
 * and isCanceled are shared by the click handlers, onPause and both timers: a tick that sees
 * either flag set cancels its own timer, and onFinish ignores the end. When the first countdown
 * ends it can whistle and speak the exercise name, then swaps in M4; the arrow buttons jump to M3
 * or M4 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref ;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; continuar acts only while
     * this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running after the replace neither updates
     * the old view nor loads a second fragment from onFinish; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continuar restarts from here, and it is still
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Asignamos el titulo del ejercicio en esta pausa
        this.ejercicio0Name = Dia07.ejercicio03;
        this.ejercicioName = Dia07.ejercicio04;
        this.ejercicioDesc = Dia07.desc04;
        this.ejercicioGif = Dia07.gif04;
        this.ejercicioVideo = Dia07.video04;

        TextView tituloView = (TextView) view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened or read, the
            // IOException is swallowed and the view shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the ejer4 icon red; the height of 100 is in pixels, set directly on the existing
        // layout params.
        ejercicio.getLayoutParams().height = 100;

        // Local copies of the fields, captured by the info click listener for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Abre el detalle del ejercicio
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // Opening the detail screen pauses the countdown, and it stays stopped until
                // continuar is pressed after coming back.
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
        // timePause must hold a positive whole number of seconds: parseInt throws on other text,
        // and each tick divides by duration * 10.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Drawn rotated by 180 degrees, so the bar shrinks toward the opposite end as its value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Started here and released in onDestroyView, so each created view has its own speech
        // engine.
        ttsManager.init(getContext());

        long totalMilis = duration * 1000;

        //Control de Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer notices it on its next tick and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Control Conteo patras EJERCICIO
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace so that any running timer cancels on its
                // next tick and its onFinish returns early.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        //Control Conteo Adelante EJERCICIO
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        //Control Continuar ejercicio
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while the countdown runs, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer is cancelled above, and a new one starts from the value the
                // last tick saved. When it finishes it goes straight to M4, without the whistle or
                // the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining,100){
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with the full pause length and
        // a 100 ms interval.
        countDownTimer = new CountDownTimer(totalMilis,100){
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, 30000 ms left gives 100 and 15000 ms gives 50, so the
                    // value falls from 100 to 0; the label shows whole seconds truncated, so 999
                    // ms shows 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else{
                    // Stops this timer for good; a later continuar builds a new one from
                    // timeRemaining.
                    cancel();
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the whistle and the spoken name default to on when the "pito" and "voz"
                // preferences have never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is visible again; the countdown needs continuar.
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
        // Leaving the screen pauses the countdown, so it cannot expire and switch fragments while
        // the user is away.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity is dereferenced; the new fragment
        // replaces whatever is in content_main, with no back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
