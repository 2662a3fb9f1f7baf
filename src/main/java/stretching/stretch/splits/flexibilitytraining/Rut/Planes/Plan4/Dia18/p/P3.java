/*
 * A countdown rest screen for the exercise held in Dia18's 03 fields: it shows that exercise's
 * title and GIF and runs a Dia18.timePause second countdown on a label and progress bar. An
 * uninterrupted finish whistles, speaks the name and swaps in M3. The left button loads M2 and the
 * right button loads M3. Every button and onPause talk to the running timer only through the
 * isPaused and isCanceled flags, which onTick checks so the timer can cancel itself. Continue
 * rebuilds the timer from timeRemaining. A fresh TTS manager lives from onCreateView until
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest parsed from Dia18; it sets the first timer's length and scales the progress
     * value.
     */
    private int duration;

    /**
     * Filled from Dia18 in onCreateView. ejercicio0Name is spoken for the left button, and
     * ejercicioName for the right button and the first timer's finish.
     */
    String ejercicioDesc, ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen navigated away, so late timer callbacks neither update views nor load
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the most recent uninterrupted tick, and the starting point for
     * a resumed timer. It is 0 until a tick has been recorded.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the latest timer, which continue cancels before creating its replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio02;
        ejercicioName = Dia18.ejercicio03;
        ejercicioDesc = Dia18.desc03;
        ejercicioGif = Dia18.gif03;
        ejercicioVideo = Dia18.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is silently ignored, leaving the image blank.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights this screen's indicator in red, with a fixed height of 100 pixels.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Showing the details pauses the countdown, and it does not restart on its own
                // when the user comes back.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsing fails with NumberFormatException unless timePause holds an integer.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer's total in milliseconds; for example, a 20 second pause gives 20000.
        final long timeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps its callbacks queued; it cancels itself at its next tick once it
                // sees this flag.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel, and make its onFinish exit, so only M2
                // is loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag handling as the left button, so the pending countdown cannot load M3 a
                // second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue has no effect unless a pause happened, so tapping it while the timer
                // runs cannot start a duplicate timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down from timeRemaining in 100 ms steps. When it finishes, it loads M3
                // without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause. For a 20 second
                            // pause, 20000/200 is 100 at the start and 5000/200 is 25 with five
                            // seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });



        // Circle contador Start
        countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncates to whole seconds, so 900 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Plays only when the "pito" preference is on, which is the default if unset;
                // speech likewise follows "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() { // Gif Start
        super.onStart();
        // Restarts the GIF on every start, even while the countdown stays paused.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() { // Gif Stop
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, which waits for continue to resume.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() must not be
     * null, so this needs an attached fragment.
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
        // Shuts down the speech engine made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
