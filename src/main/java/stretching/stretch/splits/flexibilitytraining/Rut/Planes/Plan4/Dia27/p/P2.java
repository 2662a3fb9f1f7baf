/*
 * Shows the rest screen before Dia27's second exercise and counts it down. The title, the GIF from
 * assets and the red-tinted ejer2 icon come from Dia27's ...02 fields. A countdown of
 * Dia27.timePause seconds, ticking every 100 ms, ends by replacing this fragment with a new M2 in
 * R.id.content_main. The isPaused and isCanceled flags are shared by every button, onPause and
 * each timer; a running timer that sees either one set calls cancel() on its next tick and does
 * nothing in onFinish. Each running tick saves the time left in timeRemaining, and the continue
 * button starts a fresh timer from it.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.fragments.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia27.timePause; it sets the first timer's length
     * and is the divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button, so a
     * timer stopped this way stays stopped until continue is pressed.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; it starts at 0 and is the length given to each
     * timer the continue button builds.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continue can cancel it before starting another and
     * leave only one timer running.
     */
    private CountDownTimer activeTimer;

    /**
     * ejercicio0Name is the exercise before this rest and is spoken when going back; the other
     * four fields describe the exercise that follows it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //INFORMACION DEL EJERCICIO ANTERIOR MUESTRA
        ejercicio0Name = Dia27.ejercicio01;

        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc = Dia27.desc02;
        ejercicioGif = Dia27.gif02;
        ejercicioVideo = Dia27.video02;

        TextView titu = root.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        //GIF IMAGE
        gifImageView = root.findViewById(R.id.gifImageView);
        // An IOException from a missing or unreadable asset is swallowed, which leaves the GIF
        // view empty while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //ICON EJERCICIO
        ImageView imageView = root.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the ejer2 icon red and sets its layout height to 100 pixels, marking this step
        // among the icons.
        imageView.getLayoutParams().height = 100;

        // Local copies captured by the info click listener below.
        String titu01 = ejercicioName;
        String des01 = ejercicioDesc;
        String gif01 = ejercicioGif;
        String video01 = ejercicioVideo;

        final LinearLayout layout = (LinearLayout) root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the rest: the GIF stops and the running timer
                // cancels itself on its next tick.
                gifImageView.stopAnimation();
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

        // For example, timePause "30" gives duration 30, so the first timer runs 30000 ms; a value
        // that is not a whole number makes parseInt throw here.
        duration = Integer.parseInt(Dia27.timePause); //EN ESTA SE TOMA EN CUENTA EL TIEMPO DE LA PAUSIUTA
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and empties from the opposite side.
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

                // Pause only sets the flag; the timer cancels itself on its next onTick, and
                // timeRemaining keeps the value from the tick before that.
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues are on unless the "voz" preference has been set to false.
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
                // This button does not stop the running timer directly. This flag makes it cancel
                // itself on its next tick, so it cannot load M2 after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String skipVoice = ejercicio0Name;
                    ttsManager.initQueue(skipVoice);
                }

                // Going back speaks the previous exercise's name and loads a new M1 in place of
                // this rest.
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        //EL AGUJETA DE COMPLETO QUE REALMENTE NO TIENE PAUSA
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping speaks the next exercise's name and loads M2 at once, without the
                    // whistle the finished countdown plays.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment1 = new M2();
                loadFragment(fragment1);
            }
        });

        //BOTON DE CONTINUAR ENTONCES INICIA TODO
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue only acts while paused; pressing it while the countdown is running does
                // nothing.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time: paused with 12400 ms left, the new timer runs 12400
                // ms and the display resumes at 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the time left as hundredths of duration: with duration
                            // 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, a resumed rest ends with no whistle, no spoken name
                    // and no progress reset before M2 loads.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The first timer starts as soon as the view is built, so the rest runs without any press.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, rounded down: 2900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, because the last tick may have left it above 0.
                progressBar.setProgress(0);
                Fragment fragment1 = new M2();
                loadFragment(fragment1);
            }
        };
        activeTimer = countDownTimer.start();

        return root;
    }

    public void onStart() {
        super.onStart();
        // Restarts the GIF but leaves isPaused set, so after returning from another screen the
        // countdown waits for the continue button.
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
        // Leaving the screen pauses the countdown; the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main, which detaches this one; it depends on
     * getActivity() being non-null, so it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine together with the view; each onCreateView makes a new one.
        ttsManager.shutDown();
    }
}
