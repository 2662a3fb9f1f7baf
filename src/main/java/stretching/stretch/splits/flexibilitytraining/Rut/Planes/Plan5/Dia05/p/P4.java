/*
 * Runs the timed rest screen before the fifth day's fourth exercise. It shows that exercise's name
 * and looping GIF, counts down Dia05.timePause seconds, then replaces itself with M4 in
 * content_main. The timers, click handlers and lifecycle callbacks share the isPaused, isCanceled
 * and timeRemaining fields. Pausing, opening details or skipping only set flags, and a running
 * timer cancels itself when it sees them. Only continuar clears isPaused again, starting a fresh
 * timer from the last recorded remaining time.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M4;

public class P4 extends Fragment {

    /**
     * Rest length in whole seconds. It is also the base of the progress divisor, so it must not be
     * zero.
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
     * Milliseconds left as of the last tick taken while running, and the point continuar resumes
     * from. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root2 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise (03) is kept only for the spoken cue when going back. The upcoming
        // one (04) supplies the title, description, GIF asset and video.
        ejercicio0Name = Dia05.ejercicio03;
        ejercicioName = Dia05.ejercicio04;
        ejercicioDesc = Dia05.desc04;
        ejercicioGif = Dia05.gif04;
        ejercicioVideo = Dia05.video04;
        TextView titulo = root2.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root2.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory. An unreadable asset throws IOException, which is
        // swallowed, so the countdown still runs with an empty image.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer4 = root2.findViewById(R.id.ejer4);

        // Highlights the ejer4 icon in red and sets its height to 100 pixels, since layout-param
        // sizes are pixels.
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root2.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown as well as the GIF. On return, onStart
                // restarts the GIF, but the timer waits for continuar.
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


        // parseInt throws NumberFormatException unless timePause is plain integer text, aborting
        // the view.
        duration = Integer.parseInt(Dia05.timePause);

        // Initialize the progress bar
        progressBar = root2.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar reversed, so it drains toward the opposite side.
        progressBar.setRotation(180);
        textView = root2.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Every spoken cue below goes through this engine's initQueue, and onDestroyView shuts it
        // down.
        ttsManager.init(getContext());

        long durationInMilliseconds = duration * 1000;

        final ImageView pausa = root2.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken cues play unless switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        final ImageView left = root2.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels on its next tick, and its onFinish
                // cannot load a second fragment over M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        final ImageView right = root2.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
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

        final ImageView continuar = root2.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps while running keeps a second timer from starting alongside the
                // first.
                if (!isPaused) return;
                // Cancelling the stored timer as well means only one timer drives the text and
                // bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement covers only timeRemaining. Its finish goes straight to M4,
                // without the whistle or spoken name that the first timer uses.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continuar cancels the stored timer, so pause, skip and leave only
                        // set flags and the timer stops itself on its next tick, about 100 ms
                        // later.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This turns milliseconds into a 0–100 figure. With duration 30, 15000
                            // ms left gives 15000 / 300 = 50, and a full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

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
                // The screen advances on its own only if the timer ran out undisturbed.
                if (isPaused || isCanceled) return;
                // The "pito" preference, default true, plays the whistle at the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the last tick may have left a value above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return root2;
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
        // Leaving the screen for any reason sets isPaused, so the countdown stops and waits for
        // continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This requires the fragment to still be attached, since getActivity() is used directly,
        // including from timer callbacks.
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
