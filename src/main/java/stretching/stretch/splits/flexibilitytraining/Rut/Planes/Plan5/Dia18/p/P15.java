/*
 * Shows the rest countdown before exercise fifteen of day eighteen, taking its texts, GIF asset,
 * video and pause length from static fields of Dia18. onCreateView builds the screen, hooks up the
 * buttons and launches a 100 ms timer that keeps the seconds label, progress bar and timeRemaining
 * current. The shared flags isPaused and isCanceled make any running timer cancel itself on its
 * next tick and silence its onFinish. Continuing makes a new timer from timeRemaining, and the end
 * of the countdown or an arrow button swaps in M14 or M15 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest, parsed from Dia18.timePause, used for the timeout and the progress
     * divisor.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause; only the continue button lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a queued timer cannot navigate after the user already has.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, used as the continue timer's length; it
     * is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise, spoken by the left arrow.
        ejercicio0Name = Dia18.ejercicio14;
        ejercicioName = Dia18.ejercicio15;
        ejercicioDesc = Dia18.desc15;
        ejercicioGif = Dia18.gif15;
        ejercicioVideo = Dia18.video15;

        TextView textTitu = view.findViewById(R.id.titulo);

        textTitu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        try {
            // Loads the whole asset into a byte array; an IOException is swallowed, leaving the
            // screen without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Raw pixel height written into the current layout params.
        image.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below read these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout clic = view.findViewById(R.id.info);
        clic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the details activity closes, until continue is
                // tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a decimal integer.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half turn makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication widened to long, so 20 seconds gives 20000 ms.
        long TIME_OUT = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Nothing is cancelled here; the running timer stops itself within one 100 ms tick
                // after seeing this flag.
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
                isPaused = true;
                // Both flags together stop the current timer on its next tick and make its
                // onFinish return, so navigation happens only once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }

        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs, which keeps a second timer from starting.
                if (!isPaused) return;
                // Stops the previous timer immediately rather than on its next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; this timer's onFinish goes straight to M15 with no
                // whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left as a percentage: duration 20 gives divisor
                            // 200, so 10000 ms left is 50 and 20000 is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }

        });

        // Initial countdown, running from the moment the view is created.
        countDownTimer = new CountDownTimer(TIME_OUT, 100) {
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
                // Both the whistle and the voice default to on while their preferences are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick can leave the bar above 0, so it is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Pausing here means a return to the foreground shows a stopped countdown; onStart
        // restarts only the GIF.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; it calls getActivity() without a check, so the fragment
     * must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
