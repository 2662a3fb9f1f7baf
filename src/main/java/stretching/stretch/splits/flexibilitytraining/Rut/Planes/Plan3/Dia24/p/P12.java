/*
 * Runs the rest countdown shown before exercise 12 of Dia24. It reads that exercise's name,
 * description, GIF and video from Dia24's static fields, plays the GIF from assets, and counts
 * down Dia24.timePause seconds in 100 ms ticks on a text view and a progress bar. When the count
 * ends it can whistle and speak the exercise name, then swaps in M12 through loadFragment. The
 * pause, info, left, right and continue controls share the isPaused, isCanceled and timeRemaining
 * fields with the timer callbacks, and a timer cancels itself on its next tick once either flag is
 * set.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia24.timePause; it sets both the starting time
     * and the progress divisor.
     */
    private int duration;

    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; each tick checks it, so a running timer stops at
     * its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only by the left and right buttons; onFinish checks both, so a
     * timer ending after navigation loads no further fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the count from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio11 is the previous exercise, spoken when the left button goes back to M11.
        ejercicio0Name = Dia24.ejercicio11;
        ejercicioName = Dia24.ejercicio12;
        ejercicioDesc = Dia24.desc12;
        ejercicioGif = Dia24.gif12;
        ejercicioVideo = Dia24.video12;

        final TextView itemTitle = (TextView) root.findViewById(R.id.titulo);
        itemTitle.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // If the asset can't be read the exception is swallowed, so the GIF view stays empty while
        // the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView icono = (ImageView)root.findViewById(R.id.ejer12);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A raw pixel height written straight into the layout params while the view is not yet
        // attached.
        icono.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((LinearLayout) root.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the count, and it stays paused on return
                // because only continue clears isPaused.
                isPaused = true;

                Intent detalle = new Intent(getContext(), DetailActCls.class);

                detalle.putExtra("titulo",titu);
                detalle.putExtra("desc",des);
                detalle.putExtra("gif",g);
                detalle.putExtra("video",v);

                startActivity(detalle);
            }
        });



        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar =  root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; duration 10 gives 10000 ms.
        long mInitialTime = duration * 1000;

        ImageView b1 = root.findViewById(R.id.pausa);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the voz preference is absent.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView b2 = root.findViewById(R.id.left);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going left replaces this screen with M11 immediately; the flags stop this timer
                // on its next tick.
                loadFragment(new M11());
            }
        });

        ImageView b3 = root.findViewById(R.id.right);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping right goes straight to M12 without the whistle that a natural finish
                // plays.
                loadFragment(new M12());
            }
        });

        ImageView b4 = root.findViewById(R.id.continuar);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping continue during a running count cannot start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; this timer's onFinish loads M12 without whistle or
                // voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Dividing by duration*10 maps milliseconds onto 0 to 100: with
                            // duration 10, 7500 ms left gives 7500/100 = 75, and the text shows
                            // 7500/1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, covering the full rest period.
        countDownTimer = new CountDownTimer(mInitialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Same scale as in the resumed timer, so the bar falls from about 100 toward 0
                    // over the rest.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle preference pito also defaults to on.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly because the last tick before finishing can leave a small
                // nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return root;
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
        // Leaving the screen pauses the count; coming back does not resume it until continue is
        // tapped.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; getActivity() must be non-null,
     * so call it only while attached.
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
        // Releases the TTS engine created in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
