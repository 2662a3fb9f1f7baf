/*
 * Shows the rest countdown before the seventh exercise of the Dia04 routine, loading that
 * exercise's name, description, GIF and video from Dia04's static fields. onCreateView fills the
 * view, marks the seventh step icon in red, and starts a timer over the Dia04.timePause seconds.
 * Pause, continue, info, the two arrows and onPause all steer that timer through the shared
 * isPaused and isCanceled flags, which every tick reads before drawing or cancelling. Finishing
 * the countdown or tapping the right arrow loads M7, while the left arrow goes back to M6. Spoken
 * cues depend on the "voz" preference and the end whistle on "pito", both true by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M7;

public class P7 extends Fragment {

    private TTSManager             ttsManager    = null;
    private GifImageView           gifImageView;
    private ProgressBar            progressBar;
    private TextView               textView;
    private SharedPreferences      sharedPref;
    /**
     * Seconds of rest; multiplied by 1000 for the timer and by 10 to scale ticks into a
     * percentage.
     */
    private int                    duration;
    /**
     * Any pause source sets this; ticks then cancel their timer and both onFinish handlers return
     * early, so nothing advances until continue clears it.
     */
    private boolean                isPaused      = false;
    /**
     * Set when an arrow navigates away, so the countdown cannot fire a second fragment swap
     * afterwards.
     */
    private boolean                isCanceled    = false;
    /**
     * Updated on every unpaused tick and used as the start value when continue builds a new timer.
     */
    private long                   timeRemaining = 0;
    private CountDownTimer         countDownTimer;
    /**
     * ejercicio0Name is the sixth exercise's name, announced when the left arrow returns to M6.
     */
    String ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio06;
        ejercicioName = Dia04.ejercicio07;
        ejercicioDesc = Dia04.desc07;
        ejercicioGif = Dia04.gif07;
        ejercicioVideo = Dia04.video07;

        ((TextView) vista.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);

        try {
            // Loads the GIF asset fully into a byte array; a missing or unreadable asset leaves
            // the image blank because the exception is ignored.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer7 = vista.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A fixed pixel height applied to the params before layout, enlarging this step's marker.
        ejer7.getLayoutParams().height = 100;


        // Final locals so the info listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ((LinearLayout) vista.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            	// The detail screen acts as a pause, so the timer stops at its next tick and
            	// resumes only through continue.
            	gifImageView.stopAnimation();
            	isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        ((TextView) vista.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia04.timePause must hold an integer string, or Integer.parseInt throws here.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // A half-turn rotation flips the fill direction of the draining bar.
        progressBar.setRotation(180);
        textView = (TextView) vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duracion de la pausa
        final long t = duration * 1000;

        vista.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick, at most 100 ms later, sees
                // isPaused and stops itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        vista.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first keeps the running countdown from also loading M7 after
                // the user has gone back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());
            }
        });

        vista.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        vista.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown is running are ignored, so no second timer starts
                // alongside it.
                if (!isPaused) return;
                // The previous timer is cancelled directly in case it has not yet ticked and
                // stopped itself since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                //volver a comenzar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer covers only the saved remainder; its onFinish loads M7 directly,
                // without the whistle, voice cue or progress reset that the first timer's onFinish
                // performs.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilDone) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilDone / 1000));
                            // Remaining milliseconds over duration times 10 gives a percentage:
                            // for a 20 s pause with 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilDone / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilDone;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //siguiente ejercicio
                        loadFragment(new M7());
                    }

                }.start();
            }
        });

        // The first timer runs the full pause length in 100 ms ticks.
        countDownTimer = new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilDone) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilDone / 1000));
                    int progress = (int) (millisUntilDone / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilDone;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Does nothing if the countdown was paused or an arrow already navigated, so no
                // whistle or duplicate swap follows.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                //vacía el progress bar
                progressBar.setProgress(0);

                //siguiente ejercicio
                loadFragment(new M7());

            }
        }.start();

        return vista;
    }
    
    @Override
    public void onStart() {
        super.onStart();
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
        // Going to the background counts as a pause, so the user must press continue to resume the
        // countdown.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps this fragment for the given one in content_main; getActivity() must be non-null, so
     * the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech helper created in onCreateView; a new one is built each
        // time the view is recreated.
        ttsManager.shutDown();
    }
    
}
