/*
 * Runs a timed rest countdown for the exercise held in Dia16.ejercicio14, taking its description,
 * gif and video from other static fields of Dia16 and the length in seconds from Dia16.timePause.
 * A CountDownTimer ticking every 100 ms updates the seconds text and progress bar and records the
 * time left in timeRemaining. When it ends, the fragment may whistle and speak, then replaces
 * itself with M14. The buttons and lifecycle callbacks share the isPaused and isCanceled flags,
 * which each tick checks to stop its own timer; continue builds a new timer from timeRemaining,
 * while left and right end the countdown and load M13 or M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M14;

public class P14 extends Fragment {


    /**
     * the gif image view
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Dia16.ejercicio13, used only as the spoken cue when the left button
     * loads M13; the other four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, also the divisor scale for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of whichever timer is running; setting either makes that
     * timer cancel itself on its next tick instead of being stopped directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not paused or canceled; the continue button
     * starts its timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the old timer first; otherwise, once the flags are cleared, the
     * old timer would keep ticking alongside the new one.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         *
         * Inflate the pause layout and setup Views.
         */
        final View x = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio13;
        ejercicioName = Dia16.ejercicio14;
        ejercicioDesc = Dia16.desc14;
        ejercicioGif = Dia16.gif14;
        ejercicioVideo = Dia16.video14;

        TextView titulo = x.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = x.findViewById(R.id.gifImageView);

        // The gif is read from the app's assets under the name in Dia16.gif14 and handed to the
        // view as raw bytes; on IOException setup carries on without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejercicios = x.findViewById(R.id.ejer14);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        // The ejer14 marker is tinted colorRojo and given a fixed layout height of 100 pixels.
        int mColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejercicios.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
        final int hei = 100;
        ejercicios.getLayoutParams().height = hei;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // click on info
        LinearLayout btnInfo = x.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Opening the details screen also sets isPaused, so the countdown stops at its
                // next tick and stays stopped after returning until continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        //Cambio de texto INSTRUCCIÓN
        TextView textPause = x.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = x.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = x.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long milis;
        // duration * 1000 is computed as an int and then widened to long, e.g. a timePause of "20"
        // gives 20000 ms.
        milis = duration * 1000;

        //PAUSE BTN
        ImageView pause = x.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer sees it within about 100 ms and
                // cancels itself, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference, true when unset, gates every spoken cue in this fragment.
                if (sharedPref.getBoolean("voz", true)) {

                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));

                }
            }
        });

        //LEFT BTN
        ImageView left = x.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Setting both flags makes the timer cancel itself and makes its onFinish return
                // early, so it cannot load a second fragment after this one is replaced.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the previous exercise name before going back to M13.
                    ttsManager.initQueue(ejercicio0Name);

                }

                M13 fr = new M13();
                loadFragment(fr);
            }
        });

        //RIGHT BTN
        ImageView right = x.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Skips the rest of the pause, announcing the upcoming exercise and loading
                    // M14 at once.
                    ttsManager.initQueue(ejercicioName);

                }

                M14 fr = new M14();
                loadFragment(fr);
            }
        });

        //CONTINUE AFTER PAUSE
        ImageView continuar = x.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Does nothing unless a pause is active, so taps during a running countdown do not
                // start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts down from timeRemaining, e.g. pausing with 12400 ms
                // left resumes showing 12; its onFinish loads M14 without the whistle or spoken
                // name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of 100: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M14 fr = new M14();
                        loadFragment(fr);
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is created and runs for milis ms, ticking
        // every 100 ms.
        countDownTimer = new CountDownTimer(milis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                // A paused or canceled countdown ends with no sound and no navigation.
                if (isPaused || isCanceled) return;

                // The "pito" preference, true when unset, controls the whistle played at the end
                // of the pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                progressBar.setProgress(0);

                M14 fr = new M14();
                loadFragment(fr);
            }
        }.start();

        return x;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, even while the countdown is
        // still paused.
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
        // Leaving the screen sets isPaused, so the countdown stops and only the continue button
        // resumes it.
        isPaused = true;

    }

    /**
     * Replaces whatever occupies content_main in the hosting activity's support fragment manager;
     * commit schedules the change rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }

}
