/*
 * Counts down a rest period for one exercise, shows that exercise's title and animated GIF, and
 * then replaces itself with an M5 fragment. Everything is set up in onCreateView: the exercise
 * fields come from WEnt06, a 100 ms CountDownTimer runs for timePause seconds, and click handlers
 * steer it. Handlers and timers share state only through isPaused, isCanceled and timeRemaining. A
 * pause sets a flag that the running timer acts on at its next tick. Resuming starts a new timer
 * for the time still left. The left and right arrows end the countdown and load M4 or M5 straight
 * away.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.WEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name is used only for the left button's speech. The remaining four belong to the
     * exercise shown and are passed on to DetailActCls.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Rest length in seconds, which also scales the progress calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Setting either flag is how the countdown is stopped: the next tick cancels the timer, and
     * onFinish returns early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused. continuar resumes from here, and the
     * value is 0 before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Always the newest timer, so continuar can cancel the previous one first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = WEnt06.ejercicio04;
        ejercicioName = WEnt06.ejercicio05;
        ejercicioDesc = WEnt06.desc05;
        ejercicioGif= WEnt06.gif05;
        ejercicioVideo= WEnt06.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Loads the full GIF asset into a byte array. On an IOException the image simply stays
            // empty.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
            // do nothing
        }

        // Tints this exercise's icon red and gives it a height of 100 pixels, applied at the next
        // layout pass.
        final ImageView ejer03 = view.findViewById(R.id.ejer5);
        ejer03.setImageResource(R.drawable.ic_ejercicios);
        ejer03.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer03.getLayoutParams().height = 100;

        // Final locals captured by the details listener below.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Viewing details stops the animation and the countdown. onPause also sets isPaused, so on
        // return the timer waits for continuar.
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
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Speech ("voz") and whistle ("pito") default to enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause isn't an integer string.
        duration = Integer.parseInt(WEnt06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 15 seconds becomes 15000 ms.
        long timerDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag. The timer stops itself within one tick and leaves timeRemaining for
        // resuming.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vista) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vista) {
                // Both flags are set so neither timer will load a fragment afterwards. Then the
                // previous exercise's name is spoken and M4 is shown.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vista) {
                // Ends the rest early: it announces this exercise and replaces the screen with M5.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vista) {
                // Does nothing unless paused, so taps while running can't start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Runs for the saved remainder only. On finishing it goes to M5 with no whistle
                // and no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled){
                            cancel();
                        } else {
                            String remaining = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(remaining);
                            // Gives remaining time as a percentage. With duration 15, at 9870 ms
                            // left the text reads 9 and progress is 9870 / 150 = 65.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }

                }.start();
            }
        });
        // The initial countdown begins immediately when the view is created.
        countDownTimer = new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    String remaining = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(remaining);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Skips the transition if the countdown was paused or the user already navigated
                // away.
                if (isPaused || isCanceled) return;
                boolean whistle = sharedPref.getBoolean("pito",true);
                if(whistle){
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar to empty before leaving.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; a paused countdown stays paused.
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
        // Leaving the screen for any reason halts the countdown until continuar.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment. The committed transaction
     * runs asynchronously, and the arrows and both timers route through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, so each view builds and shuts down its own TTSManager.
        ttsManager.shutDown();
    }
}
