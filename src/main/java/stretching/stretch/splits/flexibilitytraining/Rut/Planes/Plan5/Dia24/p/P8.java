/*
 * Runs the rest countdown shown before exercise 8 of the Dia24 set, using the name, description,
 * GIF and video fields read from Dia24. onCreateView loads the GIF from assets, wires the buttons
 * and starts a countdown of Dia24.timePause seconds that ticks every 100 ms into the timer text
 * and the progress bar. The flags isPaused and isCanceled are shared by every listener and both
 * timers, and they make a running timer cancel itself on its next tick. When the first countdown
 * ends uncancelled it may whistle and speak the exercise name, then swaps in M8. The left and
 * right buttons jump to M7 or M8 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pause, info, left, right and onPause, after which the running timer's next tick
     * cancels it; only the play button clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still alive after navigation neither ticks nor calls
     * loadFragment a second time; play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count stored by a tick, used as the starting length of the countdown the
     * play button builds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, which the left button speaks before
        // going back to M7.
        ejercicio0Name = Dia24.ejercicio07;
        ejercicioName = Dia24.ejercicio08;
        ejercicioDesc = Dia24.desc08;
        ejercicioGif = Dia24.gif08;
        ejercicioVideo = Dia24.video08;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The GIF is read whole from the app assets at the path in ejercicioGif; if it cannot
            // be opened, the empty catch leaves the view without an image and the rest of the
            // screen still builds.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer8 = v.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with colorRojo using SRC_IN and sets its height to 100, which layout
        // params take as pixels.
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;
        // Local copies that the info click listener captures for the detail Intent.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details halts the countdown through the pause flag; it resumes only
                // when the play button is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold "voz" for spoken cues and "pito" for the whistle; both
        // count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; a non-numeric Dia24.timePause makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turns the bar half a round, reversing the direction in which it is drawn as it drains.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pausaBtn = v.findViewById(R.id.pausa);
        // Seconds to milliseconds for the first timer, e.g. a duration of 30 gives 30000.
        long mins = duration * 1000;
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its next tick, at most
                // about 100 ms later, and timeRemaining keeps the value play will resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags keeps the running timer from ticking or finishing, so it
                // cannot load another fragment after M7 replaces this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView playBtn = v.findViewById(R.id.continuar);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play does nothing unless paused, so pressing it during a running countdown
                // cannot start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled first so that only the new one drives the text and
                // bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The countdown resumes from the last value stored by a tick. If no tick has run,
                // timeRemaining is still 0.
                // This resumed timer's onFinish goes straight to M8, without the whistle or spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 29950 ms shows as "29".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 100 down to 0: with a duration of 30,
                            // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, with 100 ms between ticks.
        countDownTimer = new CountDownTimer(mins, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // cancel() stops this timer from inside its own tick once either flag is set,
                    // so pausing costs at most one extra tick.
                    cancel();
                }
            }

            public void onFinish() {
                // A finish that arrives while paused or cancelled returns early without sound or
                // navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar just before M8 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays halted until the play button is pressed.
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
        // Pausing the fragment also sets the flag, so the countdown stops on its next tick and
        // does not navigate while the screen is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever sits in content_main for the given fragment and commits; getActivity()
        // must be non-null, so the fragment has to be attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that onCreateView created, once the view is torn
        // down.
        ttsManager.shutDown();
    }

}
