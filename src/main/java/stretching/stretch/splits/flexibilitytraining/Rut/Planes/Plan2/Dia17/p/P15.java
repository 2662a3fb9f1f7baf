/*
 * Runs the rest countdown before exercise 15 of day 17, then replaces itself with the next
 * fragment. onCreateView copies the exercise's text and media from static fields on Dia17, plays
 * its GIF, and starts a CountDownTimer of Dia17.timePause seconds that updates a number and a
 * progress bar. The click handlers and lifecycle callbacks steer that timer only through the
 * shared isPaused and isCanceled flags and timeRemaining. A set flag makes the timer cancel itself
 * on its next tick, and continue builds a new timer from timeRemaining. Each exit goes through
 * loadFragment, which puts M14 or M15 into content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M15;

public class P15 extends Fragment  {
    String ejercicioName;
    /**
     * Name of the previous exercise (exercise 14), spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia17.timePause; also the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, detail and arrow clicks and by onPause; a running timer checks it on each
     * tick and in onFinish, so setting it stops the countdown within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still alive after navigating does nothing;
     * continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and continue restarts from this value. It stays
     * 0 until the first tick, so a pause before then makes the resumed timer end at once.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Get the information from Dia17
        ejercicio0Name = Dia17.ejercicio14;
        ejercicioName = Dia17.ejercicio15;
        ejercicioDesc = Dia17.desc15;
        ejercicioGif = Dia17.gif15;
        ejercicioVideo = Dia17.video15;

        // Set title
        TextView tituloEjercicio = (TextView) vista.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for GifImageView; if it can't be opened the
            // IOException is swallowed and the view stays blank while the timer still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Change color img
        ImageView ejercicio = (ImageView) vista.findViewById(R.id.ejer15);
        // Marks exercise 15's icon with the exercise drawable tinted red; the height set next is
        // in raw pixels, since layout params take pixels, not dp.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),  R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Change size img
        ejercicio.getLayoutParams().height = 100;

        // Detail Activity
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // The final copies above let this anonymous listener capture the exercise values.
        LinearLayout informacion = (LinearLayout) vista.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation when entering the activity
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is open; nothing resumes it on
                // return, so the user must press continue.
                isPaused = true;

                // DetailActCls receives the title, description, GIF asset name and video under
                // these four keys.
                Intent details = new Intent(getContext(), DetailActCls.class);
                details.putExtra("titulo", titu);
                details.putExtra("desc", des);
                details.putExtra("gif", g);
                details.putExtra("video", v);

                startActivity(details);
            }
        });

        // Change Texts
        TextView textoPausaEjercicio = (TextView) vista.findViewById(R.id.textPausa);
        textoPausaEjercicio.setText(R.string.preparate);

       // Set the timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; "20" gives 20
        // seconds, so millisInFuture below becomes 20000.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = vista.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar is drawn.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        // The TTS engine made here is released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as an int, then widened to long.
        long millisInFuture = duration * 1000;

        ImageView imgpausar = (ImageView) vista.findViewById(R.id.pausa);
        imgpausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the CountDownTimer
                gifImageView.stopAnimation();
                // Only the flag is set; the timer sees it on its next tick and cancels itself,
                // leaving timeRemaining at the last value written.
                isPaused = true;

                // The "voz" preference defaults to true, so speech stays on unless it was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imgIzq = (ImageView) vista.findViewById(R.id.left);
        imgIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelar el timer y pasar al fragmento
                isPaused = true;
                // Both flags are set before navigating so the old timer neither updates the views
                // nor calls loadFragment after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to, the one before this rest.
                    String textoDecir = ejercicio0Name;
                    ttsManager.initQueue(textoDecir);
                }

                // Obtener la instancia del FragmentManager y comenzar una transaccion
                loadFragment(new M14());
            }
        });

        ImageView imgDer = (ImageView) vista.findViewById(R.id.right);
        imgDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelar el timer y pasar al fragmento
                isPaused = true;
                // Skips the rest: announces exercise 15 by name and opens M15 at once.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Obtener la instancia del FragmentManager y comenzar una transaccion
                loadFragment(new M15());
            }
        });

        ImageView imgcontinuar = (ImageView) vista.findViewById(R.id.continuar);
        imgcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after a pause; while the countdown runs it does nothing, so
                // two timers never run together from this button.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet ticked and noticed the pause flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Resume the GIF animation
                gifImageView.startAnimation();

                // Flags are cleared before the new timer starts, otherwise its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Reanudar el CountDownTimer

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress math as the first timer, still against the full
                            // duration, so the bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that ends moves to M15 without the whistle or spoken
                        // name that the first timer gives.
                        if (isPaused || isCanceled) return;
                        // Load the next fragment
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is built, ticking every 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest still left: with duration 20 and 5000 ms left, 5000 /
                    // 200 = 25; integer division truncates, so 4999 gives 24.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Written only on unpaused ticks, so it keeps the time at the moment of
                    // pausing for continue to use.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow click can land between the last tick and onFinish, so the flags
                // are checked again here.
                if (isPaused || isCanceled) return;
                // The "pito" preference, default true, controls the whistle.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                // Load the next fragment
                loadFragment(new M15());
            }
        }.start();


        return vista;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF when the fragment becomes visible; the countdown is resumed only
        // by continue.
        super.onStart();
        // Resume the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation and the timer
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown, which then stays stopped until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; relies on getActivity(), which
     * returns null once the fragment is detached.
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
