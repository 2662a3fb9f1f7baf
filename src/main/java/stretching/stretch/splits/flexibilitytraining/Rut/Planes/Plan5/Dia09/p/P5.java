/*
 * Shows a pause countdown before the exercise held in Dia09's 05 fields, with its name, GIF and a
 * draining progress bar. onCreateView loads that data, sets up the buttons and starts a
 * CountDownTimer that writes the seconds left, the bar position and timeRemaining on each tick.
 * The pause, info and arrow buttons and onPause never stop the timer directly: they set isPaused
 * or isCanceled, and the next tick cancels the timer. Continuar starts a new timer from the saved
 * remainder. An unpaused finish swaps in M5; the left arrow swaps in M4 and the right arrow swaps
 * in M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M5;

public class P5 extends Fragment {

    /**
     * Name from Dia09.ejercicio04, announced when the left arrow returns to M4.
     */
    String ejercicio0Name;

    /**
     * These belong to the exercise that follows this pause: the title shown, the asset path of the
     * GIF, and the values sent to DetailActCls.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Every tick reads these. isPaused is cleared only by continuar. isCanceled is set by the
     * arrows right before the fragment is replaced.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick; this is the starting length for the
     * timer continuar creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Pause length in whole seconds; it sets the total time and scales the progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia09.ejercicio04;
        ejercicioName = Dia09.ejercicio05;
        ejercicioDesc = Dia09.desc05;
        ejercicioGif = Dia09.gif05;
        ejercicioVideo = Dia09.video05;

        final TextView ejerciciosText = vista.findViewById(R.id.titulo);
        ejerciciosText.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into a byte array for GifImageView. If opening or reading
            // throws IOException, the catch does nothing and the screen carries on with no
            // animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Marks the ejer5 indicator: exercises icon, colorRojo tint, and a layout height of 100
        // pixels.
        ImageView imageView5 = vista.findViewById(R.id.ejer5);
        imageView5.setImageResource(R.drawable.ic_ejercicios);
        imageView5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView5.getLayoutParams().height = 100;

        // These locals keep the current values for the anonymous listener below.
        final String puTitu = ejercicioName;
        final String puDesc = ejercicioDesc;
        final String puGif = ejercicioGif;
        final String puVideo = ejercicioVideo;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaving for the details screen stops the GIF and sets isPaused. The countdown
                // halts on its next tick and resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", puTitu);
                i.putExtra("desc", puDesc);
                i.putExtra("gif", puGif);
                i.putExtra("video", puVideo);
                startActivity(i);
            }
        });

        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Source of the "voz" and "pito" switches; each counts as on when it has not been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = vista.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the other side.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        // Paired with the shutDown call in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 seconds becomes 15000 ms.
        long totalTimeInMillis = duration * 1000;

        ImageView pausaButon = vista.findViewById(R.id.pausa);
        pausaButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising the flag is enough: the timer cancels on its next tick, and
                // timeRemaining keeps the last stored value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before the replace, so the old timer cancels itself and its
                // onFinish returns early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the pause: speaks the next exercise and loads M5 at once.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });


        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar does nothing unless paused, which keeps two timers from running
                // together.
                if (!isPaused) return;
                // Cancels the earlier timer object before the field points at a new one.
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, not the full length. This timer's onFinish loads M5
                // with no whistle or spoken name.
                countDownTimer = new CountDownTimer(P5.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction: 4900 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0 to 100: with duration 20 the divisor is
                            // 200, so 4900 ms gives 24.
                            int temp = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(temp);
                            P5.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A late finish after pausing or navigating must not load M5 again.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // Main countdown over the whole pause, with a 100 ms tick interval, started right away.
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int temp = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(temp);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // On a normal end the whistle sounds if "pito" is on and the next exercise is
                // named if "voz" is on. Then the bar is set to 0 and M5 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();


        return vista;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays stopped until continuar.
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
        // Going to the background sets isPaused, so the timer cancels on its next tick and waits
        // for continuar.
        isPaused = true;
    }


    /**
     * Puts the given fragment into content_main in place of this one, with no back stack entry.
     * The swap runs after commit returns, because commit only schedules it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager created when this view was built.
        ttsManager.shutDown();
    }
}
