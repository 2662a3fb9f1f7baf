/*
 * Fragment for the rest pause before exercise 15 of Dia24. It shows that exercise's title, GIF and
 * an info link, and counts down Dia24.timePause seconds on a label and a reversed progress bar.
 * When the countdown ends it optionally whistles and speaks the name, then replaces itself with
 * M15. The timer callbacks and click handlers coordinate through isPaused, isCanceled and
 * timeRemaining. Pausing stops the timer on its next tick, continue builds a new timer from the
 * saved time, and back (to M14) or next (to M15) cancel any pending navigation.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M15;

public class P15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name is the name of exercise 14, spoken when the user goes back to it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so it holds the time left at the moment of the pause.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio14;
        ejercicioName = Dia24.ejercicio15;
        ejercicioDesc = Dia24.desc15;
        ejercicioGif = Dia24.gif15;
        ejercicioVideo = Dia24.video15;

        final TextView nameG = rootView.findViewById(R.id.titulo);
        nameG.setText(ejercicioName);

        // load the exercise GIF from the assets and start it
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is ignored, leaving the GIF view blank.
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView img = rootView.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in raw pixels.
        img.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail activity opens with the countdown paused, and it does not resume by
                // itself on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia24.timePause must parse as an integer number of seconds.
        duration = Integer.parseInt(Dia24.timePause);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the other side.
        progressBar.setRotation(180);
        this.textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 100 ms ticks. The total is duration seconds converted to milliseconds.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives percent remaining. For example, with duration 20 and 5000 ms left,
                    // 5000 / 200 gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is what actually stops the timer after
                    // pause, info, back or next.
                    cancel();
                }
            }

            public void onFinish() {
                // Prevents a cancelled or paused timer from switching to M15.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // With 'voz' enabled, which is the default, the upcoming exercise's name is spoken
                // as the pause ends.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the old timer's onFinish from also loading M15 after M14 is
                // shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead marks the timer as cancelled so only this handler navigates.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView weiter = rootView.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue only acts while paused, which avoids starting a second timer alongside
                // a running one.
                if (!isPaused) return;
                // Cancels the previous timer before its reference is overwritten.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. Progress is still measured against the full
                // duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The resumed timer goes to M15 directly, without whistle or voice.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });
        return rootView;
    }

    /**
     * Uses the activity's support fragment manager, so the fragment must still be attached when
     * this is called.
     */
    public void loadFragment(Fragment fragment) {
        //switching fragment
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only. The timer needs the continue button.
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
        // Backgrounding pauses the countdown just as the pause button does, minus the spoken cue.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
