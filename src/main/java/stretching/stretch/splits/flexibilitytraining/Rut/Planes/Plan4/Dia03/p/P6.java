/*
 * Runs a rest countdown screen. It reads the upcoming exercise's name, description, GIF asset and
 * video from static fields of Dia03, then shows the title, a looping GIF, a numeric countdown and
 * a progress bar. The buttons and onPause set two shared flags, isPaused and isCanceled, and every
 * timer tick checks them so the running timer cancels itself. timeRemaining holds the last ticked
 * value so continuar can start a new timer from that point. Text-to-speech is set up in
 * onCreateView and released in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w.M6;

/**
 * Rest before exercise 6 of Plan4 Dia03. It counts down Dia03.timePause seconds, then loads M6;
 * left goes back to M5.
 */
public class P6 extends Fragment {

    /**
     * Created and initialized in onCreateView and shut down in onDestroyView. Every spoken cue
     * goes through it, and each call site first checks the "voz" preference, which defaults to
     * true when unset.
     */
    private TTSManager ttsManager = null;

    /**
     * Filled from Dia03's static fields: ejercicio0Name is exercise 5's name, spoken when going
     * back, and the rest describe exercise 6 and are passed to DetailActCls.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds. It is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Shared stop flags. Each tick of whichever timer is running cancels that timer if either flag
     * is set, and each onFinish returns early on them. isPaused is set by pause, info, left, right
     * and onPause; isCanceled only by left and right; continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick, so continuar can resume from there. It stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio05;
        ejercicioName = Dia03.ejercicio06;
        ejercicioDesc = Dia03.desc06;
        ejercicioGif = Dia03.gif06;
        ejercicioVideo = Dia03.video06;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory for GifImageView. An IOException is ignored, which
        // leaves the view without animation while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Highlights the ejer6 icon with the exercise drawable tinted colorRojo.
        ImageView ejer = root.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        android.view.ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The height is in pixels and is written straight onto the view's existing layout params
        // object.
        layoutParams.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Opening the details pauses the countdown through isPaused. Because onPause also sets the
        // flag, the user must press continuar after coming back to resume.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra( "gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }

        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms. The product is computed in int and then
        // widened to long.
        long durationInMillis = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag. The running timer cancels itself on its next
        // tick, which leaves timeRemaining at the last ticked value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });

        ImageView left = root.findViewById(R.id.left);
        // Both flags are set before navigating, so the running timer cancels on its next tick and
        // its onFinish cannot load M6 after the user has gone back to M5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                
                loadFragment(new M5());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Skips the rest of the pause. It uses the same flag handling as left, but announces
        // exercise 6 and loads M6 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Resumes only from a paused state, so pressing it while the countdown runs does nothing.
        // It cancels the old timer and starts a new one of timeRemaining ms, so the count carries
        // on instead of restarting the full rest.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If no tick ran before the pause, timeRemaining is still 0 and this timer starts
                // with nothing left.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (isPaused | isCanceled) {
                            cancel();
                        } else {

                            // Truncating division, so 2999 ms is shown as 2.
                            int seconds = (int) (millis / 1000);
                            textView.setText(String.valueOf(seconds));
                            int progressValue = (int) (millis / (duration * 10));

                            progressBar.setProgress(progressValue);
                            timeRemaining = millis;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one only loads M6, with no
                        // whistle, no announcement and no reset of the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });

        // The first countdown covers the full rest. It is built and started as soon as the view is
        // inflated, with a tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millis) {
                if (isPaused | isCanceled) {
                    cancel();
                } else {

                    int seconds = (int) (millis / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Remaining time as a percentage of the full rest. With duration 30 and 15000
                    // ms left, 15000 / 300 = 50; at the full 30000 ms it is 100.
                    int progressValue = (int) (millis / (duration * 10));

                    progressBar.setProgress(progressValue);
                    // Saved on every tick so a later continuar resumes from this point.
                    timeRemaining = millis;
                }

            }

            @Override
            public void onFinish() {
                // Guard so that a paused or canceled screen never navigates when a finish arrives
                // late.
                if (isPaused || isCanceled) return;

                // Plays the whistle if the "pito" preference is on (default true), then queues the
                // next exercise's name before the screen changes.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is cleared explicitly because the last tick's value need not be 0.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        activeTimer = countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, for example after returning
        // from DetailActCls. The countdown is not restarted here.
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
        // Leaving the screen pauses the countdown the same way the pause button does, but without
        // the spoken cue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the hosting activity. getActivity() must be
     * non-null, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView. Each new view creates its own manager.
        ttsManager.shutDown();
    }

}
