/*
 * Shows the timed rest screen that comes before Dia15's fourth exercise. It loads that exercise's
 * GIF from assets, counts down Dia15.timePause seconds on a text label and a progress bar, and
 * then replaces itself with M4. The buttons and the running CountDownTimer share only the isPaused
 * and isCanceled flags: the buttons set the flags, and the timer reads them on each tick and
 * cancels itself. Continuing builds a new timer from timeRemaining, the value of the last tick.
 * The arrows jump to M3 or M4, and speech and the whistle follow the "voz" and "pito" preferences.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M4;

/**
 * Each created view gets its own pausable countdown, and the two flags below are the only link
 * between the click handlers and the timer callbacks.
 */
public class P4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause and info buttons and by onPause. While it is true, the next tick cancels
     * the running timer, and continuar may start a new one.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before they replace this fragment, so the old timer
     * stops ticking and its onFinish returns without navigating.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, or 0 if none has run. Continuar
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Reassigned by continuar, which cancels the previous timer before replacing it.
     */
    private CountDownTimer countDownTimer;

    public P4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise, which is spoken when the left arrow goes
        // back to M3. The other four describe the exercise this rest leads into.
        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName = Dia15.ejercicio04;
        ejercicioDesc = Dia15.desc04;
        ejercicioGif = Dia15.gif04;
        ejercicioVideo = Dia15.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF path is an asset name. If the asset cannot be opened, the IOException is
            // swallowed and the view stays without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the shape of the drawable set just before and fills it red, marking
        // ejer4 as the current step.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        // The height is in pixels, and it is set before the view is first laid out.
        layoutParams.height = 100;

        // The info listener sends these local copies, so the detail screen gets the values the
        // fields held at this point.
        String titulo_ejercicio = ejercicioName;
        String desc_ejercicio = ejercicioDesc;
        String gif_ejercicio = ejercicioGif;
        String video_ejercicio = ejercicioVideo;
        LinearLayout i = (LinearLayout) view.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, so after returning the user must press
                // continuar.
                gifImageView.stopAnimation();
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
        // parseInt throws NumberFormatException if timePause is not an integer. A zero value would
        // make duration * 10 zero in the progress division.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Half a turn flips the bar, so its fill is drawn from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long, so a 30 second rest gives
        // 30000 ms.
        long milisegundos = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Like every getBoolean call here with a default of true, a missing "voz"
                // preference counts as enabled.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself on its
                // next tick instead of reaching M4 through onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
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
                loadFragment(new M4());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it while a countdown runs does not start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder. For example, a pause at 7300 ms gives a new
                // 7300 ms timer whose first label reads 7.
                countDownTimer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 7999 ms shows as 7.
                            textView.setText(String.valueOf(l / 1000));
                            // This is the percentage of rest left, since l / (duration * 10)
                            // equals l * 100 / (duration * 1000). With duration 10 and 5000 ms
                            // left, progress is 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish goes straight to M4 with no whistle,
                        // no spoken name and no progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(milisegundos, 100L) {
            @Override
            public void onTick(long l) {
                // The flags are read only here and in onFinish, so a pause or arrow press takes
                // effect at the next tick.
                if (!isPaused && !isCanceled) {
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
                // The flags are checked again, so a paused or abandoned screen does not navigate
                // from this callback.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, then swaps in the M4 exercise screen.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart. After returning
        // from another screen, only the animation restarts, because onPause has already paused the
        // countdown.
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
        // Leaving the foreground pauses the countdown through the shared flag, and only continuar
        // resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragments) {
        // Needs an attached activity, because getActivity() is used directly. The replace is not
        // added to the back stack, and commit only schedules it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragments);
        transaction.commit();
    }

    /**
     * These fields are filled from Dia15's static fields in onCreateView.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView, since each new view creates its own.
        ttsManager.shutDown();
    }
}
