/*
 * Runs a rest countdown screen ahead of an exercise, taking the title, description, GIF and video
 * asset names from static fields of PainEnt05 and playing the GIF from assets. A countdown of
 * PainEnt05.timePause seconds ticks every 100 ms, updating a seconds label and a progress bar. The
 * isPaused and isCanceled flags are shared by the click handlers, lifecycle callbacks and timers:
 * setting either makes the running timer cancel itself, and continue starts a fresh timer from
 * timeRemaining. An unpaused finish may whistle and speak the exercise name, then swaps in M4. The
 * arrows swap in M3 or M4 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.PainEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from PainEnt05.timePause. It also scales remaining
     * milliseconds into a 0–100 progress value.
     */
    private int duration;
    /**
     * ejercicio0Name comes from PainEnt05.ejercicio03 and is spoken only by the left arrow. The
     * other four describe entry 04.
     */
    String ejercicioName, ejercicio0Name,ejercicioDesc,ejercicioVideo,ejercicioGif;
    private TTSManager ttsManager = null;

    //Var Extras
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, which navigate away. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick. Continue restarts from here so the countdown
     * resumes where it stopped.
     */
    private long timeRemaining = 0;
    /**
     * The latest started timer, kept so continue can cancel it before starting a replacement and
     * the two never drive the views together.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Init Var
        ejercicio0Name = PainEnt05.ejercicio03;
        ejercicioName = PainEnt05.ejercicio04;
        ejercicioDesc = PainEnt05.desc04;
        ejercicioGif = PainEnt05.gif04;
        ejercicioVideo = PainEnt05.video04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // An IOException from opening or reading the asset is caught and ignored, so the
            // screen is still built, just without the animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this is 100 px whatever the screen density.
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String tit = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown. On return, onStart restarts only the GIF,
                // so the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        //Txt
        TextView txtPausa=view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        //SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Duration
        // Seconds. It must parse as an integer, and it must be positive because it is a divisor in
        // the progress math below.
        duration = Integer.parseInt(PainEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties from the opposite side as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180);

        textView=view.findViewById(R.id.timer);

        //TTS.............................................
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //TTS Init.........................................

        //Pause
        long pauseInMili = duration * 1000;

        ImageView pausa=view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Arrow ...
        ImageView left=view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer at its next tick and make its onFinish return
                // early, so it cannot load a second fragment after this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name from PainEnt05.ejercicio03, then replaces this screen with
                    // M3.
                    String l = ejercicio0Name;
                    ttsManager.initQueue(l);
                }
                loadFragment(new M3());
            }
        });

        ImageView right=view.findViewById(R.id.right);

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

        //Continuar.......................................
        ImageView continuar=view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated presses cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer may already have cancelled itself on a tick; cancelling again here
                // covers a timer that has not ticked since the pause.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Runs only for the saved remainder, not the full pause, with the same 100 ms
                // interval.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // duration*10 is milliseconds per percent. With duration 15, 9000 ms
                            // left gives 9000 / 150 = 60.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are read only on ticks and in onFinish, so a pause or
                            // cancel takes effect up to 100 ms after it is set.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle or speech and
                        // does not zero the bar before moving to M4.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                // start() returns the timer itself, kept so a later continue can cancel it.
                activeTimer = countDownTimer.start();
            }
        });
        //Continuar.......................................

        CountDownTimer countDownTimer = new CountDownTimer(pauseInMili, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms left shows 4.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        // The countdown starts as soon as the view is built.
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. If isPaused was set, the countdown stays stopped until
        // continue.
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
        // Leaving the foreground pauses the countdown; the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity, so it needs this
     * fragment attached when called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
