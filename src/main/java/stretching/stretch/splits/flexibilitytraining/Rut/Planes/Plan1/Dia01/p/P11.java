/*
 * Runs the rest countdown shown before exercise ejercicio11 of Dia01. It reads that exercise's
 * title, description, gif asset and video reference from Dia01, plays the gif, and counts down
 * Dia01.timePause seconds on a label and a progress bar. At zero it whistles and speaks the name
 * if the preferences allow, then swaps in M11 through loadFragment. The isPaused and isCanceled
 * flags are shared by the click handlers, the lifecycle methods and the timers. Setting either
 * flag makes a running timer call cancel() on its next tick, and the continue button builds a
 * fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M11;

/**
 * A new instance is built each time this rest screen is shown, so it always starts not paused, not
 * canceled and with timeRemaining at 0.
 */
public class P11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it also scales the progress calculation in every tick.
     */
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    private boolean isPaused = false; // Variable to track pause state
    /**
     * Set only by the arrow buttons when leaving the screen. Like isPaused it stops ticks and
     * blocks onFinish from navigating, and only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick, so after a pause it holds the reading from
     * the most recent 100 ms tick. If a pause comes before the first tick it is still 0.
     */
    private long timeRemaining = 0; // Variable to store remaining time
    /**
     * Holds the timer started last, so the continue button can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name belongs to the exercise before this rest and is spoken when the left
        // arrow returns to M10. The other fields describe the exercise that follows.
        ejercicio0Name = Dia01.ejercicio10;
        ejercicioName = Dia01.ejercicio11;
        ejercicioDesc = Dia01.desc11;
        ejercicioGif = Dia01.gif11;
        ejercicioVideo = Dia01.video11;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the screen
            // works without the animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }
        ImageView imagen = root.findViewById(R.id.ejer11);
        imagen.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape and paints all of it in colorRojo.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        int height = 100;
        // LayoutParams height is in pixels, so this is 100 px whatever the screen density.
        params.height = height;

        // Final copies let the anonymous listener below capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening details pauses the countdown, and nothing resumes it on return; the user
                // has to press continue.
                gifImageView.stopAnimation();
                // Cancelar el temporizador actual si se detiene el ejercicio
                isPaused = true;
                // Crear el Intent y pasar el nuevo texto como extra
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extras carry the next exercise's title, description, gif asset path and
                // video reference to DetailActCls.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // the view is then never created.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it drains from the opposite side as progress
        // falls toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20000 ms.
        long startTime = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless that preference has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelar el temporizador actual si se detiene el ejercicio
                isPaused = true;
                // isCanceled keeps a pending tick or onFinish of the old timer from loading a
                // second fragment after this replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M10 frag = new M10();
                loadFragment(frag);
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelar el temporizador actual si se detiene el ejercicio
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M11 frag = new M11();
                loadFragment(frag);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue only acts after a pause; without this guard a second press would run a
                // second timer alongside the first.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Reanudar el temporizador si se ha pausado previamente
                isPaused = false;
                isCanceled = false;
                // Canceling the old timer first leaves only one timer writing to the label and the
                // bar.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first countdown, now counting down from the saved
                    // timeRemaining.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining ms divided by duration*10 gives the percentage left. With
                            // duration 20, 15000 ms gives 15000 / 200 = 75, and the start value
                            // 20000 gives 100.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    // Unlike the first countdown's onFinish, this one goes straight to M11 with no
                    // whistle and no spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M11 frag = new M11();
                        loadFragment(frag);
                    }
                };
                countDownTimer = timer;
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built, before onStart runs.
        countDownTimer = new CountDownTimer(startTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if countdown should continue
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown if paused or canceled
                }
            }

            public void onFinish() {
                // A pause or arrow press that lands after the last tick still blocks navigation
                // here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can come up to 100 ms before the end, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);
                M11 frag = new M11();
                loadFragment(frag);
            }
        };
        countDownTimer.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, for example after
        // returning from DetailActCls, even though the countdown stays paused.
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
        // Leaving the screen pauses the countdown as the pause button does, but without speech.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It relies on getActivity(), so
     * it only works while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each view's speech engine is released with
        // that view.
        ttsManager.shutDown();
    }
}
