/*
 * Runs the rest countdown shown before exercise 12 of the WEnt08 routine, taking its name,
 * description, GIF asset and video from WEnt08's static fields. onCreateView starts a timer of
 * timePause seconds that updates the seconds label and a reversed progress bar on each tick. When
 * the timer finishes, it can whistle and speak the exercise name, then swaps in M12 through
 * loadFragment. The buttons, the lifecycle callbacks and the timer callbacks all share the
 * isPaused and isCanceled flags. Setting either flag makes the next tick cancel the timer, and
 * Continue builds a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.WEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w.M12;

public class P12 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * If either flag is true, the running timer cancels itself on its next tick and onFinish
     * returns without doing anything.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left, copied on each tick. Continue restarts from this value, so it holds a
     * useful amount only after at least one tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the most recent timer. Continue cancels it before assigning a new one, so two
     * countdowns never drive the same views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Pause length in whole seconds, also used to scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    public P12() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name (index 11), which the left button
        // announces.
        ejercicio0Name = WEnt08.ejercicio11;
        ejercicioName = WEnt08.ejercicio12;
        ejercicioDesc = WEnt08.desc12;
        ejercicioGif = WEnt08.gif12;
        ejercicioVideo = WEnt08.video12;

        final TextView mTitulo = (TextView) rootView.findViewById(R.id.titulo);
        mTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed. The GIF view stays
        // empty while the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks this exercise's slot (ejer12) with a red-tinted icon. The height is set in pixels
        // before the view is laid out.
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear_info = (LinearLayout) rootView.findViewById(R.id.info);
        linear_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the countdown, and it resumes only when
                // Continue is pressed after returning.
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

        TextView mTPausa = (TextView) rootView.findViewById(R.id.textPausa);
        mTPausa.setText(R.string.preparate);

        //Instantiation
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Important: We get the pause duration in seconds
        duration = Integer.parseInt(WEnt08.timePause);
        // duration comes from parsing WEnt08.timePause, and a non-numeric string makes parseInt
        // throw before the view exists. The bar is rotated 180 degrees, so its fill runs from the
        // opposite end as progress falls.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        //We reverse the progressBar
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //Tex to Speech
        ttsManager = new TTSManager();
        // A TTS engine is created for each view and released in onDestroyView.
        ttsManager.init(getContext());

        //Important: We convert the duration from seconds to milliseconds.
        long timesInMilli = (duration * 1000);

        //pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Pause only raises isPaused. The timer stops on its next tick, keeping the last
        // timeRemaining. The sn_pause string is spoken only when the "voz" preference is on, which
        // defaults to true.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                String pause;
                if (sharedPref.getBoolean("voz", true)) {
                    pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });
        //anterior
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Both flags are set before navigating, so a pending tick or finish of the current timer
        // cannot also load M12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name before returning to M11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });
        //siguiente
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M12, announcing this exercise's name.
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
        //continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated taps cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                String weiter;
                if(sharedPref.getBoolean("voz", true)) {
                    weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved timeRemaining. Unlike the first timer, this one's
                // onFinish loads M12 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 10 the divisor is 100, so 10000 ms left gives
                            // 100 and 4500 ms gives 45. The value falls from 100 toward 0 over the
                            // pause.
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
                }.start();
            }
        });

        // The first countdown starts at once. timesInMilli is duration times 1000, so a timePause
        // of "10" gives 10000 ms with a tick every 100 ms.
        countDownTimer = new CountDownTimer(timesInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division gives whole seconds, so 9999 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the speech each depend on their own preference, and both default
                // to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar in case the last tick left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until Continue is pressed.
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
        // Leaving the foreground stops the countdown at its next tick, so the rest time is kept
        // for Continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in the content_main container. commit schedules the
     * transaction rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
