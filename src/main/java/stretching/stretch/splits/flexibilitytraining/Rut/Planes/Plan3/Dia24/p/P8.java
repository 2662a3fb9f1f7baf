/*
 * Runs the countdown that precedes the Dia24 exercise stored in ejercicio08. It shows that
 * exercise's title and looping GIF, counts down Dia24.timePause seconds on a text view and a
 * progress bar, then swaps the main content area for an M8 fragment. Click handlers and timers
 * share the isPaused, isCanceled and timeRemaining fields: handlers only set the flags, each timer
 * tick checks them and stops itself, and resume builds a new timer from timeRemaining. The left
 * and right arrows leave early for M7 or M8 and speak a name through TTSManager when the "voz"
 * preference is on.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the preceding entry (ejercicio07) and is used only when the left arrow
     * is spoken; the other four describe entry 08 and feed the title, the GIF and the detail
     * screen's extras.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView mImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences mSharedPref;
    private ProgressBar mProgressBar;
    private TextView mDetailTextView;
    /**
     * Full countdown length in whole seconds; both timers divide by it to scale the progress bar.
     */
    private int mDuration;
    /**
     * Only the continue button cancels a timer from outside; otherwise timers read these flags on
     * each tick and cancel themselves, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, so a pending timer neither ticks nor loads a second fragment
     * after the user has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; resume starts its timer from this, and it is
     * still 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; the resume handler cancels whatever this holds before
     * replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia24's static fields each time the view is built.
        ejercicio0Name = Dia24.ejercicio07;
        ejercicioName = Dia24.ejercicio08;
        ejercicioDesc = Dia24.desc08;
        ejercicioGif = Dia24.gif08;
        ejercicioVideo = Dia24.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        mImageView = view.findViewById(R.id.gifImageView);

        byte[] bytes;
        try {
            // The GIF is an asset path; on an IOException the image stays empty and the countdown
            // still runs.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            mImageView.setBytes(bytes);
            mImageView.startAnimation();
        } catch (IOException e) {
        }

        // Tints the ejer8 icon red and sets its layout height to 100 pixels, marking the current
        // entry.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        params.height = 100;

        // Final locals so the anonymous info listener can put them into the intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen also sets isPaused, so the countdown cancels itself on its
        // next tick and stays stopped until continue is pressed after returning.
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

        // Parsed as whole seconds; for example "30" gives 30000 ms for TotalTime, and a
        // non-numeric value throws NumberFormatException here.
        mDuration = Integer.parseInt(Dia24.timePause);

        mProgressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls from 100 toward 0.
        mProgressBar.setRotation(180);
        mDetailTextView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long TotalTime = mDuration * 1000;

        ImageView buttonPause = view.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the running timer cancels itself at its next
        // tick, leaving timeRemaining at the last value shown.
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
        // Setting both flags stops the running timer at its next tick and makes its onFinish
        // return early, so only M7 is loaded.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });
        ImageView siguiente = view.findViewById(R.id.right);
        // Skips the rest of the countdown and loads M8, the same target as a normal finish but
        // without the whistle.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        // First timer: runs the full TotalTime in 100 ms ticks and is started at the end of
        // onCreateView.
        final CountDownTimer mCountDownTimer = new CountDownTimer(TotalTime, 100) { //millisInFuture y CountDownIntervalInfuture
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2900 ms left shows "2".
                    mDetailTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full pause left: with mDuration 30, 15000 / 300 = 50, and
                    // at the start 30000 / 300 = 100.
                    int mProgress = (int) (millisUntilFinished / (mDuration * 10));
                    mProgressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or a navigation does nothing.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true when the preference is unset.
                if (mSharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                mProgressBar.setProgress(0);
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        };

        ImageView buttonReanudar = view.findViewById(R.id.continuar);
        buttonReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue while counting does not start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (mSharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                mImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared; the new timer reads them on every tick.
                isCanceled = false;
                // A fresh timer is needed, and the paused one is cancelled above; it keeps the
                // original mDuration so the percentage stays on the same scale.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            mDetailTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            int mProgress = (int) (millisUntilFinished / (mDuration * 10));
                            mProgressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer's finish loads M8 directly, without the whistle, the
                        // spoken name or the progress reset that the first timer's onFinish
                        // performs.
                        if (isPaused || isCanceled) return;
                        M8 fragment = new M8();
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
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused
        // until continue is pressed.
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
        // Going to the background pauses the countdown through the flag, so the timer cancels
        // itself rather than finishing while away.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main; the fragment must still be attached, since
     * getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }


}
