/*
 * Runs the timed rest screen shown before the exercise held in Dia15.ejercicio14. It reads that
 * exercise's name, description, GIF asset and video from static fields on Dia15 and plays the GIF.
 * It then counts down Dia15.timePause seconds on a text view and progress bar, and at the end
 * replaces itself with M14. Pause, info, previous and next only set the shared isPaused and
 * isCanceled flags, and the running timer cancels itself on its next tick when it sees them.
 * Continue starts a new timer from timeRemaining, the last value an unpaused tick stored. Spoken
 * prompts and the end whistle follow the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops the display from updating, makes the next tick cancel the timer and makes
     * onFinish do nothing; isCanceled does the same and is set together with it when the user
     * moves to another exercise.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    /**
     * Milliseconds left, as stored by the last tick that ran unpaused; continue builds its new
     * timer from this value, and it starts at 0.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that is counting now; continue cancels it before storing its replacement, so
     * an older timer is not left running.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ej anterior
        ejercicio0Name = Dia15.ejercicio13;
        // Actual
        ejercicioName = Dia15.ejercicio14;
        ejercicioDesc = Dia15.desc14;
        ejercicioGif = Dia15.gif14;
        ejercicioVideo = Dia15.video14;

        TextView tituloText = (TextView) view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);


        // Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory for GifImageView; if opening or reading fails,
            // the IOException is swallowed and the view stays without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks exercise 14 in the layout by swapping in the exercise icon tinted red with SRC_IN,
        // so only the icon's opaque shape turns red; the height of 100 is in pixels.
        ImageView img14 = view.findViewById(R.id.ejer14);
        img14.setImageResource(R.drawable.ic_ejercicios);
        img14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img14.getLayoutParams().height = 100;


        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details also pauses the countdown: the next tick sees the flag and
                // stops, and the user resumes with continue after coming back.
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

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn turned by 180 degrees, so it empties toward the opposite side as the
        // progress value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // One TTS engine per view, shut down again in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 10 seconds gives 10000 ms; the product is computed as an int before it is
        // widened to long.
        long timeInMillis = duration * 1000;


        // PAUSA
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing leaves the timer object alive; its next tick sees the flag and cancels
                // itself, so timeRemaining keeps the last value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself and its onFinish cannot load M14 over the chosen screen; previous speaks
                // the earlier exercise's name and goes back to M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        // Siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next skips the rest of the countdown: it announces the current exercise and
                // opens M14 at once, the same screen the timer would have reached.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });


        //Continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a second timer is never started while one is still
                // counting.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored milliseconds instead of the full length, with the same
                // 100 ms tick. When it completes it loads M14 without the whistle or the spoken
                // name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso del ProgressBar basado en millisUntilFinished
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Uses the same scale as the first timer, with the duration field in
                            // place of its copy.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }

                }.start();
            }
        });

        // Copy of duration used by the first timer's callbacks; it always holds the same value as
        // the field.
        int finalDura = duration;


        // First countdown, started as soon as the view is built, over the full rest length with a
        // tick every 100 ms.
        countDownTimer = new CountDownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the timer from outside. Pause, navigation and onPause only
                // set flags, and the next tick (within 100 ms) sees them and cancels the timer
                // before onFinish can load M14.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualizar el progreso del ProgressBar basado en millisUntilFinished
                    int progress = (int) (millisUntilFinished / (finalDura * 10));
                    // Remaining milliseconds divided by duration*10: with duration 10 and 4000 ms
                    // left, 4000/100 gives 40, so the value runs from 100 at the start down toward
                    // 0.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again here so a pause set after the last tick still blocks
                // the move; on a normal end it whistles, announces the exercise, empties the bar
                // and opens M14.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown is
        // still paused.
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
        // Leaving the screen pauses the countdown, and it does not restart by itself when the
        // fragment returns; only continue restarts it.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one; every move forward or back
     * goes through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
