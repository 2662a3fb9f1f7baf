/*
 * Runs the first exercise of the session as a timed step. It shows the exercise name and GIF from
 * Dia09, then counts down Dia09.timeSerie seconds with a text timer and a progress bar. Pause,
 * left, info and onPause set isPaused so the countdown cancels itself at its next tick, and
 * continue starts a fresh timer from timeRemaining. When time runs out, or right is pressed, the
 * fragment announces the next exercise by speech if the "voz" preference allows and replaces
 * itself with P2. The TTS manager is created in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia09.timeSerie. It sets the start time and is also
     * the divisor for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The two flags are only read inside the timer ticks and onFinish. Setting either one stops the
     * running countdown at its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from here. It is still 0
     * if the timer stopped before its first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Texts copied from Dia09 for the first exercise. ejercicioNext is the name spoken when moving
     * on.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //VARIABLES
        ejercicio = Dia09.ejercicio01;
        desc = Dia09.desc01;
        gif = Dia09.gif01;
        video = Dia09.video01;
        ejercicioNext = Dia09.ejercicio02;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        //gif

        gifImageView =  view.findViewById(R.id.gifImageView);
        try {
            // getContext() is non-null while the view is being created. An IOException only leaves
            // the view without a GIF, and the timed step still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //pasaremos info

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v =video;

        ImageView ejer1 =  view.findViewById(R.id.ejer1);

        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height =  100;
        layoutParams.height = 100;

        //boton info
         LinearLayout info =  view.findViewById(R.id.info);
        // Opening the detail screen pauses the step first, so the timer stops at its next tick and
        // the user resumes with continue on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clicked) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timeSerie must be whole seconds. Non-integer text throws NumberFormatException here, and
        // 0 would make the duration * 10 divisor in the tick handlers divide by zero.
        duration = Integer.parseInt(Dia09.timeSerie);
        //boton continuar
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when paused, so a tap while running cannot start a second timer.
                if (!isPaused) return;
                // The old timer must be cancelled before the flags are cleared. It may not have
                // ticked since the pause, and with isPaused false again it would keep running and
                // later finish a second time.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        //boton pausar
        ImageView pausar =  view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //boton izquierda
        ImageView left1 =  view.findViewById(R.id.left);
        // Left does the same as pause here: it stops the GIF, speaks the pause prompt and sets
        // isPaused.
        left1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //boton derecha
        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel at its next tick and skip
                // onFinish, so it cannot trigger a second move to P2 after this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioNext = M1.this.ejercicioNext + "";
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        //progress bar
        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and shrinks from the other end as
        // progress falls.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        // The click listeners above speak through this manager, and taps can only arrive once the
        // view is shown, after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        //arrancamos countdown
        long startTime = duration * 1000;
        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the share of the series left, in hundredths. With duration 30 and
                    // 15000 ms left, this is 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }
            @Override
            public void onFinish() {
                // A timer that was paused or skipped past must not move on to P2.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the foreground pauses the step, so the timer stops at its next tick instead of
        // finishing and swapping fragments in the background.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The bar is emptied here because the last tick may have left it above zero. The whistle
        // plays when the "pito" preference is on, which is the default.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // The spoken text is the pausa string followed directly by the next exercise name.
            String ejercicioNext = this.ejercicioNext + "";
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached, so this must run before
        // it is detached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView. A new view creates its own manager.
        ttsManager.shutDown();
    }
}
