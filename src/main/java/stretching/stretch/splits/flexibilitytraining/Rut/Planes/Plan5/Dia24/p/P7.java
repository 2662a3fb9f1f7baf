/*
 * Runs the rest countdown shown before the exercise stored as Dia24.ejercicio07, showing its name
 * and GIF while a timer counts down Dia24.timePause seconds. Each 100 ms tick writes whole seconds
 * left and a progress value and records timeRemaining, unless isPaused or isCanceled is set, in
 * which case the tick cancels its timer. Pause, info and onPause set isPaused; back and forward
 * set both flags and load M6 or M7 at once. Continue cancels the old timer and starts a new one
 * from timeRemaining. An unflagged finish replaces content_main with M7, and TTSManager speaks
 * cues when "voz" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M7;

public class P7 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Name of the exercise before this one, spoken when back loads M6.
     */
    String ejercicio0Name;
    private ProgressBar progressBar;
    /**
     * Seconds of rest; the progress formula divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Any tick that finds this true cancels its own timer; the continue button is the only place
     * it becomes false.
     */
    private boolean isPaused = false;
    /**
     * Marks that back or forward already replaced this screen, so no later tick or finish acts.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick, stale by up to one 100 ms interval; 0 until the
     * first such tick, and it becomes the length of the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the latest timer, which continue cancels before building the next one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        ejercicio0Name = Dia24.ejercicio06;
        ejercicioName = Dia24.ejercicio07;
        ejercicioDesc = Dia24.desc07;
        ejercicioGif = Dia24.gif07;
        ejercicioVideo = Dia24.video07;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        byte[] bytes = null;
        try {
            // Loads the whole asset into a byte array for the GIF view; a read failure is ignored
            // and only the animation is lost.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the seventh indicator slot with a tint and a fixed 100-pixel height.
        ImageView image2 = rootView.findViewById(R.id.ejer7);
        image2.setImageResource(R.drawable.ic_ejercicios);
        image2.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image2.getLayoutParams().height = 100;

        // Captured by the anonymous listener that builds the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses both animation and countdown while the detail activity is in front;
                // resuming the timer needs the continue button.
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

        TextView title2 = rootView.findViewById(R.id.textPausa);
        title2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the configured pause is not an integer string.
        duration = Integer.parseInt(Dia24.timePause); //leemos el tiempo desde la configuracion

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar reverses the direction in which it empties.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Speech engine created here and shut down in onDestroyView.
        ttsManager = new TTSManager(); //voz
        ttsManager.init(getContext());
        // Whole seconds to milliseconds, e.g. 20 becomes 20000.
        int milisegundos = duration * 1000;

        ImageView p = rootView.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = rootView.findViewById(R.id.left); //ir al ejercicio anterior
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the live timer stop itself and keep its onFinish from loading
                // another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());
            }
        });

        ImageView forward = rootView.findViewById(R.id.right); //ir al siguiente ejercicio
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        ImageView c = rootView.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press while the countdown runs is ignored.
                if (!isPaused) return;
                // Cancels the earlier timer so only one drives the text and bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Cleared before the new timer starts, otherwise its first tick would cancel it.
                isPaused = false;
                isCanceled = false;


                // Counts down only what was left; its finish loads M7 without whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    //duracion y la cuenta del hilo cada 100 milisegundos es decir 1000 es 1 segundo y 100 m/seg
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 100 at the start and 0 at the end: with duration 20, 10000 /
                            // 200 = 50.
                            int proRestante = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(proRestante);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown, begun as the view is built.
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            //duracion y la cuenta del hilo cada 100 milisegundos es decir 1000 es 1 segundo y 100 m/seg
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 1999 ms is shown as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int proRestante = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(proRestante);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Returns if paused, so continue's timer decides when to advance, or if canceled,
                // since the screen has already been replaced.
                if (isPaused || isCanceled) return;
                // Whistle under "pito" and spoken name under "voz", each enabled unless the
                // preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF after onStop; the timer is not restarted here.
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
        // Going into the background freezes the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main; commit queues the transaction on the activity's
     * fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); //paso al siguiente fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView when this view goes away.
        ttsManager.shutDown();
    }
}
