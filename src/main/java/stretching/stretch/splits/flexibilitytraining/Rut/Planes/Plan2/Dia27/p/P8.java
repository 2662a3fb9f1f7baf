/*
 * Runs the rest countdown shown before an exercise, taking that exercise's name, description, gif
 * and video paths from Dia27's entry 08 and the name of entry 07. onCreateView loads the gif from
 * assets, highlights icon ejer8 and wires the buttons. It then starts a timer of Dia27.timePause
 * seconds that updates the timer text and progress bar every 100 ms. If that timer ends with no
 * interruption, it plays a whistle and queues the exercise name, each only if its preference is
 * on, and then replaces content_main with M8. Every click handler, timer callback and lifecycle
 * method shares the isPaused and isCanceled flags, and continuar restarts counting from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M8;

public class P8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds parsed from Dia27.timePause; it sets the first timer's length
     * and divides tick times to scale the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds Dia27.ejercicio07 and is queued only by the left button; the other four
     * fields describe entry 08.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Each timer callback reads both flags: once either is true, the running timer cancels itself
     * at its next tick and its onFinish skips navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, which is the length continuar gives its new
     * timer; it stays 0 until the first tick, so resuming before any tick starts a zero-length
     * timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio07;
        ejercicioName = Dia27.ejercicio08;
        ejercicioDesc = Dia27.desc08;
        ejercicioGif = Dia27.gif08;
        ejercicioVideo = Dia27.video08;

        // Título del ejercicio actual
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        // Imagen gif del ejercicio actual
        gifImageView = view.findViewById(R.id.gifImageView);

        // Set the bytes of the GIF to GifImageView
        byte[] bytes = null;
        try {
            // An IOException from opening or reading the asset is caught and ignored, so the gif
            // view gets no bytes while the rest of the screen is set up as usual.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);

            // Start the animation
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Resalta el icono del ejercicio actual
        ImageView imagen = view.findViewById(R.id.ejer8);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's drawn pixels with colorRojo, keeping its shape.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Height is set in pixels on the existing LayoutParams object.
        params.height = 100;

        // Effectively final copies so the anonymous listener below can capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses: the timer cancels at its next tick, and
                // continuar resumes it later.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titulo);
                myIntent.putExtra("desc",desc);
                myIntent.putExtra("gif",gif);
                myIntent.putExtra("video",video);
                startActivity(myIntent);
            }
        });

        // Fragment de pausa o recuperacion
        TextView tituloPausa = view.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string or parseInt throws, and it must be nonzero because
        // duration * 10 divides tick times.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long millis = duration * 1000; // duration in milliseconds

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // The default true keeps voice prompts on until "voz" is stored as false; "pito"
                // below works the same way.
                if (sharedPref.getBoolean("voz",  true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer stops at its next tick
                // and its onFinish cannot load a second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",  true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Left loads M7, while right and both timer finishes load M8.
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",  true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView siguiente = view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so taps while counting never start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled before the reference is replaced, so only the new one
                // updates the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",  true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The resumed timer counts down from timeRemaining; its onFinish loads M8
                // directly, with no whistle, no voice prompt and no reset of the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinish) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinish / 1000));

                            // Progress is the percentage of the full rest still left: with
                            // duration 15 and 7500 ms left, 7500 / 150 gives 50, and the text
                            // shows 7500 / 1000, or 7.
                            int value = (int) (millisUntilFinish / (duration * 10));
                            progressBar.setProgress(value);

                            timeRemaining = millisUntilFinish;
                        }
                        else {
                            // Pausing takes effect here, because the flags are only checked on a
                            // tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // An interrupted timer may still finish, so the flags are checked again to
                        // stop it from navigating.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and runs duration * 1000 ms with 100
        // ms ticks.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinish) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinish / 1000));

                    int value = (int) (millisUntilFinish / (duration * 10));
                    progressBar.setProgress(value);

                    timeRemaining = millisUntilFinish;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and voice prompt play only when the rest ends without a pause or
                // skip.
                if (sharedPref.getBoolean("pito",  true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",  true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick may leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation
        gifImageView.stopAnimation();

        // Leaving the screen marks it paused, so the countdown stops at its next tick and needs
        // continuar to resume.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; it relies on getActivity(), so it works
     * only while attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is made in each onCreateView, so the one tied to this view is shut down
        // here.
        ttsManager.shutDown();
    }
}
