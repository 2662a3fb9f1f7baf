/*
 * Runs the timed rest screen that comes before exercise six of this day's routine. It shows the
 * upcoming exercise's name and animated GIF and counts down from Dia21.timePause seconds. When the
 * countdown ends it replaces itself with M6. The click handlers and the countdown timers
 * coordinate through the shared isPaused, isCanceled and timeRemaining fields: a handler raises a
 * flag, and the running timer sees it on its next tick and stops itself. Continuing starts a fresh
 * timer from timeRemaining, and the left and right arrows jump straight to M5 or M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.pause;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M6;

public class P6 extends Fragment {
    /**
     * Name of the previous exercise (Dia21.ejercicio05), spoken only when the user goes back to
     * M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, arrow buttons and onPause, and cleared only by the continue button;
     * while true, each timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so that a pending tick or onFinish cannot load a second fragment
     * after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, updated on every running tick; the continue button restarts from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise data is read from Dia21's static fields each time the view is built, so it
        // reflects whatever Dia21 holds at that moment.
        ejercicio0Name = Dia21.ejercicio05;
        ejercicioName = Dia21.ejercicio06;
        ejercicioDesc = Dia21.desc06;
        ejercicioGif=Dia21.gif06;
        ejercicioVideo=Dia21.video06;

        // The anonymous click listener captures these locals; they are never reassigned, so Java
        // accepts them as effectively final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF is loaded from the app's assets by the path in Dia21.gif06; if opening or
            // reading fails, the image stays empty and the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
                    gifImageView.startAnimation();
        } catch (IOException e) {


        }

        ImageView ejercicioImage = view.findViewById(R.id.ejer6);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImage.getLayoutParams();
        // Changes the existing params object in place, setting the height to 100 pixels.
        params.height = 100; // Establecer la altura deseada

        // Información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Opening the detail screen pauses the rest, so the timer stops on its
                        // next tick and waits for the continue button.
                        gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // Descanso
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Countdown
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown temporizador
        long time = duration * 1000;
        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the running timer notices it on its next tick (at
                // most about 100 ms later) and cancels itself, keeping the last timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });
        // Botones anterior y siguiente
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment so the old timer's ticks and
                // onFinish do nothing afterward.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise fragment, M5, announcing its name when voice
                // is enabled.
                loadFragment(new M5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and opens exercise six (M6) at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the timer is already running are ignored, so no second timer gets
                // started.
                if (!isPaused) return;
                // Stops the previous timer so that two timers never drive the same text and
                // progress bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored remaining time. The tick logic matches the first
                // timer, but this onFinish only loads M6, without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by duration*10 to give the remaining time in hundredths of
                            // the whole rest. For example, with a duration of 30 the divisor is
                            // 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // A timer that finishes after a pause or navigation must not load M6.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // Countdown temporizador
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused &&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before moving on to M6.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until the continue button is pressed.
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
        // Leaving the screen pauses the countdown, so returning needs the continue button to
        // resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager.
        // The new fragment replaces whatever is in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, so each view creation is paired with
        // exactly one shutdown.
        ttsManager.shutDown();
    }
}
