/*
 * Runs the rest countdown shown before exercise 14 of day 20. It shows that exercise's title and
 * looping GIF, counts down Dia20.timePause seconds on a label and a progress bar, then replaces
 * itself with M14. The isPaused and isCanceled flags are shared by every button and both timers.
 * Pausing never cancels a timer directly: the timer checks the flags on each tick and cancels
 * itself, and Continuar starts a new timer from timeRemaining. Prev and Next set both flags before
 * swapping in M13 or M14, so a late tick or finish cannot load a second fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M14;

public class P14 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia20.timePause; it also scales the remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; Continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 13, the one before this rest, spoken when Prev is pressed.
     */
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous and next exercise data are read once, from static fields on Dia20, when the
        // view is built.
        ejercicio0Name = Dia20.ejercicio13;
        ejercicioName = Dia20.ejercicio14;
        ejercicioDesc = Dia20.desc14;
        ejercicioGif = Dia20.gif14;
        ejercicioVideo = Dia20.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened or read, the IOException is swallowed and the screen
        // runs without animation; the countdown still starts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Marks exercise 14 in the layout's exercise row with a red tint and a height of 100
        // pixels.
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Setting isPaused stops the countdown at its next tick while the detail screen is
                // open; the user resumes with Continuar.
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
        TextView tprep = view.findViewById(R.id.textPausa);
        tprep.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long millis = duration * 1000;

        //Boton Pausa
        ImageView bpausa = view.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer sees it on its next tick and cancels
                // itself, so timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts stay on when the "voz" preference has never been set.
                final boolean switchVoz = sharedPref.getBoolean("voz", true);

                if (switchVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //Boton Prev
        ImageView bleft = view.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so the old timer's tick and onFinish
                // do nothing and cannot load another fragment.
                isPaused = true;
                isCanceled = true;

                final boolean switchVoz = sharedPref.getBoolean("voz", true);

                if (switchVoz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }
        });

        // Boton Next
        ImageView bright = view.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                final boolean switchVoz = sharedPref.getBoolean("voz", true);

                if (switchVoz) {
                    // Announces the next exercise, which is the one this screen previews.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }
        });
        // Boton Continuar

        ImageView bcontinuar = view.findViewById(R.id.continuar);
        bcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar does nothing unless a pause is in effect, so a running countdown is
                // not restarted.
                if (!isPaused) return;
                // Cancels the old timer so two timers never drive the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                final boolean switchVoz = sharedPref.getBoolean("voz", true);

                if (switchVoz) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. Unlike the first timer, its onFinish goes straight
                // to M14 with no whistle and no voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 10, 7350 ms left gives 7350 / 100 = 73, so the value
                            // runs from 100 down to 0 over the rest. The label shows 7 because the
                            // seconds are truncated.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(millis, 100) {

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

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle preference "pito" stays on when it has never been set.
                final boolean switchWhistle = sharedPref.getBoolean("pito", true);
                if (switchWhistle) {
                    SoundPool.playWhistle(getContext());
                }
                final boolean switchVoz = sharedPref.getBoolean("voz", true);

                if (switchVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each return to the screen, even while the countdown stays paused.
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
        // Leaving the screen pauses the countdown, which resumes only through Continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity; Prev, Next and the end of the
     * countdown all call this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
