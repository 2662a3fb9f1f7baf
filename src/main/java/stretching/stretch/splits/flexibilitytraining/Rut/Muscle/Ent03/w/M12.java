/*
 * Runs one timed exercise screen of the M03Act routine. onCreateView copies the exercise's name,
 * description, GIF asset, video and the next exercise's name from M03Act statics, shows the title
 * and GIF, and starts a 100 ms countdown of M03Act.timeSerie seconds. Each tick updates the
 * seconds label, the rotated bar and timeRemaining while isPaused and isCanceled are both false,
 * and cancels the timer once either is set. Continuar starts a new timer from timeRemaining after
 * a pause, and an uninterrupted finish or the right button moves on to P13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.M03Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.p.P13;

public class M12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set to true by pause, the left button, the info panel, the right button and onPause, and
     * cleared only by continuar; every tick of a running timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button and cleared by continuar; together with isPaused it makes a
     * timer's onFinish return without navigating.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until a tick has stored a value,
     * so a pause and continuar before that start the new timer from 0.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 12 fills this screen, while ejercicioNext takes slot 13's name for the announcement
        // made when moving on to P13.
        ejercicio = M03Act.ejercicio12;
        desc = M03Act.desc12;
        gif = M03Act.gif12;
        video = M03Act.video12;
        ejercicioNext = M03Act.ejercicio13;

        //DETALLE DE EJERCICIO
        TextView ejercicioName = view.findViewById(R.id.titulo);
        ejercicioName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes = new byte[0];
        // If the asset cannot be opened or read, the IOException is swallowed and no bytes reach
        // the view, so the screen shows no animation.
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        //DESCRIPCION
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String vid = video;

        //ICONOS EJERCICIOS
        ImageView iconoE = (ImageView) view.findViewById(R.id.ejer12);
        iconoE.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels and is written into the icon's current layout params
        // object.
        ViewGroup.LayoutParams params = iconoE.getLayoutParams();
        params.height = 100;
        params.height = 100;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick; returning from the detail screen does not
                // resume it, only continuar does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds. A non-numeric value throws
        // NumberFormatException here, and zero would divide by zero in the progress formula.
        duration = Integer.parseInt(M03Act.timeSerie);

        //Ejecuta el ejercicio continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar acts only while paused, so repeated taps cannot start a second timer
                // next to a running one.
                if (!isPaused) return;
                // Cancel is needed because isPaused is cleared just below: a timer that has not
                // ticked since the pause would otherwise keep running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumes from the last stored timeRemaining rather than the full duration. A
                // new timer is needed; the previous one is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer. With duration 20 and 4000 ms left, the
                    // bar shows 4000 / 200 = 20 and the label shows 4.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        //Ejecuta el ejercicio pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        // The left button works like pause on this screen: it stops the GIF, speaks the pause
        // phrase and sets isPaused, without navigating.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });
        //Ejecuta el ejercicio siguiente
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels on its next tick, and if its
                // onFinish still runs it returns without loading P13 again. No whistle plays on a
                // skip.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so it drains towards the opposite edge as the percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager, which is assigned only here; this holds because
        // clicks cannot arrive before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // textView and progressBar must be assigned before this start, since onTick writes to
        // them.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the percentage of time left: with duration 30, 15000 ms left
                    // gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or skip is noticed here, up to 100 ms later. timeRemaining keeps its
                    // last value so continuar can resume from it.
                    cancel();
                }
            }

            // Returns early when paused or skipped, so only a countdown that runs out
            // uninterrupted reaches the whistle and navigation.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF each time the fragment becomes visible, including after the detail screen
     * closes; the countdown is not touched.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    /**
     * Stops the GIF while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the animation, so the
        // timer waits for continuar.
        isPaused = true;
    }


    /**
     * End step shared by the first timer and every timer continuar creates. The bar is zeroed
     * because the last tick can leave a small value, e.g. duration 1 and 180 ms left gives 180 /
     * 10 = 18.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Missing whistle and voice preferences count as on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The pausa string and the next exercise's name are joined with no separator added
            // here.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P13());
    }


    /**
     * Swaps this fragment for the given one in content_main. getActivity() must be non-null, so
     * the fragment must still be attached; commit schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * Releases the TTSManager made in onCreateView; a recreated view builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
