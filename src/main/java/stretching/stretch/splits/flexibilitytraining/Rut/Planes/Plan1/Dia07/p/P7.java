/*
 * Shows the rest countdown before the seventh exercise of day 7, reading that exercise's name,
 * description, GIF, video path and the pause length from Dia07's static fields. onCreateView loads
 * the screen, starts a countdown ticking every 100 ms, and attaches handlers for info, pause,
 * left, right and continue. The handlers, lifecycle methods and timers communicate through
 * isPaused, isCanceled and timeRemaining: a handler sets a flag and the next tick cancels the
 * timer. Continue cancels the current timer and starts a new one from timeRemaining. At the end of
 * the first countdown it may whistle and speak the exercise name, then replaces itself with M7,
 * following the "voz" and "pito" preferences that default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M7;

public class P7 extends Fragment {
    /**
     * Name of exercise 06, spoken when the back button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia07.timePause, used for the starting length and for scaling
     * progress.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Ticks read these flags and cancel their own timer once either is true, so outside code stops
     * a countdown just by setting a flag.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining time saved by the last live tick, used as the starting length when continue is
     * pressed.
     */
    private long timeRemaining = 0L;
    /**
     * Most recent timer, kept so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio06;
        ejercicioName = Dia07.ejercicio07;
        ejercicioDesc = Dia07.desc07;
        ejercicioGif = Dia07.gif07;
        ejercicioVideo = Dia07.video07;

        TextView foo = (TextView) view.findViewById(R.id.titulo);
        foo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset; an IOException is ignored, which leaves the image empty
            // while the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights exercise 7 in the day's strip with a red SRC_IN tint and a height of 100
        // pixels.
        ImageView ej07 = view.findViewById(R.id.ejer7);
        ej07.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ej07.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ej07.getLayoutParams().height = 100;

        // Final copies used by the info listener when filling the detail intent.
        final String titurl = ejercicioName;
        final String descurl = ejercicioDesc;
        final String gifurl = ejercicioGif;
        final String videourl = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick and stays halted after coming back from the
                // details until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titurl);
                intent.putExtra("desc", descurl);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException for a non-integer string; "20" gives 20 seconds.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotated so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Released in onDestroyView.
        ttsManager.init(getContext());

        // For a duration of 20 this is 20000 ms.
        long ml = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speaks only while "voz" is true, which is also the value used when it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer at its next tick and block its onFinish from
                // loading M7 as well.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back goes to the previous exercise screen M6, and forward below skips the pause
                // and loads M7 at once.
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while counting, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // Cancels the earlier timer, which may not have reached its next tick yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time; this timer's onFinish goes to M7 without
                // whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 9850 ms shows "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20 the divisor is 200: 20000 ms gives 100 and 10000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Stops navigation if a pause or skip landed after the final tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(ml, 100) {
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
                // Whistles unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears whatever value the last tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the timer needs continue to resume.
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
        // Hiding the screen pauses the countdown so it cannot finish and change fragments while
        // the screen is not visible.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces content_main in the host activity, which requires this fragment to be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
