/*
 * Shows the rest countdown before exercise 13 of the M04Act routine. It copies the exercise data
 * from static M04Act fields, plays the GIF and counts down M04Act.timePause seconds on a progress
 * bar and a text timer. The listeners and timers share isPaused, isCanceled, timeRemaining and
 * activeTimer: pause, info and onPause only set flags, and the running timer stops itself on its
 * next tick. Continuar starts a fresh timer from timeRemaining, while left and right set both
 * flags and swap in M11 or M12. If the countdown ends with no flag set, it whistles and speaks
 * according to preferences, then replaces itself with M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.p;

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

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M12;

/**
 * The view fields are bound in onCreateView, so onStart, onStop and onPause depend on it having
 * run first.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so each view
     * creation pairs one init with one shutDown.
     */
    private TTSManager ttsManager = null;

    /**
     * Continue cancels the stored timer before it starts a new one. Otherwise, each tick checks
     * these flags and calls cancel() on the first tick after either one is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set. Continuar resumes from
     * this value, and it stays 0 if a pause comes before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the timer started last, so continuar can cancel it before starting its
     * replacement.
     */
    private CountDownTimer activeTimer;

    /**
     * Pause length in seconds. It sets the total countdown time and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Holds M04Act.ejercicio11, which is spoken when left is pressed; the four fields below
     * describe exercise 12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =
                inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M04Act.ejercicio11;
        ejercicioName = M04Act.ejercicio12;
        ejercicioDesc = M04Act.desc12;
        ejercicioGif = M04Act.gif12;
        ejercicioVideo = M04Act.video12;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory and hands the bytes to the view. An IOException is
        // swallowed, which leaves the view empty while the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // The info listener sends these final copies, which are taken once at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick while
                // the detail screen is open; counting only resumes through continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textoP = view.findViewById(R.id.textPausa);

        textoP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, and this
        // happens before any timer exists.
        duration = Integer.parseInt(M04Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 10 gives 10000.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so speech stays on unless the user has
                // turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so no timer's onFinish loads another fragment after
                // this one has navigated away.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without this guard, pressing continuar while counting would start a second
                // timer; pause, info or onPause must set the flag first.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                long time = timeRemaining;

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer's onFinish goes straight to M12, without the whistle or spoken
                // name that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the total in milliseconds, so the
                            // result runs from 100 down to 0; with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built, using the full pause length.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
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
                // The pito preference also defaults to true; the whistle plays before the next
                // exercise name is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };

        activeTimer = countDownTimer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts, but not the countdown.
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
        // Leaving the screen pauses the countdown through the flag, and returning keeps it paused
        // until continuar is pressed.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. getActivity() must be
     * non-null, so this works only while the fragment is attached, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // create a FragmentManager
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView set up for this view.
        ttsManager.shutDown();
    }
}
