/*
 * Runs the pause screen shown before the exercise held in Dia07.ejercicio13, desc13, gif13 and
 * video13, with the gif playing from assets. A countdown of Dia07.timePause seconds drives a text
 * view and a reversed progress bar. Pause, the info panel and onPause stop it by setting isPaused.
 * Left and right also set isCanceled and load M12 or M13 at once. Continue replaces the timer with
 * one started from timeRemaining. A timer finishing with neither flag set loads M13; only the
 * first timer whistles and speaks the exercise name on the way, each if its preference allows.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name holds the name spoken on left; the rest describe this exercise and are passed
     * to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds from Dia07.timePause; the tick code divides by duration times ten to get a
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Apart from continue, which cancels the running timer directly, the timers stop only through
     * these flags. Each one cancels itself on the first 100 ms tick that sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run with both flags clear; continue starts from it, and it is 0
     * before the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept, which is the one continue cancels.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio12;
        ejercicioName = Dia07.ejercicio13;
        ejercicioDesc = Dia07.desc13;
        ejercicioGif = Dia07.gif13;
        ejercicioVideo = Dia07.video13;

        TextView mTextView = root.findViewById(R.id.titulo);
        mTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the asset named by gif13 into memory; an IOException is swallowed, leaving the
            // gif empty while the rest of setup runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView imageView = root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // The value is in pixels, not dp.
        imageView.getLayoutParams().height = 100;

        // Captured here so the info click always sends these values, whatever the fields hold
        // later.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout imageDialog = root.findViewById(R.id.info);
        imageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer cancels itself on its next tick once this is set, freezing the count
                // while the detail screen is open.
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
        // A timePause that is not a whole number throws NumberFormatException here, before any
        // timer runs.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the shrinking value empties the bar from the other side.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 30, for example, gives 30000 ms.
        long durMily = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // timeRemaining keeps its last tick value, which is where continue resumes.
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

                // Setting both flags makes every live timer's tick cancel it and its onFinish
                // return, so no second navigation follows this one.
                isCanceled = true;
                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The replace destroys this view, and onDestroyView then shuts the speech manager
                // down.
                loadFragment(new M12());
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
                // Goes straight to M13, the fragment the countdown also loads when it finishes.
                loadFragment(new M13());
            }
        });
        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns while counting, so repeated taps do not start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;

                // Cleared before start, since the first tick of the new timer checks both flags.
                isCanceled = false;

                // The earlier timer is cancelled above, and a fresh one starts from the saved
                // remaining time.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Example: 6000 ms left with duration 10 gives 6000 / 100 = 60.
                            int prog = (int) (l / (duration * 10));
                            progressBar.setProgress(prog);

                            timeRemaining = l;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes to M13 with no whistle or speech, unlike the first timer's finish.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        //COUNTDOWN
        countDownTimer = new CountDownTimer(durMily, 100) {
            @Override
            public void onTick(long l) {
                // Each 100 ms tick shows seconds rounded down, so 4999 ms shows 4, and saves l for
                // continue.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // With duration 10, l of 10000 gives 100 and l of 2500 gives 25, so progress
                    // falls from 100 toward 0.
                    int prog = (int) (l / (duration * 10));
                    progressBar.setProgress(prog);

                    timeRemaining = l;
                } else {
                    // Pause, the info panel, onPause, left and right all stop this timer through
                    // this branch.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Catches a flag set after the last tick, skipping whistle, speech and navigation.
                if (isPaused || isCanceled) return;

                // play sound
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" and "voz" reads both default to true, so sound and speech play
                    // when the keys are unset.
                    SoundPool.playWhistle(getContext());
                }
                // text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick leaves whatever value it computed.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts; the timer stays stopped until continue is tapped.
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
        // Any time the fragment leaves the foreground, the countdown stops through this flag.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() is dereferenced; content_main ends up
        // holding only the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the manager created and initialised in onCreateView, so each view creation gets
        // its own.
        ttsManager.shutDown();
    }
}
