/*
 * Runs the rest countdown shown before exercise 14 of day 13, then hands off to the exercise
 * screen. onCreateView reads the exercise name, description, GIF, video and rest length from
 * static fields of Dia13, fills the layout, and starts a countdown that ticks every 100 ms to
 * update a seconds label and a progress bar. The isPaused and isCanceled flags are shared by every
 * click handler, the lifecycle callbacks and both timers. They are the only way a timer stops: it
 * checks them on each tick and in onFinish. When time runs out, or the user skips forward or back,
 * loadFragment swaps in M14 or M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M14;

public class P14 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia13.timePause; it also serves as the divisor that
     * turns remaining milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Set by pause, info, both skip buttons and onPause; only the continue handler clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, so onFinish can tell navigation away apart from a plain pause;
     * continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Name of the preceding exercise, spoken when the user steps back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Milliseconds left as of the last running tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Always holds the most recently started timer, so continue can cancel it before creating a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia13.ejercicio13;
        ejercicioName = Dia13.ejercicio14;
        ejercicioDesc = Dia13.desc14;
        ejercicioGif = Dia13.gif14;
        ejercicioVideo = Dia13.video14;


        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)root.findViewById(R.id.gifImageView);
        InputStream inputStream;

        // A missing or unreadable asset throws IOException, which is caught and dropped, leaving
        // the GIF view empty while the title and countdown still work.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();


        } catch (IOException e) {

        }

        ImageView ejer14 = (ImageView) root.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it colorRojo; the height is then written
        // in pixels into the existing layout params.
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final  String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; after returning, the user
                // must press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        final TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, so the
        // screen cannot be built in that case.
        duration = Integer.parseInt(Dia13.timePause);



        progressBar = root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

         ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long millisInFuture = duration*1000;

        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing works only through this flag: the timer cancels itself on its next tick,
                // within 100 ms.
                isPaused = true;
                // The "voz" preference gates every spoken prompt and counts as on when it was
                // never saved.
                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick and makes its
                // onFinish return early, so it cannot load a second fragment after this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);


            }
        });

        ((ImageView) root.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without this guard, pressing continue while the countdown runs would start a
                // second timer alongside the first.
                if (!isPaused) return;
                // Covers the case where the old timer has not yet reached the tick that would
                // cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) { // En caso de ser true
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;


                // The resumed countdown goes straight to M14 when it ends, without the whistle or
                // spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            // Display the remaining seconds to app interface
                            // 1000 means 1 second
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Returns the current progress status
                            int currentProgress = (int) (millisUntilFinished / (duration*10));

                            // Update the progressbar
                            progressBar.setProgress(currentProgress);
                            // Saved only while running, so the value frozen at a pause is what
                            // continue resumes from.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }
                }.start();



            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // Each running tick shows whole seconds left and sets progress to remaining ms divided
            // by duration*10, which is the percentage left: with duration 30 and 15000 ms left,
            // the label reads 15 and progress is 15000 / 300 = 50.
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Display the remaining seconds to app interface
                    // 1000 means 1 second
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Returns the current progress status
                    int currentProgress = (int) (millisUntilFinished / (duration*10));

                    // Update the progressbar
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Stops a paused or skipped timer that still reaches its end from navigating.
                if (isPaused || isCanceled) return;

                // "pito" controls the whistle and "voz" the spoken name of the next exercise; both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) { // En caso de ser true
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause waits for the continue button.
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
        // Leaving the foreground pauses the countdown through the flag; it does not resume on its
        // own.
        isPaused = true;


    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The current fragment in content_main is replaced, and the transaction is not added to
        // the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView.
        ttsManager.shutDown();
    }
}
