package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M5;

public class P5 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia08.timePause; it sets both the timer length
     * and the divisor for the progress value.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the fourth exercise's name, which the left arrow speaks; the other four
     * describe the fifth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    /**
     * Set by pause, info, the arrows and onPause; a running timer reads it on its next tick and
     * cancels itself, which is the whole pausing mechanism.
     */
    private boolean isPaused = false;

    /**
     * Set by the arrows so that any timer's onFinish returns instead of loading a fragment again
     * after navigation; continuar clears it.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished recorded by an unpaused tick, from which continuar restarts the
     * countdown; it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continuar can cancel it before creating another and not leave
     * two timers driving the same views.
     */
    private CountDownTimer countDownTimer;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio04;
        ejercicioName =  Dia08.ejercicio05;
        ejercicioDesc = Dia08.desc05;
        ejercicioGif = Dia08.gif05;
        ejercicioVideo = Dia08.video05;

        ((TextView)v.findViewById(R.id.titulo)).setText(ejercicioName);

        // The GIF asset is read fully into a byte array for the view; on IOException the view
        // stays empty and the rest of the screen still works.
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {

        }

        // Shows ic_ejercicios on the ejer5 image, tinted red with SRC_IN so only the icon's shape
        // takes the color, at a fixed height of 100 pixels.
        ImageView imageViewEjer = (ImageView) v.findViewById(R.id.ejer5);

        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        imageViewEjer.getLayoutParams().height = 100;

        // Final locals capture the fifth exercise's data when the view is built, for the info
        // listener to send as extras.
        final String titleCopy = ejercicioName;
        final String descCopy = ejercicioDesc;
        final String gifCopy = ejercicioGif;
        final String videoCopy = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown so it cannot expire while that activity
                // is on top; continuar resumes it.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleCopy);
                i.putExtra("desc", descCopy);
                i.putExtra("gif", gifCopy);
                i.putExtra("video", videoCopy);
                startActivity(i);
            }
        });

        ((TextView)v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value drains the bar toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Holds milliseconds, not seconds: a duration of 45 gives 45000.
        final long seconds = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // Every spoken cue is gated by the "voz" preference, which defaults to true.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop a running timer on its next tick and block its onFinish; then
                // the fourth exercise's name is spoken and M4 takes this fragment's place.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow, but it announces the fifth exercise and jumps straight
                // to M5 without waiting for the countdown.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause; otherwise it would start a second timer from
                // timeRemaining while the first still runs.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining with the same tick logic; unlike the first timer,
                // its onFinish loads M5 without whistle, voice cue or progress reset.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Progress falls from 100 to 0: with duration 45, 45000 / 450 = 100 at
                            // start and 9000 / 450 = 20 with nine seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Initial countdown, begun as soon as the view is created, with a tick every 100 ms.
        CountDownTimer timer = new CountDownTimer(seconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards against a pause or navigation that happened after the last tick, so the
                // whistle and M5 do not follow it.
                if (isPaused || isCanceled) return;
                // Whistle plays if the "pito" preference, default true, is on; then the exercise
                // name is spoken when voice is enabled.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer = timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays paused until continuar.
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
        // Leaving the foreground pauses the countdown through the flag, so it cannot finish and
        // swap fragments in the background.
        gifImageView.stopAnimation();

        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of the current one; getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a recreated view builds a fresh one.
        ttsManager.shutDown();
    }

}
