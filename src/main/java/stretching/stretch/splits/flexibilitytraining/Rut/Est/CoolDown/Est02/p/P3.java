/*
 * Runs the rest countdown shown before the third exercise of a cool-down routine, using
 * CoolEnt02's second exercise name as the previous one and its third exercise's name, description,
 * GIF, video and pause length as the current one. The GIF plays while a seconds label and a
 * progress bar count down. The click handlers and timer callbacks share isPaused and isCanceled:
 * either flag makes the next tick cancel its timer and turns onFinish into a no-op. Pause halts
 * the count, continue restarts it from timeRemaining, and left, right or a finished countdown
 * replace this fragment with M2 or M3 via loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.CoolEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est02.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from CoolEnt02.timePause, used for the starting count and for
     * scaling the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; only continue lowers it. While raised, ticks
     * cancel the timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so after manual navigation no timer callback can load a second
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick; the timer built by continue counts
     * down from it, and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer = null;
    /**
     * Name of exercise two, spoken when the left arrow returns to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied from CoolEnt02 each time the view is created; those fields must already be
        // filled.
        ejercicio0Name = CoolEnt02.ejercicio02;
        ejercicioName = CoolEnt02.ejercicio03;
        ejercicioDesc = CoolEnt02.desc03;
        ejercicioGif = CoolEnt02.gif03;
        ejercicioVideo = CoolEnt02.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try{
            // The GIF asset is loaded fully into a byte array before the view can animate it.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            
        }
        // Highlights the ejer3 icon: new drawable, colorRojo tint via SRC_IN, and a 100-pixel
        // layout height.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height= 100;

        // Locals fixed now, read later by the info click listener.
        String titulo3 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown silently; it resumes only when continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo3);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt fails with NumberFormatException on non-numeric text; "20" gives 20
        // seconds.
        duration = Integer.parseInt(CoolEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the mirrored direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each view gets its own TTSManager, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long: 20 seconds gives 20000 ms.
        long duracion = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The timer itself stops on its next tick; the spoken pause cue depends on "voz",
                // which defaults to true.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView iprev = view.findViewById(R.id.left);
        iprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the current timer cancel and keeps its onFinish
                // from loading M3 after M2.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView inext = view.findViewById(R.id.right);
        inext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to M3, announcing this exercise's name first.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags, cancels the previous timer, and starts a new one from
                // timeRemaining with 100 ms ticks.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: with duration 20, 10000 ms
                            // remaining gives 10000 / 200 = 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on to M3 without the whistle, the spoken name
                        // or clearing the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };
                activeTimer.start();
            }
        });

        // Initial countdown, started when the view is created; the label shows whole seconds, so
        // 2500 ms displays 2.
        CountDownTimer timer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Ends quietly when the countdown was paused or cancelled.
                if (isPaused || isCanceled) return;
                // Iniciar el siguiente fragmento cuando se complete el primer temporizador
                if(sharedPref.getBoolean("pito", true)){
                    // The whistle needs the "pito" preference to be true or unset.
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before M3 takes over.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };

        // Iniciar el primer temporizador
        activeTimer = timer;
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown stays paused from onPause until continue is
        // pressed.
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
        // Backgrounding pauses the countdown as the pause button does, but says nothing.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){

        // Swaps the fragment in the host activity's content_main container; getActivity() is null
        // if the fragment is detached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created in onCreateView; a new one is built if the view is created
        // again.
        ttsManager.shutDown();
    }
}
