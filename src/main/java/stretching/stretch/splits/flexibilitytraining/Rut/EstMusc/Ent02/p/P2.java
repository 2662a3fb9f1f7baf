/*
 * Runs a timed preparation pause before an exercise, with the title, gif, description and video
 * taken from the static 02 fields of EstMusc02. onCreateView builds the screen and wires the
 * buttons. It then starts a countdown of EstMusc02.timePause seconds that updates a text view and
 * a progress bar. When the countdown ends, it calls SoundPool.playWhistle and speaks the exercise
 * name if the "pito" and "voz" preferences allow, then swaps in M2 through loadFragment. The
 * pause, info, resume, previous and next controls coordinate the countdown through the isPaused,
 * isCanceled and timeRemaining fields, and resuming always builds a new timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.screens.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M2;

public class P2 extends Fragment {
    /**
     * Name of the previous exercise, spoken when the previous button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it sets the start time and is the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; the running timer's next tick sees it and
     * cancels itself, so the countdown freezes at timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so a pending onFinish cannot load a second
     * fragment after navigation; resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the view; the resume timer starts from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads the 01 entry for the previous exercise and the 02 entries for the one shown here.
        ejercicio0Name = EstMusc02.ejercicio01;
        ejercicioName = EstMusc02.ejercicio02;
        ejercicioDesc = EstMusc02.desc02;
        ejercicioGif = EstMusc02.gif02;
        ejercicioVideo = EstMusc02.video02;
        TextView t = v.findViewById(R.id.titulo);
        t.setText(ejercicioName);


        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory; on IOException setBytes is skipped and the
            // rest of the screen still sets up.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final ImageView ejer2 = v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        ejer2.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String finalTitulo = ejercicioName, finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the detail screen counts as a pause: the timer cancels on its next tick,
                // and play resumes from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });


        TextView progres = v.findViewById(R.id.textPausa);
        progres.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turns the bar half a turn, so its fill shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        // A new TTS helper for each created view, shut down again in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final Long startTime = (long) (duration * 1000);


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been saved.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });


        ImageView anterior = v.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer's onFinish from also replacing the fragment
                // after M1 is loaded.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });


        ImageView siguiente = v.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });


        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the countdown was paused, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                // The old timer may still be live until its next tick, so it is cancelled before
                // the replacement is made.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick's value. A new timer is needed; the old one is
                // cancelled above.
                Long started = timeRemaining;
                // This local shadows the duration field, which is why the tick below must write
                // P2.this.duration.
                Long duration = 100L;


                countDownTimer = new CountDownTimer(started, duration) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {


                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the pause left: with duration 10 s, 7500 ms remaining
                            // gives 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (P2.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else cancel();

                    }

                    // Unlike the first timer's finish, this one skips the whistle, the speech and
                    // the progress reset, and only loads M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // Initial countdown, started as soon as the view is built, with a 100 ms interval
        // argument.
        countDownTimer = new CountDownTimer(startTime, 100L) {

            public void onTick(long millisUntilFinished) {

                // A tick after any pause or navigation cancels this timer instead of updating the
                // view.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Integer division rounds down: with duration 10, 999 ms left gives progress
                    // 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else cancel();

            }

            public void onFinish() {
                // Ignores a finish that arrives after a pause or navigation.
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless it has been turned off.
                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito)
                    SoundPool.playWhistle(getContext());
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M2 fragment = new M2();
                loadFragment(fragment);

            }
        }.start();
        return v;
    }


    /**
     * Replaces the content of content_main in the host activity; getActivity() is null once the
     * fragment is detached, so this must run only while it is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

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
        // Leaving the screen freezes the countdown on its next tick; the play button resumes it.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS helper initialised in onCreateView.
        ttsManager.shutDown();
    }


}
