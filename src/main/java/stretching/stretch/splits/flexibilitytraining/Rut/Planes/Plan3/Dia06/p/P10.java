/*
 * Runs a timed pause before the next exercise of the Dia06 routine. It shows the upcoming
 * exercise's title and looping GIF, counts down Dia06.timePause seconds on a text view and a
 * progress bar, then replaces itself with M10. The countdown state lives in shared fields
 * (isPaused, isCanceled, timeRemaining, countDownTimer), which the button listeners, lifecycle
 * callbacks and timers all read and write. Pause and the info panel only set isPaused, Continue
 * starts a fresh timer from the last recorded remaining time, and Left and Right set both flags
 * and jump straight to M9 or M10. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise before this pause (ejercicio09) and is only spoken when
     * going back; the other fields describe the upcoming exercise (index 10).
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia06.timePause; it is also the divisor in the
     * progress calculation, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Apart from Continue, which cancels the stored timer first, these flags are the only way to
     * stop a countdown; each timer cancels itself on the first tick that sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as recorded by the last tick that ran unpaused; Continue restarts from
     * this value, and it stays 0 if the user pauses before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so Continue can cancel it before starting a
     * replacement, so the old and new timers do not both drive the views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Read from Dia06 statics each time the view is created, so the screen shows whatever
        // Dia06 holds at that moment.
        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = Dia06.ejercicio10;
        ejercicioDesc = Dia06.desc10;
        ejercicioGif = Dia06.gif10;
        ejercicioVideo = Dia06.video10;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed and the view gets no
        // GIF bytes; the countdown still runs.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Cambiar color icono
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Marks this step's icon (ejer10) in red and sets its height to 100 px directly on the
        // existing layout params.
        imageView.getLayoutParams().height = 100;

        // Local copies for the info listener to capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifPath = ejercicioGif;
        String videoPath = ejercicioVideo;

        LinearLayout myLayout = view.findViewById(R.id.info);
        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Because isPaused is set just above, the countdown stops on its next tick while
                // the detail screen is open, and the user must press Continue on return. The
                // extras are keyed titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });



        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its progress falls.
        progressBar.setRotation( 180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms for the first timer.
        long durationInMillis = (long) (duration * 1000);

        ImageView buttonP = view.findViewById(R.id.pausa);
        buttonP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the last value for Continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both flags are set before navigating so the old timer neither updates the views
                // nor runs its onFinish navigation after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name, since Left goes back to M9.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                // Right skips the rest of the pause and goes straight to M10, announcing the
                // upcoming exercise.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView buttonC = view.findViewById(R.id.continuar);
        buttonC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing Continue while the countdown runs cannot
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;


                // Restarts from timeRemaining, not the full duration; unlike the first timer, its
                // onFinish goes to M10 without whistle, voice or progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: with duration 10 and 7500 ms
                            // remaining, 7500 / (10 * 10) = 75, falling toward 0.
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
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, covering the full pause with an
        // interval argument of 100 ms.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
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

            @Override
            public void onFinish() {
                // A timer that ends while paused or canceled does nothing, so it adds no second
                // replacement after Left or Right has already navigated.
                if (isPaused || isCanceled) return;

                // Plays the whistle and speaks the next exercise only when the full pause runs out
                // on this first timer.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays stopped
        // until Continue, because onPause set isPaused.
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
        // Any backgrounding pauses the countdown, not only the Pause button.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main of the host activity; getActivity() is
     * dereferenced directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is created on every onCreateView, so each one is shut down when its
        // view goes away.
        ttsManager.shutDown();
    }
}
