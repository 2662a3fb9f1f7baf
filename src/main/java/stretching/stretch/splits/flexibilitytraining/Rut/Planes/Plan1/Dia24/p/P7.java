/*
 * Runs the rest countdown shown before the seventh exercise of Dia24, showing the exercise's title
 * and GIF and offering an info screen. onCreateView copies the exercise data from Dia24's static
 * fields, wires pause, continue, back and forward, and starts a countdown ticking every 100 ms
 * that updates the seconds text, the progress bar and timeRemaining. Listeners, both timers and
 * onPause all share isPaused and isCanceled: a tick that sees either flag cancels its own timer
 * and onFinish returns early. Continue starts a fresh timer from timeRemaining, and an unhalted
 * countdown ends by replacing this fragment with M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M7;

public class P7 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia24.timePause; it sets both the starting milliseconds
     * and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read on every tick and in onFinish, so setting either flag stops the countdown within one
     * 100 ms tick and suppresses its navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished saved by a running tick and the starting point of a resumed
     * countdown; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Refers to the most recently started timer so continue can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous and current exercise data
        ejercicio0Name = Dia24.ejercicio06;
        // The sixth exercise's name serves only the back button's announcement; the seventh
        // exercise's name, description, GIF asset path and video feed the title, the info screen
        // and the closing announcement.
        ejercicioName = Dia24.ejercicio07;
        ejercicioDesc = Dia24.desc07;
        ejercicioGif = Dia24.gif07;
        ejercicioVideo = Dia24.video07;
        // Set the title
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Load the GIF and set it to the ImageView
        try {
            // The whole asset is read into memory first; if it cannot be opened, the empty catch
            // leaves the view without frames and setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Set custom Image
        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Establecer el color de tinte
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Set height image
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // The height is set in raw pixels on the view's existing params object.
        params.height = 100;
        // Set info button
        final String titulo = ejercicioName;
        // Final copies allow the anonymous info listener to capture the current exercise's data.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stopping the GIF and setting isPaused stops the countdown at its next tick while
                // the detail activity is shown, so continue is needed after returning.
                isPaused = true;
                // Lógica para abrir la Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on non-integer text; "15" gives a
        // 15-second rest, or 15000 ms.
        duration = Integer.parseInt(Dia24.timePause);
        //Set progress
        progressBar = view.findViewById(R.id.progressBar);
        //Invertir relleno del progressbar
        progressBar.setRotation(180);
        //Set timer
        textView = view.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        // Created per view and released in onDestroyView.
        ttsManager.init(getContext());
        // Pause length in milliseconds
        final long millisInFuture = duration * 1000;
        // pausar
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only raises the flag; the running timer sees it on its next tick and
                // cancels itself, keeping timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // anterior
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown stops and its onFinish cannot navigate as
                // well; the previous exercise's name is spoken before M6 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });
        // siguiente
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead halts the countdown the same way, speaks the current exercise's
                // name and loads M7 before the rest ends.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });
        // continuar
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be continued, so a tap while it runs never starts a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Sound voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, the last value saved by whichever countdown ran
                // before. The paused timer is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 and 6000 ms left, the text shows 6 and the progress
                            // is 6000 / 150 = 40, so the bar falls from 100 toward 0.
                            int progreso = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progreso);
                            // Actualiza el tiempo restante para poder continuar desde donde pausaste
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer when paused or canceled
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        // A resumed countdown ends by loading M7 directly, skipping the whistle,
                        // the announcement and the progress reset that the first countdown
                        // performs.
                        if (isPaused || isCanceled) return;
                        // Siguiente
                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        // timer end
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // First countdown, from duration * 1000 ms: with duration 15, a tick at 14900 ms shows
            // 14 and sets progress 99, since the seconds are truncated.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progreso);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer when paused or canceled
                    this.cancel();
                }
            }
            public void onFinish() {
                // When the rest ends unhalted, the whistle plays if "pito" is on, the exercise
                // name is spoken if "voz" is on, and M7 takes over; both settings default to on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    // Pito de inicio
                    SoundPool.playWhistle(getContext());
                }
                // Sound voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick may leave a small value on the bar, so it is cleared before
                // leaving.
                progressBar.setProgress(0);
                // Inicio de ejercicio
                loadFragment(new M7());
            }
        }.start();
        // Return view
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused from onPause stays set, so the countdown waits for
        // continue.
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
        // Marking the rest paused when the fragment leaves the foreground makes the running timer
        // cancel itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in place of whatever fills content_main in the host activity;
        // commit schedules the change instead of applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace current fragment with target
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, so every new view creates and releases its own
        // TTSManager.
        ttsManager.shutDown();
    }

}
