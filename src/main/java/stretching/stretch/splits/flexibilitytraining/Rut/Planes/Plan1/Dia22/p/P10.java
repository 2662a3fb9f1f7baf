/*
 * Runs the rest countdown shown before the tenth exercise of the Dia22 routine, then hands the
 * main content area to the M10 fragment. onCreateView fills the screen from static Dia22 fields,
 * plays the exercise GIF from assets and starts a 100 ms CountDownTimer whose ticks drive the
 * seconds label and the progress bar. The buttons and lifecycle callbacks share the isPaused and
 * isCanceled flags and timeRemaining. Pausing only raises a flag, the running timer cancels itself
 * on its next tick, and continuing builds a new timer from the last remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the info and pause buttons, the previous and next buttons and onPause; a running
     * timer stops on its next tick, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the previous and next buttons together with isPaused, so a timer that still fires
     * after navigation neither ticks on nor loads a fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; the continue button restarts from this value,
     * which stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in whole seconds, also the divisor that turns remaining milliseconds into a
     * progress value.
     */
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name spoken by the previous button; the other four fields describe
        // the exercise this rest leads into.
        ejercicio0Name = Dia22.ejercicio09;
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF name from Dia22 is used as an asset path, and the whole file is read into
            // memory and handed to the view as bytes.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Marks the tenth exercise icon with the red-tinted exercise drawable and a 100 px height,
        // so the current position in the sequence stands out.
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the values it sends as intent
        // extras to the detail screen.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the rest: the countdown stops on its next tick
                // and does not resume on return until continue is tapped.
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

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        // Preferencias (voz, pito)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get duration pause
        duration = Integer.parseInt(Dia22.timePause);
        // Init progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        // Init timer
        textView = view.findViewById(R.id.timer);
        // Init voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration comes from Integer.parseInt on Dia22.timePause, which throws
        // NumberFormatException unless that string is a plain integer; a value of 30 gives 30000
        // ms for the first timer.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // Voice prompts stay on unless the "voz" preference is set to false; the same
                // check guards every spoken message here.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Botón EJERCICIO ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer on its next tick and makes its
                // onFinish return early, so it cannot also load M10 after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        // Pasar de ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so extra taps cannot start a second timer
                // beside the first.
                if (!isPaused) return;
                // The old timer may not have reached a tick since the pause; cancelling it here
                // keeps it from running on once the flags are cleared below.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining: paused with 12400 ms left, the new timer starts at
                // 12400 ms and the label reads 12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // millisInFuture: total miliseconds, countDownInterval = every n time
                    public void onTick(long millisUntilFinished) { // Cada vez que pasa un intervalo (100)
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Publicar valor en el textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Tranforma los ml a porcentaje y lo pasa al progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 and 15000 ms left, the progress is 15000 / 300 = 50
                            // out of 100.
                            progressBar.setProgress(progress);

                            // Stored only on running ticks, so continuing starts from the value
                            // last shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() { // Después del último intervalo
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's onFinish, this one loads M10 without the
                        // whistle, the voice prompt or zeroing the bar.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Activa el timer/progressbar
        countDownTimer = new CountDownTimer(millisInFuture, 100) { // millisInFuture: total miliseconds, countDownInterval = every n time
            public void onTick(long millisUntilFinished) { // Cada vez que pasa un intervalo (100)
                // The flags are read only here and in onFinish, so a pause takes effect within one
                // 100 ms interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Publicar valor en el textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Tranforma los ml a porcentaje y lo pasa al progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() { // Después del último intervalo
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is false, then the next exercise name is spoken
                // before the fragment is replaced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause is not resumed here.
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
        // Leaving the screen pauses the rest, so the timer cancels itself on its next tick instead
        // of navigating in the background.
        isPaused = true;
    }

    // Carga el fragmento indicado en el contenido principal
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise; the given
        // fragment replaces whatever occupies R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTSManager created in onCreateView is shut down with the view, so each new view
        // creates its own.
        ttsManager.shutDown();
    }
}
