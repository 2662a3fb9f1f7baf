/*
 * Runs a timed rest screen before an exercise in the Dia14 sequence, taking that exercise's name,
 * description, GIF and video from Dia14's static fields. A countdown of Dia14.timePause seconds
 * drives a seconds label and a progress bar. When it ends unpaused, it whistles and speaks the
 * name (each only if enabled in the default shared preferences) and swaps in M4. Pause, Info and
 * onPause set isPaused, and the running timer then cancels itself on its next tick. Continue
 * starts a fresh timer from timeRemaining, while Left and Right set isCanceled and jump at once to
 * M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name takes Dia14.ejercicio03 and is spoken only by the Left button; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Both flags are read on every tick of whichever timer is running: isPaused halts the
     * countdown but lets Continue resume it, and isCanceled blocks any later onFinish from
     * navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue restarts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // These static fields must already be set before this view is created, or the title and
        // extras will be null.
        ejercicio0Name = Dia14.ejercicio03;
        ejercicioName = Dia14.ejercicio04;
        ejercicioDesc = Dia14.desc04;
        ejercicioGif = Dia14.gif04;
        ejercicioVideo = Dia14.video04;

        TextView textTitulo = (TextView) root.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // The GIF is an asset path; the whole file is read into memory and given to the view
            // as raw bytes.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView4 = (ImageView) root.findViewById(R.id.ejer4);

        imageView4.setImageResource(R.drawable.ic_ejercicios);
        imageView4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this fixes the icon at 100 px regardless of screen
        // density.
        imageView4.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values for the detail screen's
        // extras.
        final String  titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws, and it must not be zero,
        // because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final long timerDuration = duration * 1000;

        ImageView buttonPausa = (ImageView) root.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech stays on unless it was stored
                // as false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView buttonLeft = root.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick and
                // keeps its onFinish from loading M4 over M3.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView buttonContinuar = root.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing Continue while the timer runs does not start
                // a second one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The resumed timer counts only the remaining milliseconds, and its onFinish goes
                // straight to M4 without the whistle or spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds rounded down, so 29999 ms
                            // displays as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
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
                };
                countDownTimer = timer.start();
            }
        });


        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining time as a percentage of the full pause: with duration
                    // 30, 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown still waits
        // for Continue.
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
        // Stops the countdown on its next tick while the fragment is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; this needs an attached
        // activity, and the commit is applied asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, so each new view gets its own
        // TTSManager.
        ttsManager.shutDown();
    }

}
