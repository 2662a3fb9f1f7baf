/*
 * Runs the rest countdown shown before the fifteenth exercise of Dia10 and then opens M15.
 * onCreateView reads the coming exercise's text, gif and video from static fields of Dia10, starts
 * a timer of Dia10.timePause seconds and connects the buttons. The timers, buttons and onPause
 * coordinate only through the isPaused, isCanceled and timeRemaining fields. Pause raises a flag
 * that makes the running timer cancel itself on its next tick, and continue builds a new timer
 * from the saved remaining time. Left goes back to M14, right skips ahead to M15, and both, like a
 * finished countdown, switch screens through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Raised by pause, info, navigation and onPause; each tick checks it and cancels the timer
     * when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left or right button and cleared by continue; it keeps
     * onFinish from loading a fragment after the screen has already changed.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick, which is where a resumed countdown starts.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that continue can cancel the previous timer before creating a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name names exercise fourteen, spoken when going back to M14; the remaining
        // fields describe exercise fifteen.
        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;
        // Final copies handed to the detail activity by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = v.findViewById(R.id.gifImageView);
        // The gif comes from the assets path in Dia10.gif15; a read failure is dropped and leaves
        // the view without animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Highlights this rest's step icon in red and fixes its height at 100 pixels.
        ImageView image = v.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        LinearLayout infoIcon = v.findViewById(R.id.info);
        // Showing the details pauses first, so the countdown cannot finish behind the detail
        // activity.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }
        });

        TextView tPausa = v.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text and must parse as an int.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For timePause "20", ms is 20000.
        long ms = duration * 1000;

        ImageView icon = v.findViewById(R.id.pausa);
        // Pausing does not cancel the timer directly; the flag makes it stop on its next tick.
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        ImageView icon0 = v.findViewById(R.id.left);
        // Going back raises both flags so neither timer can open M15 after M14 is shown.
        icon0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M14());

            }
        });

        ImageView iconNext = v.findViewById(R.id.right);
        // Skipping speaks exercise fifteen's name and opens M15 without waiting for the countdown.
        iconNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M15());

            }
        });
        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, which prevents two timers running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with only the remaining time; its onFinish opens M15 without a whistle
                // or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // interval in milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10, one percent of the total in milliseconds,
                            // gives the percentage left: with duration 20 and 5000 ms remaining,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());

                    }
                }.start();
            }
        });

        // Begins counting down as soon as the view is built, ticking every 100 ms.
        countDownTimer = new CountDownTimer(ms, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated on every unpaused tick so that pause and continue can resume from
                    // this point.
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Returning here stops a late finish from replacing the fragment a second time.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken exercise name both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Clears the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown stopped by onPause waits for continue.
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
        // Stops the countdown while the fragment is not in the foreground, so it cannot load M15
        // in the background.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Relies on the fragment still being attached, since getActivity() returns null after it
        // is detached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView for this view.
        ttsManager.shutDown();
    }

}
