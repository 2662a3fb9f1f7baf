/*
 * Drives the rest countdown shown before exercise 14 of the Dia19 plan. onCreateView copies that
 * exercise's data from static fields of Dia19, shows its title and GIF, wires the info, pause,
 * previous, next and continue buttons, and starts a countdown of Dia19.timePause seconds. The
 * click handlers, lifecycle callbacks and timers share the isPaused and isCanceled flags; a
 * running timer checks them on each tick and cancels itself once either is set. An untouched
 * countdown ends by replacing this fragment in content_main with M14; previous leads to M13 and
 * next jumps straight to M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M14;

public class P14 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView  textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause and cleared by continue; continue does
     * nothing unless it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value,
     * so it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer, so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P14() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the previous button goes back to M13.
        ejercicio0Name = Dia19.ejercicio13;
        ejercicioName = Dia19.ejercicio14;
        ejercicioDesc = Dia19.desc14;
        ejercicioGif = Dia19.gif14;
        ejercicioVideo = Dia19.video14;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory; if it cannot be opened or read, the
            // IOException is swallowed and the screen runs without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer14 = rootView.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Set new height
        ViewGroup.LayoutParams params = ejer14.getLayoutParams();
        // Changes the icon's existing params object to 100 pixels before the first layout pass, so
        // no setLayoutParams call follows.
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest, so the timer stops on its next tick
                // and continue is needed on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds seconds as text; parseInt throws NumberFormatException on non-numeric
        // text, and 0 would make the progress division below throw ArithmeticException.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar =  rootView.findViewById(R.id.progressBar);
        // Flipped, the bar drains from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView =  rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives a first timer of 20000 ms.
        int milliseconds = duration*1000;

        // Configura el botone de pausa
        ImageView pause_button = rootView.findViewById(R.id.pausa);
        pause_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // Configura el botone de izquierda
        ImageView previous_button = rootView.findViewById(R.id.left);
        previous_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and cannot also
                // load M14 after this navigation.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });
        // Configura el botone de derecha
        ImageView next_button = rootView.findViewById(R.id.right);
        next_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });
        // Configura el botone de continuar
        ImageView continuar_button = rootView.findViewById(R.id.continuar);
        continuar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps while the timer runs are ignored, so a second timer is never started beside
                // a running one.
                if (!isPaused) return;
                // Cancels the paused timer so only the new one can reach onFinish and load M14.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded value, e.g. a pause at 12400 ms starts a fresh
                // 12400 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100: with duration 20, 15000 / (20*10) =
                            // 75, and the starting 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // A resumed countdown loads M14 without the whistle or spoken name that
                        // the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });
        // Teminir el frangmento
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true, so the whistle and spoken exercise name
                // play unless turned off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground counts as a pause, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    // Carga el framento para el reemplazo
    public void loadFragment(Fragment fragment) {
        // Crear una nueva transacción de fragmentos
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        //replacing the fragment
        ft.replace(R.id.content_main, fragment);
        // The replaced fragment's view is destroyed, which runs onDestroyView and releases the TTS
        // manager.
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView builds a new TTSManager each time, so each one is shut down together with
        // the view that created it.
        ttsManager.shutDown();
    }

}
