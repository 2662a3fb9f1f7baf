/*
 * Shows the rest screen before Dia27's third exercise and counts it down. The title, the GIF from
 * assets and the red-tinted ejer3 icon come from Dia27's ...03 fields. A countdown of
 * Dia27.timePause seconds, ticking every 100 ms, ends by swapping in a new M3. The isPaused and
 * isCanceled flags are shared by every button, onPause and both timers; a running timer that sees
 * one set calls cancel() on its next tick and skips its onFinish. Each running tick saves the time
 * left in timeRemaining, which the continue button uses to build a replacement timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.w.M3;

public class P3 extends Fragment {

    /**
     * Whole seconds of rest from Dia27.timePause; it gives the first timer's length and the
     * divisor for progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by every control except continue, and by onPause; only continue clears it again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last running tick, in milliseconds; it starts at 0 and becomes the length
     * of the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before creating its own.
     */
    private CountDownTimer activeTimer;

    /**
     * ejercicio0Name names the exercise before this rest (the second), spoken when going back; the
     * rest describe the third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //INFORMACION DEL EJERCICIO ANTERIOR MUESTRA
        ejercicio0Name = Dia27.ejercicio02;

        ejercicioName = Dia27.ejercicio03;
        ejercicioDesc = Dia27.desc03;
        ejercicioGif = Dia27.gif03;
        ejercicioVideo = Dia27.video03;

        TextView titu = root.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //GIF IMAGE
        gifImageView = root.findViewById(R.id.gifImageView);
        // A failed asset read is silently ignored, so the screen shows without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //ICON EJERCICIO
        ImageView imageView = root.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer3 icon with the red tint and sets its layout height to 100 pixels.
        imageView.getLayoutParams().height = 100;

        String titu01 = ejercicioName;
        String des01 = ejercicioDesc;
        String gif01 = ejercicioGif;
        String video01 = ejercicioVideo;

        // Tapping the info area passes the captured title, description, GIF and video names to
        // DetailActCls under the keys "titulo", "desc", "gif" and "video".
        final LinearLayout layout = (LinearLayout) root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening details pauses the countdown, which stops on its next tick and does not
                // resume by itself.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu01);
                intent.putExtra("desc", des01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // With timePause "20", duration is 20 and the countdown runs 20000 ms.
        duration = Integer.parseInt(Dia27.timePause); //ESTO TOMA EL TIEMPO DE PAUSA, NO DEL EJERCICIO
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains from the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        long countDownInterval = 100;

        //EL OJITO PARA PAUSAR TODO
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The flag alone stops the timer, at its next onTick; the seconds left stay in
                // timeRemaining.
                isPaused = true;

                // Voice cues are skipped only when the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //EL AGUJETAS PARA IR ATRAS
        ImageView forward = root.findViewById(R.id.left);
        forward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String skipVoice = ejercicio0Name;
                    ttsManager.initQueue(skipVoice);
                }

                // Going back returns to M2 and speaks the second exercise's name.
                Fragment fragment1 = new M2();
                loadFragment(fragment1);
            }
        });

        //EL AGUJETA DE COMPLETO QUE REALMENTE NO TIENE PAUSA PORQUE BRINCA A LA SIGUIENTE
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead loads M3 immediately, with no whistle and no progress reset.
                Fragment fragment1 = new M3();
                loadFragment(fragment1);
            }
        });

        //BOTON DE CONTANUAR ENTONCES INICIA TODO
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless the countdown is paused, so pressing continue while it runs
                // has no effect.
                if (!isPaused) return;
                // Stops the earlier timer first, so only one timer updates the text and the bar.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer covers only what was left: paused at 7300 ms, it runs 7300 ms and
                // the text starts at 7.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, 5000 / 200 gives progress 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Ends the resumed rest by loading M3 directly, without the whistle or the
                    // spoken name the first timer gives.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        //SE VA A TOMAR EL TIEMPO DE PAUSA NADA MAS
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 900 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle is on unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, which the last tick may have left above 0.
                progressBar.setProgress(0);
                Fragment fragment1 = new M3();
                loadFragment(fragment1);
            }
        };
        // Stored so continue can cancel it later.
        activeTimer = countDownTimer.start();

        return root;
    }

    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused stays set, so the countdown needs continue after
        // returning.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen marks the rest as paused, and the timer stops on its next tick.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment; getActivity() must be
     * non-null, so it works only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView when the view is destroyed.
        ttsManager.shutDown();
    }
}
