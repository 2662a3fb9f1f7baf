/*
 * Counts down a rest period before the exercise described by Dia08's entries numbered 13, with a
 * length in seconds taken from Dia08.timePause. onCreateView builds the screen, loads the GIF from
 * assets, wires the buttons and starts a CountDownTimer with a 100 ms interval that writes the
 * seconds left, the progress and timeRemaining. The pause, info, arrow and lifecycle paths stop
 * the countdown indirectly through isPaused and isCanceled, which each tick checks before
 * cancelling itself. The continue button resumes from timeRemaining with a new timer. An unflagged
 * finish, or the right arrow, loads M13, and the left arrow returns to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M13;

public class P13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest, from Dia08.timePause. It serves both for the starting milliseconds and as
     * the progress divisor.
     */
    private int duration;
    /**
     * ejercicio0Name comes from entry 12 and is spoken only when the left arrow goes back. The
     * rest describe the exercise 13 that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo ;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Shared stop signals for both timers. Each tick cancels its timer when either is true, and
     * onFinish then returns without navigating. Only continue sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Value of the last unpaused tick, in milliseconds, used as the starting length of a resumed
     * timer. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Lets continue cancel the current timer before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia08.ejercicio12;
        ejercicioName = Dia08.ejercicio13;
        ejercicioDesc = Dia08.desc13;
        ejercicioGif = Dia08.gif13;
        ejercicioVideo= Dia08.video13;
        TextView nombreTextView = view.findViewById(R.id.titulo);
        nombreTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset only leaves the GIF blank, because the IOException is
        // caught and ignored.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] readBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(readBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final ImageView ej = view.findViewById(R.id.ejer13);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100; // Ajustar el tamaño a 100
        // Snapshots captured by the info listener.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g =ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before opening DetailActCls with the four extras. Coming back does not restart
        // the countdown by itself.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView preparateTextView = view.findViewById(R.id.textPausa);
        preparateTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, so neither timer is started.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Mirroring the bar makes it drain from the opposite side.
        progressBar.setRotation(180f);
        textView =  view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 20, for instance, yields 20000 ms.
        long millisInFuture = duration * 1000;

        // Obtener referencia al ImageView y establecer el listener de clic
        ImageView imageView = view.findViewById(R.id.pausa);
        // The timer keeps its last tick's remaining time and stops itself at the next tick, within
        // 100 ms.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // With both flags set, the current timer's next tick cancels it and its finish is skipped,
        // so a late finish cannot push M13 over M12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Jumps straight to M13 and speaks the exercise name. The whistle plays only on a natural
        // finish of the first timer.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which keeps a single timer ticking.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Reanudar el CountDownTimer desde donde se dejó
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The timer is rebuilt from timeRemaining; the old one is cancelled above rather
                // than left to cancel itself on its next tick.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Loads M13 without the whistle, the announcement or the zeroed progress bar
                    // that the first timer's finish performs.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress equals milliseconds left divided by ten times duration, which gives
                    // 100 at the start and falls toward 0. With duration 20 and 5000 ms left, 5000
                    // / 200 = 25. A zero duration would divide by zero.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausing or cancelling only sets a flag, so it takes effect here, on the next
                    // tick.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences are treated as true when absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        // Keeping the started timer allows continue to cancel it.
        countDownTimer = timer.start();

        return view;
    }

    /**
     * Runs on each return to the foreground and restarts only the GIF. A countdown stopped by
     * onPause waits for continue.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * The flag makes the timer cancel on its next tick, so no fragment swap happens while the
     * screen is not in front.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps content_main in the hosting activity for the given fragment. getActivity() must be
     * non-null when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTS engine made in onCreateView, since each new view creates its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
