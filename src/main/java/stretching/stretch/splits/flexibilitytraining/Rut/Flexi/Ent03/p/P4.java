/*
 * Shows a timed pause before exercise 04 of FlexEnt03 and then hands over to the M4 fragment.
 * onCreateView reads the exercise's name, description, GIF and video from static fields of
 * FlexEnt03, and starts a countdown of FlexEnt03.timePause seconds. The shared flags isPaused and
 * isCanceled gate every timer callback. Pausing lets the running timer cancel itself on its next
 * tick, and continuar starts a new timer from the last remembered remaining time. Spoken prompts
 * through TTSManager play only when the "voz" preference is true, which is the default. When the
 * countdown finishes, or the left or right arrow is pressed, loadFragment replaces this fragment
 * inside R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.w.M4;

public class P4 extends Fragment {
    /**
     * ejercicio0Name holds the name of exercise 03; it is spoken when the left arrow goes back to
     * M3.
     */
    String ejercicioDesc, ejercicioGif, ejercicioName, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Both flags are read by the timer callbacks: isPaused stops a timer, and isCanceled also
     * blocks onFinish once navigation has started.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, recorded on each tick that runs while not paused; continuar restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data comes from static fields of FlexEnt03, so those fields must be set before
        // this fragment is created.
        ejercicio0Name = FlexEnt03.ejercicio03;
        ejercicioName = FlexEnt03.ejercicio04;
        ejercicioDesc = FlexEnt03.desc04;
        ejercicioGif = FlexEnt03.gif04;
        ejercicioVideo = FlexEnt03.video04;

        final TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is read from the app assets by file name. If it can't be opened, the IOException
        // is swallowed and the screen shows no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio = view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value 100 is in pixels, not dp. It is set before the view is attached, so the first
        // layout pass uses it.
        ejercicio.getLayoutParams().height = 100;

        // Final copies let the anonymous listener put the values read at creation into the detail
        // intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause, so the countdown stops on its next
                // tick and only continuar resumes it.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a positive whole number: parseInt throws on text that isn't an
        // integer, and zero would make the progress divisor below zero.
        duration = Integer.parseInt(FlexEnt03.timePause);


        final ImageView pausa = view.findViewById(R.id.pausa);
        progressBar = view.findViewById(R.id.progressBar);
        //rotate progress bar
        progressBar.setRotation(180);

        // Assumes there's a TextView with id timer
        textView = view.findViewById(R.id.timer);

        // One TTSManager is used by all prompts on this screen and is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, for example 10 s gives 10000.
        long time2 = duration * 1000;

        // Pausing only stops the GIF and sets the flag; the running timer sees the flag on its
        // next tick and cancels itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        final ImageView left = view.findViewById(R.id.left);
        // Setting isCanceled before navigating keeps a timer callback that is still pending from
        // also loading M4 afterwards.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment;
                fragment = new M3();
                loadFragment(fragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause: it announces exercise 04 and moves straight to M4.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the screen is paused, so a running countdown is
                // never doubled.
                if (!isPaused) return;
                // Cancels any earlier timer before a new one is made, so only one timer updates
                // the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with 100 ms ticks. This finish path goes to M4
                // without the whistle or the spoken exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0..100 over the whole pause: with duration
                            // 10, 5000 ms left gives 5000 / 100 = 50, and the start gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A timer that was paused or canceled before it finished must not
                        // navigate.
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new M4();
                        loadFragment(fragment);
                    }

                }.start();

            }
        });

        // First countdown, started as soon as the view is created; it ticks every 100 ms.
        countDownTimer = new CountDownTimer(time2, 100) {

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
                // Whistle and voice are both on by default when the "pito" and "voz" preferences
                // are absent.
                if (sharedPref.getBoolean("pito", true) == true)
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the swap, because the last tick above 0 ms left it
                // slightly filled.
                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M4();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused is unchanged, so a countdown stopped in onPause stays
        // stopped until continuar is pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag, the same as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, and commit applies the change
        // asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine together with the view that created it in onCreateView.
        ttsManager.shutDown();
    }
}
