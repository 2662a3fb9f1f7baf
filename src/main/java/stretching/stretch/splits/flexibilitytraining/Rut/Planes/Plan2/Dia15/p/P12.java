/*
 * Shows the timed rest screen that comes before the exercise held in Dia15's fields numbered 12.
 * It reads that exercise's name, description, GIF asset and video from static fields of Dia15,
 * plays the GIF, and counts down Dia15.timePause seconds on a text view and a reversed progress
 * bar. The click handlers and the timer callbacks share isPaused, isCanceled, timeRemaining and
 * countDownTimer: pausing or leaving only sets flags, and a running timer cancels itself on its
 * next tick when it sees them. Continue builds a fresh timer from timeRemaining. When a countdown
 * ends unpaused, or the right arrow is tapped, M12 replaces this fragment, while the left arrow
 * goes back to M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of the rest in whole seconds, parsed once from Dia15.timePause; every tick also
     * divides by duration * 10 to get the progress value.
     */
    private int duration;


    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause; a timer that sees it cancels itself on its next
     * tick, and Continue does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set true only by the two arrow buttons, which also set isPaused, so any timer still pending
     * stops and its onFinish does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue restarts from this, so it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Newest timer, kept so Continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicio Anterior
        ejercicio0Name = Dia15.ejercicio11;

        // Ejercicio Actual
        ejercicioName = Dia15.ejercicio12;
        ejercicioDesc = Dia15.desc12;
        ejercicioGif = Dia15.gif12;
        ejercicioVideo = Dia15.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIf
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        InputStream inputStream;
        byte[] bytes;

        // If the asset can't be opened or read, the IOException is swallowed and the view shows no
        // GIF; the rest of the screen still works.
        try {
            // Get the source of the gif from the assets directory
            inputStream = getContext().getAssets().open(ejercicioGif);
            // Read it into a raw bytes array
            bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the step indicator with id ejer12: its icon is tinted with colorRojo and its
        // height is set to 100, a pixel value since layout params take pixels.
        ImageView imageView = (ImageView ) view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info click handler for the Intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and it stays halted on return
                // because onStart restarts only the GIF, not the timer; the user must press
                // Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia15.timePause must hold a whole number; Integer.parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains the other way as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech engine lives as long as this view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened, e.g. a 15 second rest gives 15000 ms.
        long DURATION = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer stops itself on its next tick, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ejer11 = (ImageView) view.findViewById(R.id.left);
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the current timer cancels on its next tick and its
                // onFinish returns, since the fragment commit is not immediate.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                M11 ejercicioFragment = new M11();
                loadFragment(ejercicioFragment);
            }
        });

        ImageView ejer12 = (ImageView) view.findViewById(R.id.right);
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips what is left of the rest and goes straight to M12, announcing the current
                // exercise first.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                M12 ejercicioFragment = new M12();
                loadFragment(ejercicioFragment);
            }
        });

        // Continue button
        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored unless paused, so a running countdown is never replaced.
                if (!isPaused) return;
                // Cancels the old timer at once rather than waiting for it to see the flags.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value, not from the full duration.
                // Resumed countdown only moves on to the exercise when it ends
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds, so 4900 ms is shown as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Hundredths of the full rest still left: with duration 20, 15000 ms
                            // left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path plays no whistle and speaks no name; those happen only when
                        // the first timer ends.
                        if (isPaused || isCanceled) return;
                        M12 exerciseFragment = new M12();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, using the full rest length.
        countDownTimer = newTimer(DURATION).start();

        return view;
    }

    private CountDownTimer newTimer(long DURATION) {
        return new CountDownTimer(DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A timer that cancels here is never restarted; resuming always builds a new one
                // from timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish()
            {
                // Because onPause sets isPaused, a timer that ends while the fragment is in the
                // background returns here without swapping fragments.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false, and the name is spoken
                // unless "voz" is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Leaves the bar empty whatever value the last tick set.
                progressBar.setProgress(0);

                M12 exerciseFragment = new M12();
                loadFragment(exerciseFragment);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, even while paused; the
        // countdown is left as it was.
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
        // Leaving the screen pauses the countdown so it cannot finish in the background; Continue
        // is needed to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the activity's content_main container; commit only schedules the
        // change, so this fragment's timer callbacks can still run until it applies.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
