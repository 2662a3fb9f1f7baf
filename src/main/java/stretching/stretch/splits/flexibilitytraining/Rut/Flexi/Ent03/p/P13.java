/*
 * Runs the rest countdown before the exercise held in FlexEnt03.ejercicio13, showing its name and
 * looping GIF, and moves on to M13 when the time is up. onCreateView pulls the exercise fields and
 * the rest length from FlexEnt03, hooks up the buttons and starts a CountDownTimer with a 100 ms
 * interval. Buttons never stop the timer directly: they set isPaused or isCanceled, the next tick
 * cancels the timer, and continuar builds a new timer from timeRemaining. The left arrow goes back
 * to M12 and the right arrow skips ahead to M13, both by replacing content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.w.M13;

public class P13 extends Fragment {

    /**
     * Rest length in seconds from FlexEnt03.timePause; it gives the first timer's length and
     * divides every progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise (ejercicio12), spoken when the left arrow returns to M12.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the arrows and onPause; whichever timer is running cancels itself on
     * the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows; besides stopping ticks it blocks both onFinish bodies so M13 is
     * not loaded again. continuar clears it.
     */
    private boolean isCanceled = false;

    /**
     * Last millisecond count seen by an unpaused tick; the value continuar resumes from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static FlexEnt03 fields, which must be filled before this view is created.
        ejercicio0Name = FlexEnt03.ejercicio12;
        ejercicioName = FlexEnt03.ejercicio13;
        ejercicioDesc = FlexEnt03.desc13;
        ejercicioGif = FlexEnt03.gif13;
        ejercicioVideo = FlexEnt03.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // A failed asset read is caught and ignored, leaving the GIF blank while the timer and
        // buttons still work.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch(IOException ex) { }

        // Colors this position's icon (ejer13) red and gives it a height of 100 pixels ahead of
        // the first layout.
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height=100;


        // Final local copies that the anonymous listeners and timers capture and read.
        final String ejercicioName = this.ejercicioName;
        final String ejercicioDesc = this.ejercicioDesc;
        final String ejercicioGif = this.ejercicioGif;
        final String ejercicioVideo = this.ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Raises isPaused so the rest does not run out while DetailActCls shows the details; the
        // extras keys are titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc",ejercicioDesc);
                intent.putExtra("gif",ejercicioGif);
                intent.putExtra("video",ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView prepara = view.findViewById(R.id.textPausa);
        prepara.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a plain integer string.
        int segundos = Integer.parseInt(FlexEnt03.timePause);
        duration = segundos;

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created once per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 45 gives 45 * 1000 = 45000 ms, computed as an int and then widened.
        final long TIMER_MILLISECONDS = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Freezes the GIF and raises isPaused; with voz on (default true) the sn_pause string is
        // spoken.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Returns to M12 after raising both flags, so no pending onFinish can load M13 later; the
        // earlier exercise's name is spoken if voz is on.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early and loads M13, announcing its name; the raised flags stop the old
        // timer from loading M13 again.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which keeps a second timer from starting while one
                // runs.
                if (!isPaused) return;
                // A timer that has not ticked since the pause is still scheduled, so it is
                // cancelled here before the new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The flags must be down before the new timer starts, or its first tick cancels
                // it. Paused at 8700 ms left, the new timer runs 8700 ms and first shows 8.
                isCanceled = false;


                //CUENTA ATRAS
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Divided by the original duration, so the bar resumes at the level
                            // where it paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Loads M13 without the whistle or the spoken name that the first timer's
                    // onFinish gives.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment newFragment = new M13();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        //CUENTA ATRAS
        countDownTimer = new CountDownTimer(TIMER_MILLISECONDS, 100) {
            // A tick cancels the timer when either flag is up; otherwise it refreshes the seconds,
            // the bar and timeRemaining.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Floor of the seconds left: 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percent remaining, as millis / (duration * 10) equals millis * 100 /
                    // (duration * 1000). With duration 45, 9000 ms gives 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            // With no flag up, whistles if pito is on, speaks the exercise name if voz is on,
            // clears the bar and loads M13.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the countdown waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // A paused screen also pauses the countdown, which stays paused until continuar is
        // pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; the fragment must be
     * attached for getActivity() to be usable.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine of this view, including after loadFragment has replaced the
        // fragment.
        ttsManager.shutDown();
    }

}
