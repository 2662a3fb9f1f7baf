/*
 * Runs the rest countdown shown before exercise 9 of Dia26. It shows that exercise's title and
 * asset GIF, counts down Dia26.timePause seconds on a label and a rotated progress bar, then puts
 * M9 in content_main. The buttons and the timers share isPaused and isCanceled. Buttons only set
 * the flags, and each timer reads them every tick and cancels itself. timeRemaining hands the last
 * ticked value to the resume timer that continuar creates, and activeTimer records the timer
 * currently in use.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name names exercise 8, spoken when left returns to it. The other four fields
     * describe exercise 9 and feed the detail screen.
     */
    String ejercicioGif, ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;

    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only in continuar. A tick that sees
     * it cancels its timer, and onFinish then returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right before switching, so leftover timer callbacks neither touch views
     * nor load M9 again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time, in ms, recorded by an unpaused tick. It is the starting length for the
     * resume timer.
     */
    private long timeRemaining = 0;
    /**
     * Cancelled by continuar before a new timer replaces it.
     */
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView(LayoutInflater pinf, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = pinf.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 8 precedes this pause and exercise 9 follows it.
        ejercicio0Name = Dia26.ejercicio08;
        ejercicioName = Dia26.ejercicio09;
        ejercicioDesc = Dia26.desc09;
        ejercicioGif = Dia26.gif09;
        ejercicioVideo = Dia26.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the gif09 asset fully into a byte array. If it cannot be read, the IOException
            // is dropped and no animation runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Highlights the ejer9 indicator with the exercise icon tinted colorRojo. The height of
        // 100 is in pixels.
        ImageView ejer = root.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // The info listener sends these copies, taken when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen pauses the countdown. After coming back, onStart restarts the
                // GIF, but the timer waits for continuar.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from a string. A value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Each view gets its own TTSManager, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened. For example, "10" seconds becomes 10000 ms.
        long longMillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Does not cancel the timer itself. The next tick cancels it, so timeRemaining
                // keeps the last shown value.
                isPaused = true;

                boolean vozPref = sharedPref.getBoolean("voz", true);
                if(vozPref) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the initial timer's onFinish from also loading M9 once M8 is
                // shown.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    // Announces exercise 8, the one left goes back to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the pause early and moves to M9, after announcing exercise 9.
                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a running countdown is never joined by a second timer.
                if (!isPaused) return;
                // The timer being replaced is cancelled first, so only one drives the label and
                // bar.
                if (activeTimer != null) activeTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If continuar is pressed after a pause before the first tick, timeRemaining is
                // still 0 and the new timer has no time to run. Each press after a pause starts
                // another timer.
                long timeInter = 100;
                // Picks up from timeRemaining at a 100 ms interval. Its onFinish goes to M9
                // without the whistle or the spoken name that the initial timer gives.
                activeTimer = new CountDownTimer(timeRemaining, timeInter) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress is the percentage of the pause left. With duration 20 and
                            // 5000 ms left, 5000 / 200 = 25, and the label shows 5000 / 1000 = 5.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Kept current on each unpaused tick, so the value is ready when a
                            // pause comes.
                            timeRemaining = millisUntilFinished;

                        } else {
                            //Detener timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A flag set after the final tick still blocks the switch here.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown over the full pause, started right away with a 100 ms interval.
        final CountDownTimer countDownTimer = new CountDownTimer(longMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After either flag is set, this timer cancels itself for good. Resuming always
                // uses a new timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    //Detener timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" controls the whistle and "voz" the spoken name, and both are treated as
                // on when unset.
                boolean pito = sharedPref.getBoolean("pito", true);
                if(pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        // The started timer is kept so that continuar can cancel it later.
        activeTimer = countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts again, even if the count is still paused.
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
        // Sets the shared flag so the running timer stops at its next tick. It resumes only
        // through continuar.
        isPaused = true;
    }

    /**
     * getActivity() must be non-null, so this works only while attached. commit schedules the
     * replacement of content_main's contents instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init made in onCreateView for this view.
        ttsManager.shutDown();
    }


}
