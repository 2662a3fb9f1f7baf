/*
 * Runs the countdown before exercise 12 of Dia10: the exercise name, GIF and detail data come from
 * static fields on Dia10, and the pause length comes from Dia10.timePause. A CountDownTimer ticks
 * every 100 ms and updates the seconds label and the progress bar; when it finishes it whistles,
 * announces the exercise and replaces this fragment with M12. The pause, info, previous, next and
 * continue controls share the isPaused and isCanceled flags, and the next tick of a running timer
 * reads them and cancels itself. Continue restarts counting from mTimeLeftInMillis, the remaining
 * time saved by the last live tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M12;

/**
 * The layout is fragment_clase_ejercicio_pause, and each navigation target is a fixed class: M11
 * going back, M12 going forward or when the time runs out.
 */
public class P12 extends Fragment {

    private ProgressBar mProgressBar;
    private TextView mTextViewCountDown;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause. Only continue clears it, so a timer stays
     * stopped even after the fragment comes back to the foreground.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a late tick or finish callback cannot trigger
     * a second transaction.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Starts at 0 and is written on each live tick; continue uses it as the length of the new
     * timer.
     */
    private long mTimeLeftInMillis = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (11) so the back button can announce it.
        ejercicio0Name = Dia10.ejercicio11;
        ejercicioName = Dia10.ejercicio12;
        ejercicioDesc = Dia10.desc12;
        ejercicioGif = Dia10.gif12;
        ejercicioVideo = Dia10.video12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory. A missing asset is swallowed, which leaves the
            // GIF blank while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints the ejer12 icon with colorRojo and sets its height to 100 px.
        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        //detalle de ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        // Tapping info stops the GIF and pauses the timer before DetailActCls opens, so no time
        // passes while the details are shown; the user has to press continue on return.
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric Dia10.timePause throws NumberFormatException here, and the view is never
        // created.
        duration = Integer.parseInt(Dia10.timePause);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end.
        mProgressBar.setRotation(180);
        mTextViewCountDown = rootView.findViewById(R.id.timer);

        // A new TTSManager is created for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Detenerse
        long startMillis = duration * 1000;

        // Pause only sets the flag; the running timer notices it on its next tick (within 100 ms)
        // and cancels itself, and mTimeLeftInMillis keeps the remaining time.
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

        //ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The fragment is replaced without adding to the back stack.
                loadFragment(new M11());
            }
        });
        //ejercicio siguiente
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and goes straight to M12, announcing the current
                // exercise.
                loadFragment(new M12());
            }
        });
        //Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing if the timer is already running, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer has the same tick logic as the first one, but its length is
                // the saved remaining time.
                countDownTimer = new CountDownTimer(mTimeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            mTextViewCountDown.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause: with duration 10,
                            // 7500 ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            mProgressBar.setProgress(progress);
                            mTimeLeftInMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer, this finish plays no whistle or voice and does
                        // not reset the bar before loading M12.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The initial timer starts right away, so the countdown is already running when the view
        // is returned.
        countDownTimer = new CountDownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    mTextViewCountDown.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    mProgressBar.setProgress(progress);
                    mTimeLeftInMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The flag check stops a finish that races with navigation from loading a second
                // fragment.
                if (isPaused || isCanceled) return;
                //aviso de siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //aviso de siguiente ejercicio con vozcita
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick can leave a small non-zero value.
                mProgressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays set, so counting resumes only through
        // continue.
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
        // Setting the flag means the timer cancels on its next tick while the fragment is off
        // screen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The transaction replaces the contents of content_main in the host activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
