/*
 * Counts down a rest period before the exercise whose name, description, GIF and video come from
 * Dia16's fields numbered 13, with the title, a looping GIF, a seconds label and a draining
 * progress bar. If the countdown runs out undisturbed it whistles and speaks (each subject to its
 * preference) and swaps the main content area to M13. Listeners and timers talk only through
 * isPaused and isCanceled, which each tick reads, so setting a flag stops the active timer.
 * timeRemaining lets continuar start a fresh timer from the last ticked point, and the arrows go
 * to M12 or M13 directly.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the entry spoken when stepping back to M12; the remaining four describe
     * the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Built anew in every onCreateView and released in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; cleared only by continuar, so returning to this
     * screen leaves the countdown stopped until continuar is tapped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as recorded by the last unpaused tick; 0 until one has run.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer started, so continuar can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio12;
        ejercicioName = Dia16.ejercicio13;
        ejercicioDesc = Dia16.desc13;
        ejercicioGif = Dia16.gif13;
        ejercicioVideo = Dia16.video13;

        // Final copies that the info listener captures.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView textView_titulo = myInflatedView.findViewById(R.id.titulo);
        textView_titulo.setText(ejercicioName);

        gifImageView = myInflatedView.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into a byte array and gives it to the view.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // missing GIF asset: the view stays empty
        }

        ImageView imageView = myInflatedView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixel height written into the icon's existing layout params object.
        params.height = 100;

        LinearLayout linearLayout = myInflatedView.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and the countdown; onPause follows, and
        // continuar is needed to go on.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textView_preparar = myInflatedView.findViewById(R.id.textPausa);
        textView_preparar.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timePause, so the pause
        // length must be a whole number of seconds.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = myInflatedView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored while it empties.
        progressBar.setRotation(180);

        textView = myInflatedView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First timer length in milliseconds, e.g. 30 s becomes 30000.
        long duration2 = duration * 1000;

        ImageView btn = myInflatedView.findViewById(R.id.pausa);
        // Only the flag is set here; the active timer cancels itself on its next tick, keeping
        // timeRemaining for continuar.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnLeft = myInflatedView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags stop the running timer at its next tick, up to 100 ms later. Only
                // continuar cancels the stored timer directly.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        ImageView btnRight = myInflatedView.findViewById(R.id.right);
        // Mirrors the left arrow but speaks this exercise's name and moves ahead to M13
        // immediately.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M13());
            }
        });

        ImageView btnPlay = myInflatedView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second timer from starting alongside a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down from the saved remainder, e.g. 12400 ms left when paused gives a
                // 12400 ms timer with 100 ms ticks.
                CountDownTimer myCountDownTimer3 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full pause in hundredths: a 30 s pause with
                            // 6000 ms left gives 6000 / 300 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed timer ends it moves straight to M13 without whistle,
                        // speech or a progress reset, unlike the first timer.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M13());
                    }
                };
                countDownTimer = myCountDownTimer3.start();
            }
        });

        // The first countdown, started as soon as the view exists.
        CountDownTimer myCountDownTimer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Whole seconds by truncation, so 2999 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled run stops silently, leaving continuar or an arrow to decide
                // the next screen.
                if (isPaused || isCanceled) return;

                // Both "pito" and "voz" count as true when the preference was never set.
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
        // Kept so continuar can cancel it before starting another timer.
        countDownTimer = myCountDownTimer.start();

        return myInflatedView;
    }

    /**
     * The GIF restarts whenever the fragment becomes visible, even if the countdown remains
     * paused.
     */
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

    /**
     * Leaving the screen acts like pause: the next tick cancels the timer, and only continuar
     * restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; used by both arrows and
     * both timers' onFinish.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shuts down the speech engine that onCreateView created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
