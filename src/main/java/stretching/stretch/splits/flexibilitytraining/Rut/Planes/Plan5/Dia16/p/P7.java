/*
 * Shows the rest countdown leading into the seventh exercise of the Dia16 plan, then swaps itself
 * for M7. onCreateView reads every value from static Dia16 fields, wires the buttons and starts
 * the timer once. Buttons never stop the timer directly: they set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick. Each active tick stores timeRemaining, which the
 * continue button uses to start a fresh timer, while the left and right arrows jump to M6 or M7
 * immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M7;

public class P7 extends Fragment {

    /**
     * Whole seconds of rest from Dia16.timePause, reused as the base of the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick and in onFinish; when true, the timer cancels itself and finishing
     * does nothing.
     */
    private boolean isPaused = false;
    /**
     * True only after an arrow press, so the replaced fragment's timer cannot navigate again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an active tick; 0 until such a tick runs.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;

    /**
     * Name of the previous exercise, announced when the left arrow returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 06 field names the previous exercise; the 07 fields describe the exercise that
        // follows this rest.
        ejercicio0Name = Dia16.ejercicio06;
        ejercicioName = Dia16.ejercicio07;
        ejercicioDesc = Dia16.desc07;
        ejercicioGif = Dia16.gif07;
        ejercicioVideo = Dia16.video07;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The asset bytes are loaded fully before animating; a failed read leaves the GIF blank
        // without affecting the timer or buttons.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ej7 = (ImageView) view.findViewById(R.id.ejer7);
        ej7.setImageResource(R.drawable.ic_ejercicios);
        ej7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is assigned in raw pixels.
        ej7.getLayoutParams().height = 100;

        // Final snapshots captured by the info listener for the details screen extras.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays frozen while the details activity is shown and resumes only
                // through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For example, "20" gives 20 seconds; anything parseInt rejects throws.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long, so 20 seconds becomes 20000 ms.
        long durationInMillis = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is stopped only when its next tick sees this flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first keeps the old timer from touching views or loading M7
                // once this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which stops a second tap from starting another
                // timer.
                if (!isPaused) return;
                // Cancels explicitly because the previous timer might not have ticked since the
                // pause was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A cancelled timer cannot be restarted, so a new one starts from the value the
                // last active tick saved.
                // resume the countdown from the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: with duration 20, 5000 ms gives 5000
                            // / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer loads M7 directly, with no whistle or announcement.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 1999 ms displays as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both sound cues are on unless the "pito" or "voz" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty, since the final tick may not have reached zero.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, whether or not the countdown is
        // paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // No lifecycle method resets this flag, so after returning the user must tap continue.
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment; this fragment must still be attached
     * for getActivity() to return its activity.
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
        // Shuts down the TTSManager made in onCreateView for this view.
        ttsManager.shutDown();
    }
}
