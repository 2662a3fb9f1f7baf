/*
 * Runs the rest countdown shown before Dia15's fifth exercise, playing that exercise's asset GIF
 * and marking the ejer5 step, and moves on to M5 when time runs out. A CountDownTimer firing every
 * 100 ms updates the text label and the rotated progress bar. The click handlers only set isPaused
 * or isCanceled for the timer to notice, except continuar, which replaces the timer. Resuming
 * starts a fresh timer from timeRemaining. The arrows open M4 or M5, and spoken cues and the
 * whistle depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M5;

/**
 * One instance drives one countdown per view, and its handlers and timer callbacks coordinate
 * through the fields below.
 */
public class P5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * True after pausing, opening details or leaving the foreground. Ticks that see it cancel
     * their timer, and continuar refuses to act while it is false.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, and continuar clears it again. Its job is to stop the timer
     * of a screen being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs unpaused, so it holds the milliseconds still to count. It
     * stays 0 if pausing happens before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continuar can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;

    public P5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia15.ejercicio04 is the exercise before this rest, spoken when going back to M4. The
        // fifth exercise's name, text, GIF and video fill the rest.
        ejercicio0Name = Dia15.ejercicio04;
        ejercicioName = Dia15.ejercicio05;
        ejercicioDesc = Dia15.desc05;
        ejercicioGif = Dia15.gif05;
        ejercicioVideo = Dia15.video05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole asset is read into memory before being handed to the view. A failed open
            // or read leaves the view without a GIF and is not reported.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // The step icon for ejer5 is recolored red through SRC_IN, which keeps only its shape.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        // The pixel height goes straight into the params because the view has not been laid out
        // yet.
        layoutParams.height = 100;

        // These locals fix the values that the info intent carries as its "titulo", "desc", "gif"
        // and "video" extras.
        String titulo_ejercicio = ejercicioName;
        String desc_ejercicio = ejercicioDesc;
        String gif_ejercicio = ejercicioGif;
        String video_ejercicio = ejercicioVideo;
        LinearLayout i = (LinearLayout) view.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen opens with the countdown paused, and the timer does not
                // restart on its own when the user comes back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_ejercicio);
                intent.putExtra("desc", desc_ejercicio);
                intent.putExtra("gif", gif_ejercicio);
                intent.putExtra("video", video_ejercicio);
                startActivity(intent);
            }
        });

        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string of whole seconds, for example "20" gives duration 20. Non-numeric
        // text makes parseInt throw here.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it empties from the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is taken in int before widening, so 20 seconds becomes 20000 ms.
        long milisegundos = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no stored "voz" value the default of true applies, so the cue is spoken.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags first makes the running timer cancel on its next tick rather
                // than finish into M5 after M4 has been shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back arrow: speaks the previous exercise's name and shows M4.
                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forward arrow: skips the rest of the pause and opens M5 directly.
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only after a pause, so it cannot start a second timer alongside a running
                // one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts only what was left. For example, pausing at 12400 ms
                // resumes with 12400 ms and the label first shows 12.
                countDownTimer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long l) {
                        // The flags are only read here and in onFinish, so a pause or arrow press
                        // stops the timer at the next 100 ms tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining share in percent, computed as l / (duration * 10). With
                            // duration 20 and 15000 ms left, progress is 75.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Finishing after a resume opens M5 directly, without the whistle or the
                        // spoken exercise name.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts counting the full rest as soon as the view is built.
        countDownTimer = new CountDownTimer(milisegundos, 100L) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown truncated, so 999 ms displays as 0.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skips navigation when the screen was paused or left, so a stale timer does not
                // switch fragments.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before this screen is swapped for the M5 exercise.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After coming back from another screen this restarts only the GIF, because onPause has
        // set isPaused and the countdown waits for continuar.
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
        // Pauses the countdown whenever the fragment leaves the foreground, through the same flag
        // the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragments) {
        // getActivity() must be non-null, so this runs only while attached. The replacement is
        // committed without a back stack entry, so Back does not return to this rest.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragments);
        transaction.commit();
    }

    /**
     * Package-private fields assigned from Dia15's statics in onCreateView. ejercicio0Name holds
     * the exercise before ejercicioName.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created with this view in onCreateView.
        ttsManager.shutDown();
    }
}
