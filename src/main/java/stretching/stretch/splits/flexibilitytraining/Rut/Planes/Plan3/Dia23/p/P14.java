/*
 * Runs the rest countdown shown before an exercise of the day's routine. It reads the exercise's
 * name, description, gif, video and pause length from static fields of Dia23, plays the gif from
 * assets, and counts the pause down with a CountDownTimer that ticks every 100 ms. At the end it
 * may whistle and speak the name, then swaps in M14; the left and right arrows jump to M13 or M14
 * at once. All timers and handlers share isPaused and isCanceled: a tick that sees either flag set
 * cancels its own timer, and onFinish then does nothing, so only the continuar button restarts
 * counting from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia23.timePause; it also scales the progress value in
     * each onTick.
     */
    private int duration;
    String ejercicioName, ejercicioDesc;
    /**
     * Spoken by the left arrow, which goes back to M13, so the voice announces the screen being
     * returned to.
     */
    String ejercicio0Name; // ejercicio previo
    String ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;//Make decision to resume Timer
    private boolean isCanceled = false;//Make decision to cancel Timer
    private long timeRemaining = 0; //Variable used for resume functionality
    /**
     * Holds only the newest timer; continuar cancels it before replacing it, so two timers never
     * write timeRemaining at once.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ImageView ejer14;
        TextView titulo = view.findViewById(R.id.titulo);
        TextView textoPausa = view.findViewById(R.id.textPausa);
        ejercicio0Name = Dia23.ejercicio13; // para el retroceder si usa voz
        ejercicioName = Dia23.ejercicio14;
        titulo.setText(ejercicioName);
        ejercicioDesc = Dia23.desc14;
        ejercicioGif = Dia23.gif14;
        ejercicioVideo = Dia23.video14;
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the IOException is ignored and the screen runs without an
        // animation.
        try {
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ejer14 = view.findViewById(R.id.ejer14);

        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in raw pixels, so the icon's size varies with screen density.
        ejer14.getLayoutParams().height = 100;

        // Local copies are frozen here so the click handler below sends the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the detail screen sets isPaused, so the countdown stops at its next tick and
        // resumes only through continuar.
        info.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v3) {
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

        textoPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; a value of 0 would
        // make the onTick divisor zero.
        duration = Integer.parseInt(Dia23.timePause); // duracion
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; 10 s gives 10000 ms.
        int durationCounter = duration * 1000;


        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);

        // Pausing only sets the flag; the running timer cancels itself on its next tick, at most
        // 100 ms later, leaving timeRemaining at the last shown value.
        pausar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Setting both flags stops the timer before the fragment is replaced, so it cannot fire a
        // second navigation to M14.
        left.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v4) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voice = ejercicio0Name; // nombre ejercicio anterior !!!!
                    ttsManager.initQueue(voice);
                }
                loadFragment(new M13());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to the exercise; the name is spoken here
        // because the normal finish path is cut off.
        right.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v5) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v3) {
                // Ignored while the countdown is running, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                // Restarts from the last saved timeRemaining with a new timer. The earlier one is
                // cancelled above.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last saved timeRemaining rather than the full duration, so
                // resuming continues where the pause left off.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();//Cancel current Timer
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this path moves to M14 without whistle
                        // or voice.
                        loadFragment(new M14());
                    }
                }.start();


            }
        });

        // Starts as soon as the view is built, so the pause begins counting without any user
        // action.
        countDownTimer = new CountDownTimer(durationCounter, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 10, 7500 ms left gives 7500 / 100 = 75, so the value falls
                    // from 100 toward 0 as a percentage of the pause.
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is how a pause or navigation actually halts
                    // this timer.
                    cancel();//Cancel current Timer
                }
            }


            public void onFinish() {
                // A timer that ran out after being paused or navigated away from must not load M14
                // again.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    //add sound
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value such as 1, so the bar is cleared before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again; the countdown still waits for
        // continuar.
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
        // Leaving the screen pauses the countdown, so returning from the detail activity or the
        // background needs a continuar tap.
        isPaused = true;
    }

    /**
     * Shared by the arrow buttons and every timer's finish; it replaces whatever fragment occupies
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, since a new one is built each time the
        // view is created.
        ttsManager.shutDown();
    }
}
