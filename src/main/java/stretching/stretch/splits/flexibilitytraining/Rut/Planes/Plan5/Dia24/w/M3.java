/*
 * Shows exercise 3 of Dia24 as a timed screen: it copies that exercise's title, description, GIF
 * asset and video from Dia24's static fields, plays the GIF, and counts down Dia24.timeSerie
 * seconds on a label and a reversed progress bar. Pause, left, info and onPause set isPaused, and
 * the running timer then cancels itself on its next tick; continue starts a new timer from
 * timeRemaining. A full countdown or the right button speaks the next exercise's name when allowed
 * and replaces this fragment with P4. The TTSManager lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p.P4;

/**
 * Exercise 3 of Dia24: counts down Dia24.timeSerie seconds, then hands over to P4
 * (pause before exercise 4).
 */
public class M3 extends Fragment {
    /**
     * Read at each event for the "voz" and "pito" flags, both counted as true when the key is
     * absent.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds; the first timer runs duration*1000 ms and the progress formula
     * divides by duration*10.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    /**
     * A running timer checks this on each tick and cancels itself, and onFinish ignores completion
     * while it is set.
     */
    private boolean isPaused = false ;
    /**
     * Set only by right, so the abandoned timer stays silent after the fragment is replaced;
     * continue clears it.
     */
    private boolean isCanceled = false ;


    /**
     * Milliseconds left at the last unpaused tick; continue uses it as the length of its new
     * timer.
     */
    private long timeRemaining = 0 ;
    private CountDownTimer countDownTimer;

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
            View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            ejercicio = Dia24.ejercicio03;
            desc = Dia24.desc03;
            gif = Dia24.gif03;
            video = Dia24.video03;
            ejercicioNext = Dia24.ejercicio04;

            TextView titulo = root.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

            gifImageView = root.findViewById(R.id.gifImageView);
            // Reads the whole GIF asset into memory and starts it; an IOException is ignored and
            // leaves the view without a GIF.
            try {
                byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
            }

            // Copies captured by the info listener and sent to DetailActCls as extras.
            String titu = ejercicio ;
            String des = desc ;
            String g = gif ;
            String v = video;

            ImageView ejer3 = root.findViewById(R.id.ejer3);
            ejer3.setImageResource(R.drawable.ic_tool_8);
            ejer3.getLayoutParams().height = 100 ;
            ejer3.getLayoutParams().height = 100 ;


            LinearLayout info = root.findViewById(R.id.info);

            // Info pauses the GIF and the countdown before opening DetailActCls, so after
            // returning the user must press continue.
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                    isPaused = true;

                    Intent intent = new Intent(getContext(), DetailActCls.class);

                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);

                    startActivity(intent);
                }
            });


            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


            // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string,
            // which aborts view creation.
            duration = Integer.parseInt(Dia24.timeSerie);

            ImageView imageView = root.findViewById(R.id.continuar);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resuming only from a paused state keeps repeated presses from starting a
                    // second timer.
                    if (!isPaused) return;
                    if (countDownTimer != null) countDownTimer.cancel();
                    gifImageView.startAnimation();

                    isPaused = false ;
                    isCanceled = false ;
                    // The resumed timer runs just timeRemaining ms with the same tick body; paused
                    // at 12,300 ms left, it restarts there and the label reads 12.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if(isPaused || isCanceled){
                                cancel();
                            }else {

                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                int progress = (int)(millisUntilFinished / (duration * 10));

                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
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

            ImageView ist = root.findViewById(R.id.pausa);
            ist.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {

                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                        isPaused = true;
                    }
            });

            ImageView iz = root.findViewById(R.id.left);
            // Left behaves exactly like pause here.
            iz.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {

                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                    isPaused = true;
                }
            });
            ImageView ir = root.findViewById(R.id.right);
            ir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are set before the switch so the old timer cancels on its next
                    // tick and its onFinish cannot load P4 a second time; this path plays no
                    // whistle.
                    isPaused = true ;
                    isCanceled = true ;
                    if (sharedPref.getBoolean("voz", true)) {

                        ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                    }
                    loadFragment(new P4());
                }
            });


            // Bar, label and TTS manager must be assigned before the first timer starts, since its
            // callbacks use them.
            progressBar = root.findViewById(R.id.progressBar);
            // Rotated 180 degrees, so the bar drains from the other side as the value falls.
            progressBar.setRotation(180);
            textView = root.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            long d= duration*1000;

            countDownTimer = new CountDownTimer(d, 100) {

                public void onTick(long millisUntilFinished) {
                    if(isPaused || isCanceled) {
                        cancel();
                    }else {
                        // Whole seconds, floored: 29,950 ms shows 29.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Maps remaining time onto 100 down to 0: with duration 30, 30000/300 =
                        // 100 at the start and 15000/300 = 50 halfway.
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    // Ignoring a finish after pause or right stops the screen from advancing while
                    // paused or advancing twice.
                    if (isPaused || isCanceled) return;
                    onCountdownFinish();
                }
            }.start();

            return root;
        }


        @Override
        public void onStart() {
            super.onStart();
            // Restarts the GIF whenever the fragment starts, even if the countdown is still
            // paused.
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
            // Leaving the screen counts as a pause; only continue restarts the countdown.
            isPaused = true;
        }


        /**
         * Ends a full countdown: empties the bar, whistles if "pito" allows, speaks the pausa
         * string plus the next exercise's name if "voz" allows, then moves to P4.
         */
        private void onCountdownFinish() {

            progressBar.setProgress(0);
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz", true)) {

                ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
            }

            loadFragment(new P4());

        }

        /**
         * Swaps the fragment in content_main of the host activity; commit schedules the change
         * rather than applying it at once.
         */
        public void loadFragment(Fragment fragment) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, matching each view's init with one
        // shutDown.
        ttsManager.shutDown();
    }

}
