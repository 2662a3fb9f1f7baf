/*
 * Shows a timed rest screen before the second exercise of the WEnt08 set: it loads that exercise's
 * title and GIF, counts down WEnt08.timePause seconds on a text field and progress bar, then
 * replaces itself with M2. The isPaused and isCanceled fields drive the flow. The pause, info and
 * lifecycle paths only set them, and the running CountDownTimer checks them on its next 100 ms
 * tick, cancels itself and keeps the last remaining time in timeRemaining. The continue button
 * starts a new timer from timeRemaining, while the left and right arrows stop the countdown and
 * jump to M1 or M2. Voice prompts and the whistle follow the "voz" and "pito" preferences, both on
 * by default.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which the left arrow speaks; the other
     * fields describe the exercise that follows this rest and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button; timers
     * are not cancelled directly but read this on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still scheduled after the fragment is replaced cancels
     * itself and its onFinish does not load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * The continue button restarts from this value, which trails the real remaining time by less
     * than one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so the continue button can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt08.ejercicio01;
        ejercicioName = WEnt08.ejercicio02;
        ejercicioDesc = WEnt08.desc02;
        ejercicioGif = WEnt08.gif02;
        ejercicioVideo = WEnt08.video02;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if opening or reading throws IOException, the
            // catch leaves the view without an image and setup continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels on the existing layout params, with no density conversion.
        imageView.getLayoutParams().height = 100;

        // Java requires captured locals to be effectively final, so the anonymous listener below
        // gets final copies of these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Stops the countdown only indirectly, on its next tick; after returning from
                // DetailActCls the user must press continue.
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

        // Throws NumberFormatException if WEnt08.timePause is not a plain integer string.
        duration = Integer.parseInt(WEnt08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView =  view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int pTime = duration;
        // The product is computed in int and then widened, so a 10 s pause gives 10000 ms.
        final long miliPtime = pTime*1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets only the flag, and the timer keeps running until its next tick sees it and
                // cancels, recording nothing more into timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Because the flags are already set above, the still-scheduled timer cannot run
                // its own loadFragment after this replacement.
                loadFragment(new M1());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());

            }
        });


        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while a countdown runs, so two timers never run at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Dividing by the full pause length keeps the bar's scale across
                            // resumes: with pTime 10 and 4000 ms left, 4000 / 100 gives 40.
                            int progress = (int) (millisUntilFinished / (pTime * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();


            }
        });

        // Pause countdown before the next exercise starts
        countDownTimer = new CountDownTimer(miliPtime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds rounded down, so 7500 ms displays 7.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // The value is a percentage of the full pause: for pTime 10, 7500 / (10 * 10)
                    // = 75, and the first tick near 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (pTime * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns when paused or when an arrow was pressed, so a timer that still finishes
                // never advances the screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();


        return view;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; commit schedules the
        // replacement rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // stopped because isPaused is still set.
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
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }


}
