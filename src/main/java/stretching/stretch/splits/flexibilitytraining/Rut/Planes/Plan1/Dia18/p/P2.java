/*
 * Runs the rest countdown shown before the second exercise of Dia18, reading the exercise name,
 * description, GIF asset path, video and pause length from static fields of Dia18. onCreateView
 * builds the whole screen: it plays the GIF, wires the info, pause, left, right and continue
 * controls, and starts a countdown of Dia18.timePause seconds that refreshes a seconds label and a
 * progress bar every 100 ms. The listeners and timers share isPaused, isCanceled and
 * timeRemaining: pausing or navigating sets a flag so the running timer cancels itself on its next
 * tick, and continue starts a fresh timer from timeRemaining. When the first countdown ends it
 * whistles, speaks the exercise name according to the "pito" and "voz" preferences and replaces
 * itself with M2; left goes to M1 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M2;

public class P2 extends Fragment {


    /**
     * Exercise data copied from Dia18 in onCreateView; ejercicio0Name holds the previous exercise
     * (ejercicio01), spoken when left goes back.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so speech calls
     * belong between those two callbacks.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;

    private TextView textView;

    private int duration;

    private SharedPreferences sharedPref;

    /**
     * Shared by the listeners and the timer callbacks: a tick that sees either flag set cancels
     * its timer, and onFinish then returns early. isCanceled is set only by left and right;
     * isPaused also by pause, info and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran, used as the length of the timer continue
     * creates; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio01;
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        byte[] bytes;

        // If the GIF asset cannot be opened or read, the IOException is dropped and the view
        // simply shows no animation.
        try {
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels; the ejer2 icon is tinted with colorRojo and sized
        // here.
        img.getLayoutParams().height = 100;

        // Local copies captured by the info listener, fixed at the values present when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();

                // Stops the countdown at its next tick while the detail screen is open; the user
                // resumes with continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a nonzero integer: parseInt throws NumberFormatException
        // otherwise, and every tick divides by duration * 10.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks toward the opposite end as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a timePause of 30 gives 30000.
        long futureInMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // Voice prompts are on unless the "voz" preference is stored as false.
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags stops the running countdown and blocks its onFinish, so only
                // the fragment loaded below takes over.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    // Speaks the previous exercise's name before moving back to M1.
                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M1());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    // Announces this exercise before M2 replaces the screen.
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M2());

            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause, so pressing continue while the countdown runs cannot
                // start a second timer.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not yet reached a tick that would
                // cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();

                // Flags are cleared before the new timer starts so its first tick is not
                // cancelled; it counts down from timeRemaining with the same 100 ms interval and
                // display logic.
                isPaused = false;
                isCanceled = false;


                // Crear objeto CountDownTimer
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            // millisUntilFinished viene a ser la cantidad restante hasta terminar la cuenta regresiva

                            textView.setText("" + millisUntilFinished / 1000);

                            // Maps remaining time to a 0–100 percentage: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            long valor = (int) (millisUntilFinished / (duration * 10));

                            int progreso = (int) valor;

                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that completes only moves to M2, without the whistle
                        // or spoken name the first timer gives.
                        if (isPaused || isCanceled) return;
                        // Acción a ejecutar al terminar la cuenta regresiva

                        loadFragment(new M2());


                    }
                };

                countDownTimer = timer.start();

            }
        });

        // Crear objeto CountDownTimer
        CountDownTimer timer = new CountDownTimer(futureInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Pausing does not stop this timer directly; it ends here on the first tick after
                // a flag is set, and timeRemaining keeps the value from the last uncancelled tick.
                if (isPaused || isCanceled) {

                    cancel();

                } else {

                    // millisUntilFinished viene a ser la cantidad restante hasta terminar la cuenta regresiva

                    textView.setText("" + millisUntilFinished / 1000);

                    long valor = (int) (millisUntilFinished / (duration * 10));

                    int progreso = (int) valor;

                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {
                // Returns without whistle, speech or navigation when the user paused or left
                // first.
                if (isPaused || isCanceled) return;
                // Acción a ejecutar al terminar la cuenta regresiva

                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito) {

                    SoundPool.playWhistle(getContext());

                }

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a small value, e.g. 10 with a one-second duration and
                // 100 ms left, so the bar is cleared here.
                progressBar.setProgress(0);

                loadFragment(new M2());


            }
        };

        // Starts as soon as the view is built, before the user presses anything.
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused after onPause until continue is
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
        // Leaving the screen pauses the countdown at its next tick, so on return the user must
        // press continue.
        isPaused = true;
    }

    /**
     * Swaps this fragment for the given one in R.id.content_main; it needs an attached activity
     * because getActivity() is dereferenced.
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
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
