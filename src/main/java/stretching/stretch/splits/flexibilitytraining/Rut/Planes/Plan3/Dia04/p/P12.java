/*
 * Shows the countdown rest screen before the twelfth exercise of the Dia04 day. It reads that
 * exercise's name, description, GIF and video from static fields of Dia04, plays the GIF from
 * assets, and counts down Dia04.timePause seconds. The running timer and the click handlers share
 * isPaused, isCanceled and timeRemaining. Pausing sets the flags so the timer cancels itself on
 * its next tick, and continuing builds a new timer from the last stored remaining time. When the
 * countdown ends, or the right arrow is pressed, M12 replaces this screen; the left arrow goes to
 * M11. Voice prompts and the whistle depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M12;

public class P12 extends Fragment {

    /**
     * Filled in onCreateView from Dia04's statics for exercise 12; ejercicio0Name holds exercise
     * 11's name, which is spoken when stepping back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Shared by the timers and the handlers: a timer updates the screen, and its onFinish
     * navigates, only while both flags are false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue handler restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name=Dia04.ejercicio11;
        ejercicioName=Dia04.ejercicio12;
        ejercicioDesc=Dia04.desc12;
        ejercicioGif=Dia04.gif12;
        ejercicioVideo=Dia04.video12;

        TextView titulo = rootview.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootview.findViewById(R.id.gifImageView);

        // The GIF is read fully into memory from assets; an IOException is swallowed, so the rest
        // of the setup still runs, just without an animation.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Marks this step's icon in the row with a red tint and sets its height to 100 pixels
        // through its layout params.
        ImageView imageView = rootview.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        // Final local copies so the anonymous listener below can capture them.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout infob = rootview.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; nothing here resumes it on return,
        // so the user has to press continue.
        infob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootview.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia04.timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException before the view is built.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress value drains from the opposite end.
        progressBar.setRotation(180f);
        textView = rootview.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 10 s becomes 10000 ms.
        long temp = duration*1000;

        ImageView imagePause = rootview.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageLeft = rootview.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well keeps a pending onFinish from loading a second
                // fragment after this navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });
        ImageView imageRight = rootview.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView imageContinue = rootview.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Presses while the countdown is running are ignored.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick's value. A fresh timer is needed; the paused one is
                // cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as in the first timer: remaining milliseconds
                            // divided by one hundredth of the total.
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pro);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's end, this one loads M12 without the whistle,
                        // the voice prompt or zeroing the bar.
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown, ticking every 100 ms from the full pause length; it is started as
        // soon as the view is created.
        countDownTimer = new CountDownTimer(temp, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one hundredth of the total in milliseconds. With duration 10
                    // and 7500 ms left, 7500 / 100 gives 75, and the label shows 7.
                    int pro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pro);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick stops the timer once it is paused or
                    // canceled, so timeRemaining keeps the value from the previous tick.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both preferences count as on when they have never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);

            }
        }.start();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again; onStop stops it.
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
        // Leaving the screen pauses the countdown too; it stays paused on return until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Swaps the hosting activity's whole content_main container; the fragment must still be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView and releases the speech engine whenever the view is
        // torn down.
        ttsManager.shutDown();
    }

}
