/*
 * Drives the rest countdown before exercise eleven of day six, using Dia06's static fields for its
 * name, description, gif, video and rest length. onCreateView builds the screen and starts a 100
 * ms countdown; while neither isPaused nor isCanceled is set, each tick shows the seconds left,
 * moves the progress bar and saves the milliseconds left in timeRemaining. Pause, the info panel
 * and onPause only set isPaused. Continue replaces the timer with one that runs from
 * timeRemaining, and the arrows or the natural end swap in M10 or M11 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M11;

public class P11 extends Fragment {

    /**
     * Holds the "voz" and "pito" switches, both read with a default of true.
     */
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia06.timePause; it sets the first timer's length and scales the
     * progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;

    /**
     * The previous exercise's name (ejercicio10), spoken by the left arrow before it loads M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Shared with every timer callback; setting either flag makes the next tick stop its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows and cleared by continue; it keeps a timer outlived by navigation from
     * loading a fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick; the resumed countdown starts from here.
     */
    private long timeRemaining = 0;
    /**
     * The timer continue cancels before starting its replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 11 fields describe the exercise after this rest; ejercicio10 is used only for the
        // left arrow's speech.
        ejercicio0Name = Dia06.ejercicio10;
        ejercicioName = Dia06.ejercicio11;
        ejercicioDesc = Dia06.desc11;
        ejercicioGif = Dia06.gif11;
        ejercicioVideo = Dia06.video11;

        TextView tvTitulo = root.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the full gif asset into a byte array; on an IOException the view stays blank
            // and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Red tint on the ejer11 icon, with SRC_IN keeping the icon's shape; the height of 100 is
        // in pixels.
        ImageView icon = root.findViewById(R.id.ejer11);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Captured by the info listener and sent to DetailActCls as titulo, desc, gif and video
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the rest; after coming back, continue has to be tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView pause = root.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        // parseInt on Dia06.timePause throws NumberFormatException for text that is not a whole
        // number, so view creation would fail.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // DURACIÓN DE LA PAUSA
        duration = Integer.parseInt(Dia06.timePause);

        // Inicializar ProgressBar y TextView
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Rest in milliseconds; a timePause of "20" yields 20000.
        long ms = duration * 1000;

        //PAUSA
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing never touches the timer: it stops on its own next tick, leaving
                // timeRemaining at that tick's value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before navigating so the abandoned timer stops on its next tick and
                // its onFinish returns early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back loads M10, the exercise named by ejercicio0Name.
                loadFragment(new M10());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The right arrow skips the rest and opens M11 with only the spoken name, with no
                // whistle.
                loadFragment(new M11());
            }
        });

        // BOTON PARA CONTINUAR
        ImageView ejercStart = root.findViewById(R.id.continuar);
        ejercStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running countdown ignores continue, so double taps cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // The earlier timer is cancelled above in case it has not yet seen isPaused. A
                // fresh timer continues from the saved timeRemaining rather than the full
                // pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // With 8300 ms saved, the new timer runs 8300 ms; when it ends it loads M11 but
                // plays neither whistle nor spoken name.
                countDownTimer = new CountDownTimer(P11.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncated to whole seconds, so 8300 ms reads 8.
                            long seconds = millisUntilFinished / 1000;
                            String text = String.valueOf(seconds);
                            textView.setText(text);

                            // Dividing by duration * 10, one hundredth of the full rest in ms,
                            // scales the bar from 100 down to 0; a 20 s rest at 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            P11.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer whose end arrives after a pause or an arrow tap neither
                        // navigates nor plays sounds.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // Inicializar y comenzar el CountDownTimer
        countDownTimer = new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the timer from outside. Each 100 ms tick checks the flags
                // and cancels once either is set.
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    String text = String.valueOf(seconds);
                    textView.setText(text);

                    // Same scaling as the resumed timer; at the very start millis equals duration
                    // * 1000, giving 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Only a countdown that ran out undisturbed reaches the whistle, speech and
                // navigation below.
                if (isPaused || isCanceled) return;
                // The whistle plays only on the natural end of the first timer, never after a
                // resume or an arrow tap.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever small value the last tick left on the bar before the swap.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown waits for continue.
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
        // Sending the app to the background pauses the countdown as well as the gif.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main with no back-stack entry; it needs an attached
     * activity, as getActivity() is null after detach.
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
        // Pairs with the init in onCreateView; a recreated view builds a new TTSManager.
        ttsManager.shutDown();
    }
}
