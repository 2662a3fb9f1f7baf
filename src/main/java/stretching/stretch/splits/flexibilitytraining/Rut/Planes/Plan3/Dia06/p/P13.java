/*
 * Shows a timed pause screen for the exercise in Dia06's ejercicio13, desc13, gif13 and video13
 * fields, counting down Dia06.timePause seconds. onCreateView inflates the view and starts a
 * countdown that refreshes a seconds label and a progress bar on each tick; when it ends it may
 * whistle and speak the exercise name, then swaps this fragment for M13. The pause, info, left and
 * right buttons and onPause stop the countdown only through the shared isPaused and isCanceled
 * flags. The continue button cancels the old timer and starts another from timeRemaining. The
 * TTSManager lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Holds Dia06.ejercicio12, which the left button speaks.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds from Dia06.timePause; it also scales the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, left, right or onPause; only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, both of which navigate away; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, which becomes the length of
     * continue's timer; it is 0 if a pause happens before any tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer, kept so continue can cancel it.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads index 12 while the fields after it read 13, so left announces a different name
        // than right does.
        ejercicio0Name = Dia06.ejercicio12;
        ejercicioName = Dia06.ejercicio13;
        ejercicioDesc = Dia06.desc13;
        ejercicioGif = Dia06.gif13;
        ejercicioVideo = Dia06.video13;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is silently ignored; the gif view stays blank and the
        // screen still builds.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);

            // GifImageView needs the gif as bytes, so the whole asset is loaded into memory here.
            byte[] bytes = IOUtils.toByteArray(is);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer13 = (ImageView) rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set as 100 raw pixels.
        ejer13.getLayoutParams().height = 100;

        // Final locals, so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown sees isPaused and stops while the detail activity is shown, and it
                // resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if Dia06.timePause is not a decimal integer,
        // before any timer starts.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it empties toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long totalTime = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A false "voz" preference silences the prompt, and an absent key is treated as
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The flags set above make the current timer cancel and keep its onFinish from
                // also replacing the fragment.
                loadFragment(new M12());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // This jumps straight to M13, the same target as the timer's end, but without the
                // whistle.
                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a running countdown from gaining a second
                // timer.
                if (!isPaused) return;
                // Because the flags are reset below, an old timer that has not ticked since the
                // pause would keep running unless it is cancelled here.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // On finish, this timer loads M13 without the whistle or voice prompt of the first
                // timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milliUntilFinished) {
                        // Pause, info, left, right and onPause stop this timer only through
                        // these flags, and it cancels itself on its next tick, up to 100 ms later.
                        // Only continue cancels it directly.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(milliUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, 5000 / 200 gives 25, the percent
                            // of the pause remaining.
                            int i = (int) (milliUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = milliUntilFinished;
                        }
                    }
        
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Started right away for the full pause, with a 100 ms interval.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long milliUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 4999 ms shows 4.
                    textView.setText(String.valueOf(milliUntilFinished / 1000));
                    int i = (int) (milliUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = milliUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // A false "pito" preference skips the whistle, and a missing key counts as true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared explicitly because the last tick may leave the bar above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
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
        // Coming back runs onStart, which restarts only the gif; the timer waits for continue.
        isPaused = true;
    }

    /**
     * This swaps the content of R.id.content_main in the host activity, which must still be
     * attached; the commit runs later, not immediately.
     */
    public void  loadFragment (Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the engine created in onCreateView; a new view creates a fresh one.
        ttsManager.shutDown();
    }
}
