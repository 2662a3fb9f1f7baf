/*
 * Runs the rest countdown that comes before the third exercise of Dia07. It shows that exercise's
 * title and its GIF from the assets, counts Dia07.timePause seconds down in 100 ms steps, and at
 * zero swaps in M3 through content_main. The click handlers for pause, info, back, next and
 * continuar talk to the timers only through the shared isPaused and isCanceled flags and
 * timeRemaining, which each tick checks. Voice cues depend on the "voz" preference and the closing
 * whistle on "pito". TTSManager lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name is the second exercise's name, announced on back; the remaining four fields
     * describe the third exercise shown after this rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Only continuar stops a timer from outside, by cancelling the stored one. Every tick reads
     * these flags and the timer cancels itself, so a flag set here ends the countdown within about
     * 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in ms recorded by a live tick, used as the length of the timer continuar
     * starts; it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer started, so continuar can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from static fields of Dia07 when the view is created; they have to be filled
        // before this screen appears.
        ejercicio0Name = Dia07.ejercicio02;
        ejercicioName = Dia07.ejercicio03;
        ejercicioDesc = Dia07.desc03;
        ejercicioGif = Dia07.gif03;
        ejercicioVideo = Dia07.video03;

        TextView tTitulo = rootView.findViewById(R.id.titulo);
        tTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened, the exception is dropped and the screen works without an
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = rootView.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Colours the ejer3 icon with colorRojo; SRC_IN keeps only the icon's shape.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The value is raw pixels, set on the params object the view already holds.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // Setting isPaused before opening DetailActCls makes the countdown stop on its next tick,
        // so it cannot load M3 while the details are shown.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailActCls = new Intent(getContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", titu);
                detailActCls.putExtra("desc", des);
                detailActCls.putExtra("gif", g);
                detailActCls.putExtra("video", v);

                startActivity(detailActCls);
            }
        });

        TextView text = rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds of rest. The value must be a nonzero integer string, because every tick
        // divides by duration * 10.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication, then widened; a 20 second rest gives 20000 ms.
        long start = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // No timer is touched directly: the flag makes the current timer cancel itself within one
        // 100 ms step, and timeRemaining keeps the point to resume from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that neither a tick nor a late onFinish can trigger the
                // automatic move to M3 after this manual one.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back shows M2, the screen of the second exercise.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M3; the flags stop the running timer as back does.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView resume = rootView.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers from running at once.
                if (!isPaused) return;
                // The old timer has usually cancelled itself already; cancelling again makes sure
                // it is gone before the replacement starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement timer runs for timeRemaining ms. Its onFinish goes straight to
                // M3, without the whistle or spoken exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage left of the rest: with duration 20 and 15000 ms
                            // remaining, 15000 / 200 gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown covers the whole rest and starts at once.
        countDownTimer = new CountDownTimer(start, 100) {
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
                // Returns early if the user paused or left after the final tick, so nothing plays
                // and no fragment is loaded.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty, because the last tick usually leaves a small value.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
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
        // Pausing here stops the countdown whenever the fragment leaves the foreground; coming
        // back restarts only the GIF, and the countdown resumes on continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside content_main without a back-stack entry; getActivity must be
        // non-null, so this must only run while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created, so a rebuilt view starts with a new
        // one.
        ttsManager.shutDown();
    }
}
