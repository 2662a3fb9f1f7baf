/*
 * Runs the timed preparation pause before the second exercise of Dia11: it shows that exercise's
 * name and GIF and counts down Dia11.timePause seconds, then replaces itself with M2. A
 * CountDownTimer ticking every 100 ms updates the seconds label, the progress bar and
 * timeRemaining. The pause, info and navigation controls, and onPause, set isPaused or isCanceled;
 * a running timer cancels itself on its next tick when it sees them. Continuar then builds a fresh
 * timer from timeRemaining, so resuming depends on each tick having stored its value. Voice
 * prompts and the whistle follow the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Pause length in seconds, parsed from Dia11.timePause; it is also the base for the progress
     * percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation arrows and onPause. A running timer that sees it cancels
     * itself, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer that finishes late does not navigate
     * a second time; continuar clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last processed tick; the timer that continuar creates starts from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicio0Name, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, announced when stepping back to M1; the other
        // four fields describe exercise two.
        ejercicio0Name = Dia11.ejercicio01;
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif  = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        TextView ejerText = view.findViewById(R.id.titulo);
        ejerText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is swallowed and the screen runs without an
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the second step marker red and sets its height to 100 pixels, marking the current
        // exercise in the row.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String nombre = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown: the timer cancels on its next
                // tick and timeRemaining is kept for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc",desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a decimal integer. For example, "20"
        // gives a 20 second pause and d = 20000 ms.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long d = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on when the "voz" preference has never been written.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView previo = view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish returns early; only this click navigates.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the previous exercise before returning to its fragment M1.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Skipping announces the exercise this pause was preparing, then opens M2 at
                    // once.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled explicitly because the flags it checks are cleared
                // just below.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remaining time. When this timer finishes it goes to M2
                // without the whistle or voice prompt.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds, truncated: 2900 ms shows 2.
                            textView.setText("" + l / 1000);

                            // Maps the remaining milliseconds onto a 0 to 100 scale. With a 20 s
                            // pause, duration*10 is 200, so 15000 ms left gives 75 and the full
                            // 20000 gives 100.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built.
        countDownTimer = new CountDownTimer(d, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    textView.setText("" + l / 1000);

                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Plays the whistle and then speaks the exercise name, each unless its preference
                // was turned off.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continuar is pressed.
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
        // Leaving the screen pauses the countdown as the pause button does, but without the spoken
        // prompt.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main with the given fragment; commit schedules the
     * change rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazando el fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //El primer parámetro es el contenedor de la vista y el id debe corresponder con el id del contenedor en el archivo xml
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine built in onCreateView; a new one is created each time
        // the view is.
        ttsManager.shutDown();
    }
}
