/*
 * Runs the rest countdown shown before the exercise that Dia15 holds in ejercicio02, desc02, gif02
 * and video02. It shows that exercise's name and GIF, then counts down Dia15.timePause seconds on
 * a text view and a progress bar. When the count ends it whistles and speaks, depending on
 * preferences, and then replaces the content_main container with M2. The pause, info, back and
 * forward buttons all set the shared isPaused and isCanceled flags. Every timer checks these flags
 * on each tick and cancels itself when either is set, while timeRemaining keeps the last count so
 * continue can start a new timer from there.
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.fragments.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M2;

public class P2 extends Fragment {

    /**
     * Pause length in seconds, parsed from Dia15.timePause. It is also the base for the progress
     * calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Shared by both timers. Pause, info, back, forward and onPause set it, and only continue
     * clears it. Any tick that sees it true cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through back or forward, so a timer still running neither updates the views
     * nor navigates a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused. Continue starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting. It is kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of the preceding exercise, spoken when the back button is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise data comes from static fields on Dia15. ejercicio01 is the exercise before
        // this step.
        ejercicio0Name = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc = Dia15.desc02;
        ejercicioGif = Dia15.gif02;
        ejercicioVideo = Dia15.video02;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by gif02 into memory. A missing or unreadable asset is
            // caught below and only leaves the view without animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Si el GIF no se puede leer, la vista queda sin animación
        }

        // Tints the ejer2 icon with colorRojo and sets its layout height to 100 pixels.
        ImageView eje = view.findViewById(R.id.ejer2);
        eje.setImageResource(R.drawable.ic_ejercicios);
        eje.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = eje.getLayoutParams();
        layoutParams.height = 100;

        // Final copies that the anonymous click listener passes as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout pauseLayout = view.findViewById(R.id.info);
        pauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Abre el detalle del ejercicio y pausa la cuenta atrás
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick. After the detail screen closes, continue
                // resumes from timeRemaining.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds. Otherwise parseInt throws
        // NumberFormatException and the view is not built.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of 10 gives 10000 ms.
        final long timeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only halts the countdown. timeRemaining keeps the last tick's value so continue
                // can pick up from there.
                isPaused = true;

                // The voz preference counts as on when it was never set. The same key gates every
                // spoken cue in this fragment.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running timer cancel itself on its next tick
                // instead of also calling loadFragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the previous exercise's name before swapping back to M1.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Skipping ahead speaks this step's exercise name, the same cue the finished
                    // countdown gives, and then shows M2.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps never start a second timer next to a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer of timeRemaining ms that ticks every 100 ms. For example, if
                // paused with 6300 ms left, it counts down from 6300.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left. With duration 10 and 7500 ms left, 7500 /
                            // 100 = 75, and the full 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves straight to M2 when it finishes, without the
                        // whistle or speech that the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // The first countdown, started as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle preference pito also counts as on when it was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the swap, because the last tick may have left it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };

        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays paused until continue is pressed.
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
        // Leaving the foreground pauses the countdown, so the timer cancels itself and the user
        // resumes it with continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. It replaces whatever content_main
        // shows, including this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, so each new view builds its own.
        ttsManager.shutDown();
    }
}
