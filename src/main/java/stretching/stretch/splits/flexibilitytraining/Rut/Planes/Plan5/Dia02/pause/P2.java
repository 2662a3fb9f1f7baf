/*
 * Shows the rest countdown before the second exercise of this day. It reads the coming exercise's
 * name, text, GIF and video path from Dia02's static fields, plays the GIF, and counts down
 * Dia02.timePause seconds on a text view and a progress bar. The isPaused and isCanceled flags are
 * shared by the click handlers, the lifecycle callbacks and the timers: a timer checks them on
 * each tick and cancels itself when either is set, and checks them again in onFinish. When the
 * countdown ends, or the right arrow is tapped, M2 replaces this fragment, while the left arrow
 * goes back to M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.workout.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M2;

/** @noinspection ALL*/
public class P2 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia02.timePause; it also scales the progress value on
     * every tick.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView; it speaks only while
     * the "voz" preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise and is spoken when going back; the other four
     * describe the exercise that follows this rest.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Set by the pause button, the info area, onPause and both arrows, and cleared only by the
     * continue button; a running timer cancels itself on the next tick that sees it set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so that a timer still running after the fragment is replaced neither
     * ticks on nor loads M2 from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts a new
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so the continue button can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia02 fields are read when the view is built, so they must already be set when this
        // fragment is shown.
        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the exception is swallowed and the GIF view stays empty,
        // while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch(IOException ignored) { }

        // Marks the second step in the row of exercise icons by tinting it red and setting its
        // layout height to 100 pixels.
        final ImageView icon = (ImageView) rootView.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_ejercicios);
        int colorFife = ContextCompat.getColor(getContext(), R.color.colorRojo);
        icon.setColorFilter(colorFife, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.height = 100;

        // Final copies let the anonymous info listener pass these values to the detail screen.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the details pauses the countdown; after coming back, the user
                        // resumes it with the continue button.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titleText);
                        intent.putExtra("desc", descText);
                        intent.putExtra("gif", gifPath);
                        intent.putExtra("video", videoPath);
                        startActivity(intent);
                    }
                });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated so that the falling progress value drains the bar from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; for example, a timePause of 30 gives 30000.
        final long timer = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // Only the flag is set here; the timer stops on its next tick, which sees
                        // the flag and calls cancel.
                        isPaused = true;

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                    }
                });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are set so that the running timer stops and its onFinish
                        // returns instead of loading M2 over M1.
                        isPaused = true;
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(ejercicio0Name);
                        }

                        Fragment fragment = new M1();
                        loadFragment(fragment);
                    }
                });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        // Skips the rest of the pause and goes straight to M2, announcing the
                        // coming exercise first.
                        isCanceled = true;

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(ejercicioName);
                        }

                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored while the countdown is running, so repeated taps cannot start a
                        // second timer.
                        if (!isPaused) return;
                        // The old timer may not have ticked since the pause, so it is cancelled
                        // here rather than left to stop itself.
                        if (countDownTimer != null) countDownTimer.cancel();

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }

                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // Restarts from the saved remaining time, and the progress formula still
                        // divides by the full duration, so the bar continues from where it
                        // stopped. Unlike the first timer, its onFinish plays no whistle and
                        // speaks nothing before loading M2.
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText("" + (millisUntilFinished / 1000));
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            }

                            public void onFinish(){
                                if (isPaused || isCanceled) return;
                                Fragment fragment = new M2();
                                loadFragment(fragment);
                            }
                        }.start();
                    }
                });

        // First countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down; for example, 14900 ms shows 14.
                    textView.setText("" + (millisUntilFinished / 1000));
                    // Progress falls from 100 to 0: with a duration of 30, 30000 ms gives 30000 /
                    // 300 = 100, and 15000 ms gives 50.
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // The flags are checked again so that a paused or abandoned rest neither whistles
                // nor switches fragments.
                if (isPaused || isCanceled) return;

                // Plays the whistle unless the "pito" preference is off; it defaults to true.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, because the last tick can leave a small value above 0.
                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the countdown stays paused after onPause until continue is
        // tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, pauses the countdown, and only
        // the continue button resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's content_main container; the transaction is
     * committed without being added to the back stack.
     */
    public void loadFragment (Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
