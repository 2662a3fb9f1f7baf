/*
 * Shows the rest countdown before the ninth exercise of the Dia01 routine. It reads that
 * exercise's name, description, GIF and video paths, and the rest length, from static fields on
 * Dia01, plays the GIF, and counts Dia01.timePause seconds down in 100 ms ticks on a label and a
 * progress bar. The shared flags isPaused and isCanceled let every click handler and lifecycle
 * callback stop the running timer, which cancels itself on its next tick. timeRemaining keeps the
 * last ticked value, so the continue button can start a fresh timer from there. When a timer
 * finishes unpaused, or the user skips with the arrows, content_main is replaced by M9 (forward)
 * or M8 (back), optionally announced by speech or a whistle according to the "voz" and "pito"
 * preferences, both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w.M9;

public class P9 extends Fragment {

        /**
         * Created and initialised in onCreateView and shut down in onDestroyView; every speech
         * call below is guarded by the "voz" preference.
         */
        private TTSManager ttsManager = null;
        /**
         * ejercicio0Name holds the previous exercise (ejercicio08), which is spoken when the left
         * arrow returns to M8.
         */
        String ejercicioName,ejercicio0Name;
        String ejercicioDesc,ejercicioGif,ejercicioVideo;
        private SharedPreferences sharedPref;
        private GifImageView gifImageView;
        private ProgressBar progressBar;
        private TextView textView;
        private int duration;
        /**
         * Read on every tick by both timers; setting either flag stops a timer at its next tick,
         * not at once, and also blocks its onFinish.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;
        /**
         * Milliseconds left at the last unpaused tick; starts at 0 and becomes the start value of
         * the timer built by the continue button.
         */
        private long timeRemaining = 0;
        private CountDownTimer countDownTimer;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

            // All exercise data comes from static Dia01 fields, so they must already be set when
            // this fragment is created.
            ejercicio0Name = Dia01.ejercicio08;
            ejercicioName = Dia01.ejercicio09;
            ejercicioDesc = Dia01.desc09;
            ejercicioGif = Dia01.gif09;
            ejercicioVideo = Dia01.video09;

            TextView titleView = view.findViewById(R.id.titulo);
            titleView.setText(ejercicioName);

            gifImageView = view.findViewById(R.id.gifImageView);
            try {
                // The whole GIF asset is read into memory; if it cannot be opened the IOException
                // is swallowed, the view stays blank and the countdown still runs.
                byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException ignored) {
            }

            ImageView ejer9 = view.findViewById(R.id.ejer9);
            ejer9.setImageResource(R.drawable.ic_ejercicios);
            ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
            // Assigned before the view is attached, so the 100-pixel height takes effect on the
            // first layout pass.
            ejer9.getLayoutParams().height = 100;

            // Copied into locals that the info listener below captures and sends as the extras
            // "titulo", "desc", "gif" and "video".
            String titu = ejercicioName;
            String des = ejercicioDesc;
            String g = ejercicioGif;
            String v = ejercicioVideo;

            LinearLayout exerciesDescButton = view.findViewById(R.id.info);
            exerciesDescButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pausing before opening the detail screen lets the running timer cancel
                    // itself, so it cannot swap fragments meanwhile; the user resumes with the
                    // continue button.
                    gifImageView.stopAnimation();
                    isPaused = true;
                    //  - - - - - D E S C R I P C I Ó N - - - - -
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titu);
                    intent.putExtra("desc", des);
                    intent.putExtra("gif",g);
                    intent.putExtra("video", v);
                    startActivity(intent);
                }
            });

            TextView textPausa = view.findViewById(R.id.textPausa);
            textPausa.setText(R.string.preparate);

            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Rest length in whole seconds; a non-numeric Dia01.timePause throws
            // NumberFormatException here, and it must be above zero because onTick divides by
            // duration * 10.
            duration = Integer.parseInt(Dia01.timePause);

            progressBar = view.findViewById(R.id.progressBar);
            // Rotated half a turn so the falling progress value drains the bar from the opposite
            // side.
            progressBar.setRotation(180);
            textView = view.findViewById(R.id.timer);

            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Multiplied as int before widening to long; for example, 30 seconds gives 30000 ms,
            // ticked every 100 ms.
            long millisInFuture = duration * 1000;
            long countDownInterval = 100;

            ImageView stopImage = view.findViewById(R.id.pausa);
            stopImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Pause only raises the flag; the timer sees it on its next tick, at most
                    // about 100 ms later, and cancels itself, leaving timeRemaining at the last
                    // unpaused tick.
                    gifImageView.stopAnimation();
                    isPaused = true;

                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                }
            });

            ImageView leftImage = view.findViewById(R.id.left);
            leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both flags are set before the swap so the current timer cannot also reach
                    // onFinish and load M9 over M8.
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(ejercicio0Name);
                    }
                    loadFragment(new M8());
                }});

            ImageView rightImage = view.findViewById(R.id.right);
            rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(ejercicioName);
                    }
                    loadFragment(new M9());
                }});

            ImageView continueImage = view.findViewById(R.id.continuar);
            continueImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue does nothing unless something paused the countdown, so it cannot
                    // start a second timer beside a running one.
                    if (!isPaused) return;
                    // A paused timer may not have reached its self-cancelling tick yet; cancelling
                    // it here keeps two timers from updating the label.
                    if (countDownTimer != null) countDownTimer.cancel();

                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }

                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Restarts from the saved remainder; for example, a pause saved at 12300 ms
                    // resumes from 12300 ms. This timer's onFinish loads M9 without the whistle or
                    // spoken name that the first timer gives.
                    countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percent of the rest still left: for a 30-second rest, 15000 ms /
                                // (30 * 10) = 50.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                // Actualiza el tiempo restante
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            loadFragment(new M9());
                        }
                    }.start();
                }});

            // The first timer starts as soon as the view is created and covers the full rest
            // length.
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {

                    if (!isPaused && !isCanceled) {
                        // Integer division shows whole seconds, so 2999 ms remaining displays 2.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) return;

                    if (sharedPref.getBoolean("pito", true)){
                        SoundPool.playWhistle(getContext());
                    }

                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(ejercicioName);
                    }

                    // The bar is emptied here because the last tick can leave a small value on it.
                    progressBar.setProgress(0);
                    loadFragment(new M9());
                }
            }.start();

            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only the GIF resumes on start; a countdown paused by onPause stays paused until
            // continue is pressed.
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
            // Leaving the screen pauses the countdown through the shared flag, so it does not
            // advance to M9 in the background.
            isPaused = true;
        }

        public void loadFragment(Fragment fragment) {
            // Needs the fragment to be attached, since getActivity() is null otherwise; the commit
            // adds no back-stack entry.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }

        @Override
        public void onDestroyView() {
                super.onDestroyView();
                // Releases the text-to-speech engine created in onCreateView.
                ttsManager.shutDown();
        }
    }
