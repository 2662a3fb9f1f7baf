/*
 * Runs the rest countdown shown before the seventh exercise of this day, taking its texts, GIF
 * asset and pause length from static fields of Dia14. onCreateView binds the controls and starts a
 * 100 ms ticking timer that refreshes a seconds label and a progress bar, then whistles, announces
 * the exercise and loads M7 at the end. The isPaused and isCanceled flags are read by every timer
 * callback: once either is set, the running timer cancels itself on its next tick and its onFinish
 * returns early. continuar resumes from the remainder saved in timeRemaining, and left and right
 * move at once to M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Turned on by pause, info, navigation and onPause; continuar does nothing unless it is on.
     */
    private boolean isPaused = false;
    /**
     * Turned on only when another fragment is loaded, stopping any pending timer from navigating
     * as well.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, used as the length of the resumed
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recent timer, so continuar can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The sixth exercise's name is spoken only when the left arrow returns to M6.
        ejercicio0Name = Dia14.ejercicio06;
        ejercicioName = Dia14.ejercicio07;
        ejercicioDesc = Dia14.desc07;
        ejercicioGif = Dia14.gif07;
        ejercicioVideo = Dia14.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read fully from assets; an unreadable asset leaves the view blank, and
            // the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // The red tint replaces the icon's colours while keeping its outline.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams params = ejer7.getLayoutParams();
        // Set before the view is laid out, so the 100-pixel height is applied at the first layout.
        params.height = 100;

        // Values captured for the info listener at the time the view is built.
        final String ejercicioname = ejercicioName;
        final String desc_ejercicio = ejercicioDesc;
        final String ejemplo = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the details pauses the countdown; the user resumes it with continuar
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioname);
                intent.putExtra("desc", desc_ejercicio);
                intent.putExtra("gif", ejemplo);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView tex = view.findViewById(R.id.textPausa);
        tex.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; a non-numeric timePause throws, and zero would make the progress division
        // fail.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar shrinks toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds converted to milliseconds, for example 20 s gives 20000.
        long timeRemaining2 = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no stored voz value, speech is on.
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
                // Marks this screen as left so the old timer neither ticks nor navigates once it
                // is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, matching the M6 fragment loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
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
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed; extra taps while running do nothing.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder; at its end it loads M7 directly, skipping the
                // whistle and announcement of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Update timer value and progress bar
                        if (isPaused || isCanceled)
                            cancel();
                        else {
                            // Shown seconds are truncated, so 1999 ms displays 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause: with 20 s, 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Started right away with the full pause length.
        countDownTimer = new CountDownTimer(timeRemaining2, 100) {
            public void onTick(long millisUntilFinished) {
                // Update timer value and progress bar
                if (isPaused || isCanceled)
                    cancel();
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved every tick so a later resume continues within 100 ms of where it
                    // stopped.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Play sound, announce the exercise and reset the progress bar
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless pito was stored as false.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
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

        // Only the animation restarts here; a paused countdown waits for continuar.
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
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown through the same flag the pause button
        // uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's fragment manager, so it must run while attached; the given
        // fragment replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, freeing the speech engine together with the view.
        ttsManager.shutDown();
    }

}
