/*
 * Shows a rest countdown before the exercise whose name, description, GIF and video come from
 * Dia28's 06 fields, with the rest length taken from Dia28.timePause. The countdown timer and the
 * pause, continue, info, left and right controls all share the isPaused and isCanceled flags.
 * Pausing only sets a flag; the timer's next tick sees it and cancels itself, and timeRemaining
 * keeps the milliseconds that were left. Continue replaces the timer with a new one started from
 * timeRemaining. When an unpaused countdown ends, or right is tapped, M6 replaces this fragment in
 * content_main, and left loads M5. Text-to-speech is set up in onCreateView and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia28.timePause; it also sets the scale of the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; each tick checks
     * it and the timer cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when left or right leaves this screen, so a timer still running neither updates views
     * nor loads a fragment when it finishes.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * The timer that is counting now; continue cancels it before replacing it, so two timers never
     * tick at once.
     */
    private CountDownTimer countDownTimer;

    /**
     * Previous exercise's name (Dia28.ejercicio05), spoken when left goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio05;
        ejercicioName = Dia28.ejercicio06;
        ejercicioDesc = Dia28.desc06;
        ejercicioGif = Dia28.gif06;
        ejercicioVideo = Dia28.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory for GifImageView; an IOException is caught and
            // ignored, so the screen still builds without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejercicioImage = view.findViewById(R.id.ejer6);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // Tints this step's marker (ejer6) red; SRC_IN keeps the icon's shape and replaces its
        // colours.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // Height in pixels, set on the view's existing params object.
        layoutParams.height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titulo1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the rest, and nothing here resumes it on return, so the
                // user must tap continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(P6.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView4 = view.findViewById(R.id.textPausa);
        textView4.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes it empty toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened, so a timePause of "30" gives 30000
        // ms.
        long countdownMilliSeconds = duration * 1000;

        ImageView view3 = view.findViewById(R.id.pausa);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer keeps running until its next tick sees
                // isPaused and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView view4 = view.findViewById(R.id.left);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the old timer stops on its next tick and
                // its onFinish does nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name and then loads M5.
                    ttsManager.initQueue(P6.this.ejercicio0Name);
                }
                P6.this.loadFragment(new M5());
            }
        });

        ImageView view5 = view.findViewById(R.id.right);
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name that onFinish would speak and moves to M6 as if the rest had
                    // ended, without the whistle.
                    ttsManager.initQueue(P6.this.ejercicioName);
                }
                P6.this.loadFragment(new M6());
            }
        });

        ImageView view6 = view.findViewById(R.id.continuar);
        view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps never start extra timers.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el CountDownTimer desde donde se dejó
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown loads M6 directly, with no whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        P6.this.loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first timer covers the full rest with a 100 ms tick interval and starts while the
        // view is still being built.
        countDownTimer = new CountDownTimer(countdownMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 7500 ms left shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the time left onto 0 to 100: at the start duration*1000 / (duration*10)
                    // = 100; with duration 20 and 7500 ms left, 7500 / 200 = 37.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Cancelling from its own tick is the only way a pause stops this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that comes after a pause or after leaving the screen is ignored.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P6.this.getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P6.this.ejercicioName);
                }
                progressBar.setProgress(0);
                P6.this.loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused is not cleared, so after onPause the countdown stays
        // stopped until continue.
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
        // Leaving the screen also pauses the countdown, which the user resumes with continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main; commit() schedules the change instead of
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView; a new one is made each time the view is
        // created.
        ttsManager.shutDown();
    }
}
