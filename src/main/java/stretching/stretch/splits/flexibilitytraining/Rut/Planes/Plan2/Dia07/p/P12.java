/*
 * Runs the pause screen shown before the exercise held in Dia07.ejercicio12, desc12, gif12 and
 * video12. It plays that exercise's gif from assets and counts down Dia07.timePause seconds on a
 * text view and a progress bar. Pause, the info panel and onPause stop the count by setting
 * isPaused. Left and right also set isCanceled and load M11 or M12 at once. Continue starts a
 * fresh timer from timeRemaining, which each live tick updates. A timer that ends with neither
 * flag set loads M12; only the first timer whistles and speaks the name on the way, each if its
 * preference allows.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name is spoken when left is tapped; the other four describe the shown exercise and
     * go to the detail screen as extras.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds from Dia07.timePause, also used as the divisor that scales
     * ticks onto the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Only continue cancels a timer from outside. Each timer reads these flags on every tick and
     * cancels itself, so a pause takes hold within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; it stays 0 until such
     * a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Points to the newest timer only, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio11;
        ejercicioName = Dia07.ejercicio12;
        ejercicioDesc = Dia07.desc12;
        ejercicioGif = Dia07.gif12;
        ejercicioVideo = Dia07.video12;

        TextView mTextView = root.findViewById(R.id.titulo);
        mTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The gif name is an asset path; if opening or reading it throws IOException, the gif
            // stays empty and the rest of setup still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView imageView = root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Sets the raw layout height in pixels, not dp.
        imageView.getLayoutParams().height = 100;

        // Copies taken now, so the listener sends these values to the detail screen even if the
        // fields change later.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout imageDialog = root.findViewById(R.id.info);
        imageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, so the
                // count stays frozen until continue is tapped.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textDuracion = root.findViewById(R.id.textPausa);
        textDuracion.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException here, before any timer starts, if timePause is not
        // a whole number.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar fills from the other end as its value shrinks with the
        // remaining time.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 15 gives 15000 ms for the first timer.
        long durMily = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; timeRemaining keeps the value from the last tick, which
                // continue later resumes from.
                isPaused = true;

                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;

                // With both flags set, every live timer's tick cancels it and its onFinish returns
                // early, so no timer can load a second fragment after this one.
                isCanceled = true;
                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Replacing this fragment destroys its view, which shuts the speech manager down
                // in onDestroyView.
                loadFragment(new M11());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;

                isCanceled = true;
                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Jumps to M12, the same fragment the countdown loads when it runs out.
                loadFragment(new M12());
            }
        });
        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so tapping while the count runs never starts a second
                // timer beside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;

                // Both flags must be clear before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;

                // A new timer is needed; the old one is cancelled above. It runs from the last
                // remaining time, not from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Same scaling as the first timer: remaining ms over duration times
                            // ten gives a percentage.
                            int prog = (int) (l / (duration * 10));
                            progressBar.setProgress(prog);

                            timeRemaining = l;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returns if paused or navigated away; otherwise it loads M12 without the
                        // whistle or speech the first timer plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        //COUNTDOWN
        countDownTimer = new CountDownTimer(durMily, 100) {
            @Override
            public void onTick(long l) {
                // Ticks every 100 ms. The text shows whole seconds rounded down, so 9999 ms shows
                // 9.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // With duration 20, l of 20000 gives 20000 / 200 = 100 and l of 5000 gives 25,
                    // so the bar runs from 100 down to 0.
                    int prog = (int) (l / (duration * 10));
                    progressBar.setProgress(prog);

                    timeRemaining = l;
                } else {
                    // Self-cancelling is how pause, the info panel, onPause, left and right stop
                    // this timer.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick still blocks the whistle, speech and navigation.
                if (isPaused || isCanceled) return;

                // play sound
                if (sharedPref.getBoolean("pito", true)) {
                    // Both preference reads default to true, so whistle and speech play when the
                    // keys were never saved.
                    SoundPool.playWhistle(getContext());
                }
                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick leaves whatever value it computed.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped until continue is tapped.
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
        // Leaving the screen, for example by opening the detail activity, stops the countdown
        // through this flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this works only while the fragment is attached;
        // replace swaps out whatever fragment sits in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, which builds a new manager each time the view is
        // created.
        ttsManager.shutDown();
    }
}
