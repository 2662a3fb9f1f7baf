/*
 * Drives one timed exercise screen: title and GIF from Dia06, a countdown of Dia06.timeSerie
 * seconds shown as seconds left and as a percentage bar, then a handover to P15. Buttons, timer
 * callbacks and lifecycle methods coordinate through isPaused and isCanceled. A running timer is
 * never stopped at the moment of a pause; it checks the flags on each tick and cancels itself.
 * Continue starts a fresh timer from the last ticked remainder. Both a natural finish and the skip
 * button announce the next exercise when voice is enabled and replace this fragment with P15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p.P15;

/**
 * Exercise 14 of Dia06: counts down Dia06.timeSerie seconds, then hands over to P15
 * (pause before exercise 15).
 */
public class M14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia06.timeSerie; also used to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Exercise data copied from Dia06 when the view is built; ejercicioNext is appended to the
     * spoken handover.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Exists from onCreateView until onDestroyView shuts it down.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. Set by pause, left, info, skip and onPause, and cleared only when
     * continuar starts a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set only on skip, so the old timer's onFinish returns early instead of opening P15 again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continuar resumes from here. It
     * is 0 before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06.ejercicio14;
        desc = Dia06.desc14;
        gif = Dia06.gif14;
        video = Dia06.video14;
        ejercicioNext = Dia06.ejercicio15;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset leaves the view blank without stopping setup.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView imageviewMat = view.findViewById(R.id.ejer14);
        imageviewMat.setImageResource(R.drawable.ic_tool_8);
        imageviewMat.getLayoutParams().height = 100;
        imageviewMat.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        // Info pauses the countdown and opens DetailActCls with the exercise's title, description,
        // GIF and video path.
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        // "voz" gates speech and "pito" the whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not an integer throws NumberFormatException here.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only acts while paused, which keeps two timers from running at once.
                if (!isPaused) return;
                // Drops the previous timer before it can be replaced.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0–100: with duration 20 the divisor is 200, so 10000 ms left
                            // shows 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause set by a listener is honoured here at the next 100 ms tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The pause or skip flags stop a late finish from advancing.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPausar = view.findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Left performs the same pause as the pause button.
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flags first, so the abandoned timer cancels itself rather than finishing into
                // another P15.
                isPaused = true;
                isCanceled = true;

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation puts the fill at the other end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set before any click can reach the listeners, which only fire after the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = this.duration * 1000;
        // Initial run of the full exercise length in 100 ms steps.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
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

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown waits for continuar.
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
        // Any pause of the fragment, such as opening the detail activity, freezes the countdown.
        isPaused = true;
    }

    /**
     * Reached only through an onFinish with both flags clear.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean sonido = sharedPref.getBoolean("pito", true);
        if (sonido) {
            SoundPool.playWhistle(getContext());
        }

        boolean statSound = sharedPref.getBoolean("voz", true);
        if (statSound) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        P15 fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Swaps content_main without a back-stack entry; commit() runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
