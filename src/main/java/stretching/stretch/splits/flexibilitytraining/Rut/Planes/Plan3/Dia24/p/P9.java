/*
 * Drives the countdown shown before the Dia24 exercise stored in ejercicio09, displaying its title
 * and GIF and counting down Dia24.timePause seconds. When the countdown reaches zero, an M9
 * fragment replaces the content area. Handlers never cancel a running timer directly, except
 * continue: they set isPaused or isCanceled, and every 100 ms tick checks those flags and cancels
 * itself. Resume builds a new timer from the last recorded timeRemaining, and the arrows jump to
 * M8 or M9, optionally speaking a name.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name is entry 08's name, spoken only by the left arrow; the rest describe entry
     * 09.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView mImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences mSharedPref;
    private ProgressBar mProgressBar;
    private TextView mDetailTextView;
    /**
     * Seconds in the full pause, fixed once parsed, so both timers scale the bar against the same
     * total.
     */
    private int mDuration;
    /**
     * Read by each tick; when true the timer cancels itself and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Marks navigation by an arrow, keeping a still-scheduled timer from loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so it holds the time shown when the pause began; 0 before
     * the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the active timer so the continue handler can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read fresh from Dia24's static fields on each view creation.
        ejercicio0Name = Dia24.ejercicio08;
        ejercicioName = Dia24.ejercicio09;
        ejercicioDesc = Dia24.desc09;
        ejercicioGif = Dia24.gif09;
        ejercicioVideo = Dia24.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        mImageView = view.findViewById(R.id.gifImageView);

        byte[] bytes;
        try {
            // The GIF asset is read fully into memory; if opening fails the exception is swallowed
            // and the GIF area stays blank.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            mImageView.setBytes(bytes);
            mImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this entry by tinting ejer9 red and setting its layout height to 100 pixels.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        params.height = 100;

        // Captured as final locals for the info listener's intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening details halts the GIF and pauses the countdown; coming back does not resume it
        // automatically.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                mImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView mTitleTextView = view.findViewById(R.id.textPausa);
        mTitleTextView.setText(R.string.preparate);

        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds, parsed once; "45" would give a TotalTime of 45000 ms.
        mDuration = Integer.parseInt(Dia24.timePause);

        mProgressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped by 180 degrees and drawn mirrored while its value falls.
        mProgressBar.setRotation(180);
        mDetailTextView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long TotalTime = mDuration * 1000;

        ImageView buttonPause = view.findViewById(R.id.pausa);
        // Sets only the pause flag; the timer notices at its next tick and stops, keeping its last
        // timeRemaining.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageView.stopAnimation();
                isPaused = true;
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        // Both flags are raised so the timer stops and its onFinish skips loading M9; only M8 is
        // loaded here.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        // Leaves straight for M9, the normal end target, but without the whistle.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        // Initial timer over the whole pause, started at the end of onCreateView.
        final CountDownTimer mCountDownTimer = new CountDownTimer(TotalTime, 100) { //millisInFuture y CountDownIntervalInfuture
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 9999 ms shows "9".
                    mDetailTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in percent: with mDuration 45, 22500 / 450 = 50.
                    int mProgress = (int) (millisUntilFinished / (mDuration * 10));
                    mProgressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Does nothing if the user paused or navigated before the end.
                if (isPaused || isCanceled) return;
                // The whistle and spoken name are each controlled by a preference that defaults to
                // on.
                if (mSharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                mProgressBar.setProgress(0);
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        };

        ImageView buttonReanudar = view.findViewById(R.id.continuar);
        buttonReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, so repeated presses cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                mImageView.startAnimation();
                isPaused = false;
                // Clears both flags so the fresh timer's ticks proceed.
                isCanceled = false;
                // Starts a fresh timer from the saved remaining time; the earlier one is
                // cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            mDetailTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the original mDuration, so resuming at 22500 ms of
                            // a 45 s pause shows 50, not 100.
                            int mProgress = (int) (millisUntilFinished / (mDuration * 10));
                            mProgressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after resume goes to M9 without the whistle, speech or
                        // progress reset of the first timer.
                        if (isPaused || isCanceled) return;
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        //start countdown
        countDownTimer = mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the countdown needs continue.
        mImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageView.stopAnimation();
        // Backgrounding or opening details pauses the countdown via the flag.
        isPaused = true;
    }

    /**
     * Swaps content_main for the given fragment; requires the fragment to be attached to its
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine started in onCreateView.
        ttsManager.shutDown();
    }


}
