/*
 * Shows the rest screen before the fourth exercise of this day. It loads that exercise's name and
 * GIF into the shared pause layout, counts down Dia01.timePause seconds, and then replaces itself
 * with M4 in content_main. The listeners, lifecycle callbacks and timers coordinate through
 * isPaused and isCanceled: a tick that finds either set cancels its own timer, and onFinish
 * returns early. The last unpaused tick's time is kept in timeRemaining for the continue button to
 * resume from, while back loads M3 and forward loads M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the exercise before this pause, spoken on going back; the remaining fields
     * describe the exercise about to start.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause button, the info panel, onPause and the navigation buttons; cleared only
     * by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through back or forward, so a pending onFinish does not load
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; remains 0 if nothing has ticked yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These come from Dia01's static fields, which must already hold values when the view is
        // built.
        ejercicio0Name = Dia01.ejercicio03;
        ejercicioName = Dia01.ejercicio04;
        ejercicioDesc = Dia01.desc04;
        ejercicioGif = Dia01.gif04;
        ejercicioVideo = Dia01.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // A missing or unreadable asset leaves the GIF view empty without stopping the screen.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView img = root.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Edits the current params in place; 100 is a pixel height.
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick and does not restart on return from the
                // detail screen until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar's progress run from the opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created per view and shut down in onDestroyView.
        ttsManager.init(getContext());

        final long totalTimeInMillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech happens only while "voz" is true, and an unset preference is treated as
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView previous = root.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags lets the old timer cancel itself on its next tick instead of
                // loading M4 after M3 is shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView weiter = root.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring presses while running prevents a second timer from being started
                // alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear el estado de cancelación cuando se reanuda;


                // The old timer is cancelled above, and a new one starts from the stored
                // time. If timeRemaining is still 0, it finishes at once and loads M4.
                // Reanudar con el tiempo restante
                long countDownInterval = 100; // Establecer el intervalo de tiempo para las llamadas a onTick()

                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100 of the pause: duration 30 gives a
                            // divisor of 300, so 30000 ms left yields 100 and 12000 ms yields 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This resumed timer ends by loading M4 directly, without the whistle or
                        // spoken name the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Initial countdown for the whole pause, begun when the view is created and ticking every
        // 100 ms.
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausing is noticed only here, so up to one interval passes before the timer
                    // stops, and timeRemaining holds the prior tick.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle follows "pito" and the voice follows "voz", each on unless set
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty explicitly, since the final tick may not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Going to the background leaves the countdown paused on return; onStart resumes the
        // animation but not the timer.
        isPaused = true;
    }

    /**
     * Swaps content_main to the given fragment; it calls getActivity(), so the fragment must still
     * be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the speech engine when this view is torn down, including after a replacement
        // through loadFragment.
        ttsManager.shutDown();
    }
}
