/*
 * Shows a timed rest screen before exercise 08 of Dia07. It reads that exercise's name,
 * description, GIF and video from static fields of Dia07, plays the GIF from assets, and counts
 * down Dia07.timePause seconds on a text view and a progress bar. When the countdown ends it can
 * whistle and speak the exercise name, then replaces itself in content_main with M8. Pause, info
 * and onPause set isPaused, while left and right also set isCanceled. The running timer checks
 * those flags on each tick, and continuar starts a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M8;

public class P8 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia07.timePause. It sets both the first timer's length
     * and the divisor of the progress percentage.
     */
    private int duration;
    /**
     * Name of exercise 07, spoken when the left arrow goes back to M7. The four strings below
     * describe exercise 08.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops tick updates and blocks onFinish. isCanceled does the same after the user
     * navigates away. Continuar resumes only while isPaused is true, and it clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display. Continuar uses it as the new
     * timer length, so a resume can repeat up to 100 ms. It still holds 0 if no tick has stored a
     * value yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia07.ejercicio07;
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole asset is read into memory. If opening or reading fails, the IOException is
            // swallowed, the GIF view stays empty and the rest of the screen is still built.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView;
        // The layout's ejer8 icon is tinted colorRojo and set to 100 px high. Changing the params
        // before the first layout pass needs no requestLayout call.
        imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Local copies captured by the info listener, holding the values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen freezes the GIF and the countdown, and only continuar
                // resumes them.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Both "voz" and "pito" are read with true as the default, so speech and the whistle stay
        // on until set to false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException, which propagates out
        // of onCreateView.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30 000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets a flag. The GIF and speech react at once, but the timer stops on
                // its next tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set, so the old timer neither updates the replaced view nor runs
                // its onFinish navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the same name the countdown announces when it ends on its own before
                    // loading M8.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a timer is running, so repeated taps cannot start parallel
                // countdowns.
                if (!isPaused) return;
                // The old timer may not have reached its next tick yet. Clearing the flags below
                // without cancelling it here would let it keep running alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: resuming with 12 340 ms left on a 30 s pause shows 12 and sets progress
                // to 12340 / 300 = 41.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the pause still remaining
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish only loads M8. Unlike the first timer, it plays no whistle,
                        // speaks nothing and leaves the bar at its last value.
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Only continue cancels this timer directly. Pausing, leaving or navigating only sets the
        // flags, and the next tick, at most 100 ms later, calls cancel().
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 29 950 ms shows 29 and the label reads 0 during
                    // the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every active tick, so continuar can resume from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name mark the switch to the exercise, and each has
                // its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ticks only ever write the last remainder they saw, so the bar is cleared
                // explicitly before leaving.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After a trip to the background the countdown stays paused until
        // continuar is pressed.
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
        // Setting the flag here stops the countdown whenever the fragment leaves the foreground,
        // for example when DetailActCls opens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. The replacement is committed without being added to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView. A new one is made if the view is built
        // again.
        ttsManager.shutDown();
    }
}
