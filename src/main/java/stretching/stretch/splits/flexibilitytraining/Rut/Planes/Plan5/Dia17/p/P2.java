/*
 * Runs the rest countdown shown before the exercise held in Dia17's ejercicio02, desc02, gif02 and
 * video02 fields, showing its title and looping gif while a timer counts Dia17.timePause seconds
 * down in 100 ms steps into a text and a progress bar. When the count ends it whistles and speaks
 * the exercise name, as the "pito" and "voz" preferences allow, and replaces itself with M2. The
 * isPaused and isCanceled flags are shared by the pause, continue, info, left and right buttons
 * and by onPause, and a running timer cancels itself at its next tick once either flag is set.
 * timeRemaining carries the last shown time so continue can restart from it. Left returns to M1
 * and right skips straight to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.screens.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia17.timePause; it sets the timer length and scales the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; every tick checks
     * it and cancels its timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right so the timer stops and its onFinish does not load M2 over the
     * fragment just chosen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio01 is kept only for the voice prompt of the left button; the other four fields
        // describe the exercise that follows this rest.
        ejercicio0Name = Dia17.ejercicio01;
        ejercicioName = Dia17.ejercicio02;
        ejercicioDesc = Dia17.desc02;
        ejercicioGif = Dia17.gif02;
        ejercicioVideo = Dia17.video02;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The whole gif asset is read into memory; if it can't be opened the catch leaves the view
        // empty and setup goes on.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks this rest's position, ejer2, with a red tint and a height of 100 pixels, since
        // LayoutParams heights are in pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout layMinfo = rootView.findViewById(R.id.info);
        layMinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the same way the pause button does, so the countdown
                // stops at its next tick and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        TextView mNumber = rootView.findViewById(R.id.textPausa);
        mNumber.setText(R.string.preparate);

        // Both preference keys read here, "voz" and "pito", count as on when they are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize the contador
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it drains from the other end as the value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Starting TTS
        ttsManager = new TTSManager();
        // Each created view gets its own TTS manager, and onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Start the contador
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel the timer directly; the next onTick sees the flag and
                // cancels it, so timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel at its next tick, and makes
                // its onFinish return without navigating.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M1 fragmentTwo = new M1();
                loadFragment(fragmentTwo);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shutdown of the countdown as left, but it speaks the upcoming exercise and
                // moves forward to M2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M2 fragmentThree = new M2();
                loadFragment(fragmentThree);
            }
        });

        ImageView image = rootView.findViewById(R.id.continuar);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, so pressing it while counting does not start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled first so that two timers never update the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This timer starts from timeRemaining, not the full duration, and its onFinish
                // loads M2 straight away with no whistle or voice prompt.
                CountDownTimer timer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI with timer value
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 15000 ms left, 15000 / 300 gives 50; at the
                            // full 30000 ms it gives 100.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the Countdown Timer when isPaused is true or isCanceled is true
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M2 fragmentThree = new M2();
                        loadFragment(fragmentThree);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The first timer runs the full rest and starts as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI with timer value
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the Countdown Timer when isPaused is true or isCanceled is true
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled countdown never moves on, since only an unpaused finish
                // reaches the navigation below.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may have left the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                M2 fragmentThree = new M2();
                loadFragment(fragmentThree);


            }
        };




// Start the contador
        countDownTimer = timer.start();
        return rootView;
    }

    /**
     * Swaps the fragment in the activity's content_main container without adding this rest screen
     * to the back stack; it needs the fragment to be attached, because it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped if isPaused was set.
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
        // Leaving the foreground pauses the countdown too, and it resumes only when continue is
        // pressed.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
