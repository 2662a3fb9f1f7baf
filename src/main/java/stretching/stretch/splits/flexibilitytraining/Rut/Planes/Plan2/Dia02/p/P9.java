/*
 * Runs the rest countdown that leads into the exercise stored in Dia02's 09 fields, and moves on
 * to M9 once the time is up. onCreateView loads the name, description, GIF and video path from
 * Dia02, then sets up the info, pause, left, right and continue buttons, and finally starts a 100
 * ms timer lasting Dia02.timePause seconds. Pausing or leaving only sets shared flags that the
 * timer checks at each tick. The continue button builds a fresh timer from the saved
 * timeRemaining. The left and right buttons jump to M8 or M9 at once, announcing a name when voice
 * is enabled.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    /**
     * ejercicio0Name is the name of the exercise before this one, spoken by the left button. The
     * rest describe the exercise this pause leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Flags read by both timers. isPaused can be cleared by the continue button, while isCanceled
     * marks that another fragment has been loaded.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a tick while running. It stays 0 until the first tick, so
     * continue pressed before any tick restarts with zero time.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio08;
        ejercicioName = Dia02.ejercicio09;
        ejercicioDesc = Dia02.desc09;
        ejercicioGif = Dia02.gif09;
        ejercicioVideo = Dia02.video09;

        final TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF bytes are loaded whole from assets. An IOException is swallowed, so a bad path
        // leaves a blank image rather than stopping the screen.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView iconImageView = view.findViewById(R.id.ejer9);
        iconImageView.setImageResource(R.drawable.ic_ejercicios);
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
        // Sets the icon height to 100 pixels (not dp) by changing the params object the view
        // already holds.
        params.height = 100;
        // Captured as finals for the click listener, so the detail screen gets these exact values.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Sets isPaused so the countdown halts while the detail activity is open. Coming
                // back does not restart it; the continue button has to be pressed.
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
        // The pause length in seconds comes from Dia02.timePause. It must be a positive integer
        // string, or parsing throws, or the tick's divide by duration times 10 fails.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar visibly drains from the other side as time runs out.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        final ImageView gifPausa = view.findViewById(R.id.pausa);
        gifPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues depend on the "voz" preference, which defaults to true when absent.
                if(sharedPref.getBoolean("voz", true)){
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }
            }
        });

        final ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well stops both the ticking and any pending onFinish, so
                // M9 is not loaded on top of M8.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        final ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        final ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps two timers from running at once.
                if (!isPaused) return;
                // Cancels the previous timer explicitly, since it may not have ticked since the
                // pause was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // New timer from the saved remainder. For example, a 20 s pause stopped with 7,800
                // ms left shows 7 at its first tick. Its onFinish goes straight to M9, with no
                // whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the pause in percent. With duration 20, 7,800 ms
                            // left gives 7800 / 200 = 39.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Started last, after every view and handler is ready, since its ticks write to textView
        // and progressBar.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are only read here and in onFinish, so a pause or cancel takes effect
                // on the next tick, within 100 ms. timeRemaining keeps the last value shown.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle only when the "pito" preference is on, which is also its default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown remains stopped until continue is
        // pressed, because onPause left isPaused set.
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
        // Going to the background halts the countdown at its next tick instead of letting it
        // advance unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps this fragment out of content_main without adding to the back stack, which ends
        // this view and triggers onDestroyView.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView initialised for this view.
        ttsManager.shutDown();
    }

}
