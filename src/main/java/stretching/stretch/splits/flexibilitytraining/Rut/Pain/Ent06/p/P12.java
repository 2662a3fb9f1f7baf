/*
 * Runs a timed pause screen ahead of exercise 12 of the PainEnt06 routine, then replaces itself
 * with M12 when the countdown ends. It takes the exercise title, description, GIF asset and video
 * from PainEnt06 statics and counts down PainEnt06.timePause seconds. The buttons, lifecycle
 * callbacks and both timers share the isPaused and isCanceled flags: setting either one makes the
 * running timer cancel itself on its next tick and stops its onFinish from navigating.
 * timeRemaining keeps the last ticked value, so continuar can start a fresh timer from there.
 * Voice prompts and the whistle depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar; both timers
     * check it on every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still in flight cannot load another fragment after
     * the replacement.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick. It stays 0 until the first tick, so pausing and
     * continuing before any tick starts a timer of zero length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds of the pause, also used as the divisor that scales progress.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when left jumps back to M11.
        ejercicio0Name = PainEnt06.ejercicio11;
        ejercicioName = PainEnt06.ejercicio12;
        ejercicioDesc = PainEnt06.desc12;
        ejercicioGif = PainEnt06.gif12;
        ejercicioVideo = PainEnt06.video12;

        TextView titulo =  v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory; if it fails, the view has no GIF but the rest of
            // the screen is still set up.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
            // error
        }

        // Marks this exercise's indicator with the exercise icon, tinted colorRojo.
        ImageView ejer12 = v.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height=100;

        // Final copies captured by the info listener, so the Intent carries the values read above.
        final String titu = ejercicioName;
        final String des = this.ejercicioDesc;
        final String g = ejercicioGif;
        final String ejercicioVideo1 = ejercicioVideo;


        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pauses first so the countdown cannot run out and navigate while the detail
                // activity is shown; the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", ejercicioVideo1);
                startActivity(intent);
            }
        });

        TextView textPausa =  v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" lookups below default to true when the key is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(PainEnt06.timePause);

        progressBar =  v.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar mirrored, so it empties from the opposite side.
        progressBar.setRotation(180);

        textView =  v.findViewById(R.id.timer);

        // A new TTSManager is created for each view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms.
        long durationInMillis = duration * 1000;
        ImageView pausa =  v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausar
                gifImageView.stopAnimation();
                // Only raises the flag; the timer cancels itself on its next tick, so
                // timeRemaining holds the last tick's value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // Prev. ejercicio
        ImageView left =  v.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausar
                isPaused = true;
                // Both flags are set so the running timer stops and its onFinish cannot load M12
                // after M11 has replaced this fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());

            }
        });

        // Nxt. ejercicio
        ImageView right =  v.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausar
                isPaused = true;
                // Same as left: stop the timer before jumping ahead to M12 so the jump does not
                // happen twice.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });

        // Continuar
        ImageView continuar =  v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignored unless paused, so a second timer is never started beside one still
                // running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with a new timer. Unlike the first timer, its
                // onFinish loads M12 directly, with no whistle, no spoken name and no progress
                // reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si el temporizador ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with duration 20 the divisor is 200: 20000 ms gives 100,
                        // 10000 gives 50, and anything under 200 gives 0.
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);
                        // Almacenar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();


            }
        });

       // The first countdown starts as soon as the view is built, covering the full duration.
       countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica si el temporizador ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progressValue = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progressValue);

                // Almacenar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A paused or cancelled timer finishing late must not whistle or navigate.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar.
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
        // Leaving the foreground stops the countdown, and it does not resume by itself on return.
        isPaused = true;
    }

    /**
     * Swaps the host activity's R.id.content_main container to the given fragment; getActivity()
     * requires this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created.
        ttsManager.shutDown();
    }


}
