/*
 * Runs the first exercise step of the warm-up. It shows WaEnt09's first exercise name and GIF and
 * counts down WaEnt09.timeSerie seconds, updating a number and a progress bar every 100 ms.
 * Pausing is tracked by the isPaused and isCanceled flags: a timer that ticks while either is set
 * cancels itself, and resuming starts a new timer from timeRemaining. When time runs out, or the
 * right arrow is tapped, it may whistle and speak, then replaces itself with P2 in the activity's
 * container. The "voz" and "pito" keys in the default shared preferences control voice and
 * whistle, and both default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.WaEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.p.P2;

public class M1 extends Fragment {

    /**
     * These fields are copied from WaEnt09's first entries in onCreateView; their final copies are
     * what the info tap sends to DetailActCls.
     */
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * The series length in whole seconds, parsed from timeSerie. It sets the timer length (times
     * 1000 ms) and is the divisor for the progress scale; a non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause, and cleared only by the continuar button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow, so that onFinish cannot load P2 a second time after a manual
     * skip.
     */
    private boolean isCanceled = false;
    /**
     * The last millisecond count reported by a running timer, and the starting point when
     * continuar builds a new one.
     */
    private long timeRemaining = 0;
    /**
     * continuar cancels whatever timer this field holds before starting its replacement, so only
     * one timer drives the views.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt09.ejercicio01;
        desc = WaEnt09.desc01;
        gif = WaEnt09.gif01;
        video = WaEnt09.video01;
        ejercicioNext = WaEnt09.ejercicio02;

        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //IMAGEN
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //INFO
        ImageView icono = view.findViewById(R.id.ejer1);
        icono.setImageResource(R.drawable.ic_tool_8);

        //INFO DIMENSIONES
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        // The height is raw pixels, not dp, so its physical size varies with screen density.
        ejer1.getLayoutParams().height = 100; //DIMENSIONES EN PIXELES
        ejer1.getLayoutParams().height = 100;

        LinearLayout linearinfo = view.findViewById(R.id.info);
        linearinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Sets isPaused so the countdown cancels on its next tick while DetailActCls is
                // open; it resumes only when continuar is tapped.
                gifImageView.stopAnimation();
                isPaused =true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(WaEnt09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping while the countdown is running does nothing; without this guard a second
                // timer would start.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts a fresh timer from the saved timeRemaining; the old timer is
                // cancelled above.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                activeTimer = countDownTimer.start();

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is assigned later in onCreateView but before any click can fire,
                    // so it is set by the time this runs.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }});

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //SI HAY VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause)); }

                isPaused =true;
            }});

        // Behaves exactly like pause; it does not move to a previous step.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //SI HAY VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause)); }

                isPaused =true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick and keeps its
                // onFinish from loading P2 again.
                isPaused = true;
                isCanceled = true;
                //SI HAY VOZ
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext); }

                loadFragment(new P2());

            }

        });

        //BARRA/TIMER
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so as the value falls it empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the listeners are set and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the first CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by pause or skip must not advance to P2 when it ends.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        activeTimer = countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused, set in onPause, stays set, so the countdown waits
        // for continuar.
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
        // Leaving the foreground, for instance by opening DetailActCls, stops the countdown at its
        // next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty, since the last tick can leave it slightly above zero.
        progressBar.setProgress(0);

        //PITO
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());
        }



        //VOZ
        if (sharedPref.getBoolean("voz", true)) {

            // The spoken text is the pausa string followed directly by the next exercise name.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext); }

        loadFragment(new P2());
    }


    /**
     * Needs the fragment to be attached, because getActivity() returns null otherwise; it replaces
     * the same container the activity uses.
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
        // Releases the speech engine once this view is torn down, which includes being replaced by
        // P2.
        ttsManager.shutDown();
    }
}
