/*
 * Shows the countdown screen that comes before exercise seven of day 27, reading that exercise's
 * name, description, GIF and video from static fields of Dia27 and counting down Dia27.timePause
 * seconds before loading M7. Every click handler and timer shares the isPaused and isCanceled
 * flags. Handlers set these flags, and each running timer tests them on every 100 ms tick and
 * cancels itself when either is set. timeRemaining records the latest tick so Continue can start a
 * fresh timer from that point. Back and next move to M6 or M7 through loadFragment, and speak an
 * exercise name when voice is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by pause, details, back, next and onPause; only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when the user navigates with back or next; it keeps a timer's finish from loading
     * M7 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick; it stays 0 before the first tick.
     */
    private long timeRemaining = 0l;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause length in seconds; it is both the timer length and the divisor base for progress.
     */
    private int duration;
    String ejercicioDesc,ejercicioName, ejercicioGif, ejercicioVideo,ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise six is the one announced on going back; the remaining fields belong to exercise
        // seven.
        ejercicio0Name = Dia27.ejercicio06;
        ejercicioName = Dia27.ejercicio07;
        ejercicioDesc = Dia27.desc07;
        ejercicioGif = Dia27.gif07;
        ejercicioVideo = Dia27.video07;
        final TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF bytes from app assets; if opening or reading fails, the exception is
            // dropped and the screen runs without animation.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        final ImageView ejer7 = v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // Colours the seventh marker of the exercise strip red and sets its height to 100 pixels.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;


        // Fixed at view creation; these copies are what the details intent carries.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout detalles = (LinearLayout) v.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Viewing the details also pauses the countdown; it does not resume by itself on
                // return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);

            }
        });

        TextView entreSerie = (TextView) v.findViewById(R.id.textPausa);
        entreSerie.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if timePause is not a whole number, and a value of 0 would make the
        // progress division fail.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes its fill shrink from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts to milliseconds: 15 seconds become 15000.
        long timerDurationInMillis = duration * 1000;


        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer cancels itself on its next tick and keeps the
                // last remaining value.
                isPaused = true;
                // With no saved voz preference, voice prompts count as on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView backButton = (ImageView) v.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                isPaused = true;
                // Setting isCanceled together with isPaused stops the current timer and keeps its
                // finish from moving on to M7 after the user has returned to M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });
        final ImageView nextButton = (ImageView) v.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Speaks exercise seven's name as the screen jumps straight to it.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A press while the countdown is running is ignored.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from timeRemaining. The previous one is cancelled above,
                // since it may not yet have seen isPaused on a tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        } else {
                            // Integer division drops the fraction: 4999 ms shows 4.
                            textView.setText(String.valueOf(l / 1000));
                            // Progress equals the remaining hundredths of the pause: with duration
                            // 15 and l = 7500, 7500 / 150 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only navigates; the whistle, the voice prompt and clearing
                        // the bar belong to the initial timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Runs from view creation. Continue cancels it through countDownTimer; otherwise only
        // isPaused and isCanceled can end it early.
        countDownTimer = new CountDownTimer(timerDurationInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    // Stopping inside the tick keeps timeRemaining at the last shown value.
                    cancel();

                    return;
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // A countdown that was paused or left behind does nothing on finish.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name each play unless their preference is saved as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar so it reads empty before the swap.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on return, but the countdown waits for Continue because onPause left
        // isPaused set.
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
        // Any move away from the screen pauses the countdown, so it does not finish while hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; the swap runs asynchronously after commit.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
