/*
 * Runs the timed rest screen before the fifth exercise of day 05, with the same flow as the fourth
 * one's. It loads that exercise's title and GIF and counts down Dia05.timePause seconds, then puts
 * M5 into content_main. Flags shared between handlers and timers control the flow. Pause, info,
 * left and right only set isPaused or isCanceled, and whichever timer is running cancels itself on
 * seeing them. The continuar button resets the flags and starts a new timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M5;

public class P5 extends Fragment {

    /**
     * Parsed rest length in seconds. Multiplied by 10, it divides elapsed milliseconds into a
     * percentage, so zero is not allowed.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that ran unpaused. It is 0 before the first one, so a resume at that
     * point starts from 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root2 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 04 is the one "left" returns to and names aloud. Exercise 05 is the one being
        // prepared for.
        ejercicio0Name = Dia05.ejercicio04;
        ejercicioName = Dia05.ejercicio05;
        ejercicioDesc = Dia05.desc05;
        ejercicioGif = Dia05.gif05;
        ejercicioVideo = Dia05.video05;
        TextView titulo = root2.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root2.findViewById(R.id.gifImageView);
        // The asset bytes feed the GIF view directly. If the asset cannot be opened, the
        // IOException is ignored and only the image is missing.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer5 = root2.findViewById(R.id.ejer5);

        // Marks ejer5 in red at a height of 100 pixels.
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root2.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown halts while DetailActCls is shown. onPause would set the same flag
                // anyway when the activity covers this one.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Get a reference to the TextView object and set its text
        TextView textPausa = root2.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Non-numeric timePause text makes parseInt throw and stops the view from being built.
        duration = Integer.parseInt(Dia05.timePause);

        // Initialize the progress bar
        progressBar = root2.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root2.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 yields 20000 ms.
        long durationInMilliseconds = duration * 1000;

        final ImageView pausa = root2.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech defaults on through "voz" and is skipped only when that preference is
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        final ImageView left = root2.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled with isPaused stops the old timer at its next tick and blocks
                // its onFinish from replacing M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        final ImageView right = root2.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes ahead to M5 at once and speaks the fifth exercise's name instead of waiting
                // for the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        final ImageView continuar = root2.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown is already running does nothing.
                if (!isPaused) return;
                // The previous timer is cancelled explicitly, because it may not have ticked since
                // the pause and could otherwise still finish.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer runs for only the remaining time. When it ends, it loads M5
                // with no whistle or voice cue.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick first checks the shared flags, because pause and navigation
                        // never call cancel on this object themselves.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 10000 ms left gives 10000 / 200 = 50, so the value
                            // falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first timer starts at once with the full rest time and a 100 ms tick.
        countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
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
                // A finish after a pause or skip is ignored, so only an uninterrupted rest moves
                // on by itself.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar before leaving, since the last tick may have left a small
                // positive value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return root2;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment starts again, leaving the countdown paused.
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
        // Marks the rest as paused whenever the screen is left, so a return always needs
        // continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity() directly, so the fragment must still be attached. Replacing
        // content_main removes this fragment in favour of the next one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
