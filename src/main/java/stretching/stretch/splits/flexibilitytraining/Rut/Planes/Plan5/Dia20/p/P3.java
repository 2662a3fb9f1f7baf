/*
 * Shows a timed rest screen before exercise 03 of Dia20, reading that exercise's name,
 * description, GIF asset and video path from static fields of Dia20 and counting down
 * Dia20.timePause seconds. The pause, play, back and next buttons, the info panel, onPause and
 * both countdown timers share the isPaused and isCanceled flags. A raised flag makes whichever
 * timer is running cancel itself at its next tick, and makes its onFinish return early.
 * timeRemaining, saved on each unpaused tick, lets play start a new timer from the point where the
 * old one stopped. Back replaces the fragment with M2; next and a finished countdown replace it
 * with M3, and a finished first timer may also whistle and speak the exercise name.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M3;

public class P3 extends Fragment {

        private TextView textView;
        /**
         * Rest length in whole seconds. It scales the first timer (times 1000) and the progress
         * divisor (times 10).
         */
        private int duration;
        private SharedPreferences sharedPref;
        private ProgressBar progressBar;
        private TTSManager ttsManager = null;
        /**
         * Raised by pause, info, back, next and onPause, and lowered only by play. The timers
         * never stop by themselves; this flag is what halts them.
         */
        private boolean isPaused = false;
        /**
         * Raised only by back and next, the two actions that also navigate away. Play lowers it
         * together with isPaused.
         */
        private boolean isCanceled = false;
        /**
         * Milliseconds left at the last unpaused tick. The play button's timer starts from this
         * value.
         */
        private long timeRemaining = 0;
        private CountDownTimer countDownTimer;

        private GifImageView gifImageView;

        String ejercicioName;
        String ejercicioDesc;
        String ejercicioGif;
        String ejercicio0Name;
        String ejercicioVideo;

        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View vista =inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

            // The previous exercise's name (ejercicio02) is kept only so the back button can speak
            // it; the other four fields describe exercise 03.
            ejercicio0Name = Dia20.ejercicio02;
            ejercicioName = Dia20.ejercicio03;
            ejercicioDesc = Dia20.desc03;
            ejercicioGif = Dia20.gif03;
            ejercicioVideo = Dia20.video03;

            TextView titulo = vista.findViewById(R.id.titulo);
            titulo.setText(ejercicioName);

            gifImageView = vista.findViewById(R.id.gifImageView);
            byte[] bytes = null;
            try {
                // Reads the whole GIF asset into memory. An IOException is caught and ignored,
                // leaving the view without an animation.
                bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {

            }

            ImageView imgEj3 = vista.findViewById(R.id.ejer3);
            imgEj3.setImageResource(R.drawable.ic_ejercicios);
            // The SRC_IN filter paints only the icon's opaque pixels red, marking the third slot
            // of the exercise row as the current one.
            imgEj3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
            // The layout-params height is in pixels, and it takes effect at the next layout pass.
            imgEj3.getLayoutParams().height = 100;

            // Final local copies are captured by the info listener below. They hold the values as
            // read when the view was created.
            final String titulItem = ejercicioName;
            final String desc = ejercicioDesc;
            final String gifItem = ejercicioGif;
            final String videoItem = ejercicioVideo;

            LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opening the details screen also halts the countdown through isPaused. It
                    // stays halted until play is pressed after returning.
                    gifImageView.stopAnimation();
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titulItem);
                    intent.putExtra("desc", desc);
                    intent.putExtra("gif", gifItem);
                    intent.putExtra("video", videoItem);
                    startActivity(intent);

                }
            });



            TextView textPausa = vista.findViewById(R.id.textPausa);
            textPausa.setText(R.string.preparate);

            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
            // integer string.
            duration = Integer.parseInt(Dia20.timePause);
            progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
            // A 180-degree rotation mirrors the direction in which the bar fills.
            progressBar.setRotation(180);
            textView = vista.findViewById(R.id.timer);



            ttsManager = new TTSManager();
            ttsManager.init(getContext());
            // Initial countdown in milliseconds; for example, a timePause of 30 gives 30000.
            int tim = 1000 * duration;



            ImageView stop = vista.findViewById(R.id.pausa);
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Raising the flag is all that pausing does here. The timer cancels itself at
                    // its next tick, and timeRemaining keeps the last shown value.
                    gifImageView.stopAnimation();
                    isPaused = true;


                    if (sharedPref.getBoolean("voz", true)) {
                        String text;
                        Resources res = getResources();
                        text = res.getString(R.string.sn_pause);
                        ttsManager.initQueue(text);
                    }

                }
            });

            ImageView atras = vista.findViewById(R.id.left);
            atras.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are raised before the asynchronous replace. A tick or finish that
                    // arrives before this fragment leaves then neither updates views nor navigates
                    // a second time.
                    isPaused = true;
                    isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicio0Name);
                    }
                    loadFragment(new M2());

                }
            });

            ImageView next = vista.findViewById(R.id.right);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping ahead speaks the upcoming exercise name, as a natural finish does,
                    // but plays no whistle.
                    isPaused = true;
                    isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    loadFragment(new M3());

                }
            });


            ImageView play = vista.findViewById(R.id.continuar);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps while the countdown is running are ignored, so repeated presses cannot
                    // start parallel timers.
                    if (!isPaused) return;
                    if (countDownTimer != null) countDownTimer.cancel();

                    if (sharedPref.getBoolean("voz", true)) {
                        String text;
                        Resources res = getResources();
                        text = res.getString(R.string.sn_weiter);
                        ttsManager.initQueue(text);
                    }
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // A new timer resumes from the saved timeRemaining; the earlier one is
                    // cancelled above. Its onFinish goes to M3 without the whistle or spoken name
                    // that the first timer's onFinish gives.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Uses the same percentage formula as the first timer, so the bar
                                // continues from where it stopped.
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
                            loadFragment(new M3());
                        }
                    }.start();
                }
            });


            //comienza la cuenta...
            countDownTimer = new CountDownTimer(tim, 100) {
                public void onTick(long millisUntilFinished) {

                    // The check runs at every tick. A pause therefore takes effect within one tick
                    // interval.
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the rest still left. With duration 30 and 12000 ms remaining,
                        // 12000 / 300 = 40. Integer division truncates, so the value falls from
                        // 100 toward 0, and the label shows whole seconds (12999 ms gives 12).
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }

                }

                public void onFinish() {
                    // A finish that arrives after a pause or navigation is dropped. After a
                    // resume, the play button's timer supplies the finish instead.
                    if (isPaused || isCanceled) return;

                    // Each cue plays unless its 'pito' or 'voz' preference has been saved as
                    // false; an unset key counts as true.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }

                    // Empties the bar, because the last tick may leave a small non-zero value.
                    progressBar.setProgress(0);
                    loadFragment(new M3());
                }
            }.start();


            return vista;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Restarts the GIF on every start, even though a countdown halted by onPause stays
            // halted.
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
            // Leaving the screen halts the countdown. Nothing resumes it automatically; the user
            // must press play.
            isPaused = true;
        }

        /**
         * Replaces whatever occupies content_main with the given fragment. The fragment must be
         * attached, because getActivity() returns null otherwise, and commit only schedules the
         * change.
         */
        public void loadFragment(Fragment fragment) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
        }

        @Override
        public void onDestroyView() {
                super.onDestroyView();
                // Pairs with the init in onCreateView, so each created view gets and releases its
                // own TTSManager.
                ttsManager.shutDown();
        }

    }
