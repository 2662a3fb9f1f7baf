/*
 * Shows exercise 08's title, looping GIF and a "get ready" label, then counts down Dia15.timePause
 * seconds and replaces itself with the M8 fragment. The countdown runs as a 100 ms tick timer.
 * Button handlers pause it through shared flags, resume it from the last saved remaining time, or
 * jump to M7 or M8. Whether the TTS manager speaks and whether a whistle plays are decided by the
 * "voz" and "pito" default preferences, both true when unset.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M8;

public class P8 extends Fragment {

    /**
     * Pause length in seconds, parsed in onCreateView; it sets the total time and the divisor for
     * progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Previous exercise's name, spoken only when the back button is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Shared by both timers and all handlers: a tick that sees either flag set cancels its own
     * timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue handler restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current, so continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads entries 07 and 08 from static Dia15 fields; they must be set before this view is
        // created.
        ejercicio0Name = Dia15.ejercicio07;
        ejercicioName = Dia15.ejercicio08;
        ejercicioDesc = Dia15.desc08;
        ejercicioGif = Dia15.gif08;
        ejercicioVideo = Dia15.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        //Ruta del gif en assets
        try {
            // Reads the whole asset into memory; an IOException is ignored, leaving the view
            // without GIF bytes while the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException error) {
        }

        final ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        //Se copia el valor por no ser final
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details stops the GIF and sets isPaused, so the countdown cancels itself
                // on its next tick.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar's fill is drawn mirrored.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must run before any handler or onFinish passes text to initQueue.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a duration of 30 gives 30000.
        long time = duration * 1000;

        //Pausa
        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer stops itself within one 100 ms tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Anterior
        ImageView anterior =  view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps this fragment's timer from firing onFinish after the
                // replacement.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before moving back to M7.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        //Siguiente
        ImageView siguiente =  view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Moving forward announces exercise 08, the one M8 follows on with.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        //Continuar
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while the countdown is already running, so a double tap cannot start a
                // second timer.
                if (!isPaused) return;
                // Cancelling first keeps two timers from ticking at once.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remainder, e.g. paused at 12400 ms, it resumes with
                // 12400 ms left.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked every 100 ms, so a tap takes effect up to one tick
                        // later.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration*10 is a percent of the full
                            // pause: with duration 30, 15000 ms gives 15000/300 = 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed timer goes straight to M8 without the whistle, the spoken
                        // name or the progress reset.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Started right away with the full pause, so the countdown begins as soon as the view is
        // built.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, e.g. 9950 ms displays "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000) );
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and speech happen only after a full, uninterrupted run, as the guard
                // above returns early otherwise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the replacement, since the last tick may have left it
                // slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it does not restart on return until continue is
        // tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fr) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills content_main; the transaction runs asynchronously after commit.
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView whenever this view is torn down.
        ttsManager.shutDown();
    }
}
