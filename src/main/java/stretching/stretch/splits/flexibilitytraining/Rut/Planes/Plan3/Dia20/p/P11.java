/*
 * Runs a rest countdown before the exercise whose name, description, gif and video come from
 * static fields of Dia20, then swaps itself for M11 in content_main. onCreateView wires the info,
 * pausa, left, right and continuar buttons and starts the first timer. Listeners and timers share
 * only isPaused, isCanceled, timeRemaining and countDownTimer. Pause, info, left, right and
 * onPause raise a flag, and a running timer sees it on its next tick and cancels itself; continue
 * starts a fresh timer from the saved timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M11;

public class P11 extends Fragment {
    /**
     * ejercicio0Name is filled from Dia20.ejercicio10 and spoken when left goes to M10; the other
     * four are read from the Dia20 fields ending in 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue. While it is
     * true, a timer cancels itself on its next tick and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen at once, so a timer that is still ticking
     * cannot load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unflagged tick; continue builds its timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia20.timePause, also used to scale the progress bar.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio10;
        ejercicioName = Dia20.ejercicio11;
        ejercicioDesc = Dia20.desc11;
        ejercicioGif = Dia20.gif11;
        ejercicioVideo = Dia20.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset throws IOException, which is swallowed, and the screen
        // runs with no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Highlights the ejer11 icon with a red tint and a height of 100 set directly in its
        // layout params, so the unit is pixels, not dp.
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        final String titu   = ejercicioName;
        final String des    = ejercicioDesc;
        final String g      = ejercicioGif;
        final String v      = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown. Returning does not restart
                // it; continue has to be pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" gates speech and "pito" gates the whistle, and both default to on. timePause must
        // parse as an integer, or NumberFormatException is thrown.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView    = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: "30" becomes 30000.
        long total_time = duration * 1000;
        ImageView viewPausa = view.findViewById(R.id.pausa);
        viewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer stops itself on its next tick, and timeRemaining
                // keeps the previous tick's value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags go up before the replacement, so the old timer cancels itself on its
                // next tick and never loads M11.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the rest, speaking the upcoming exercise's name and loading M11
                // immediately, with the same flags as left.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so two timers never run at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed; the old one is cancelled above. It resumes from
                // timeRemaining rather than the full duration.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled)
                        {
                            this.cancel();
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // This finish loads M11 without the whistle, the speech or the progress reset
                    // done by the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Only continue stops a timer from outside, by cancelling countDownTimer. Otherwise each
        // timer checks the flags every 100 ms tick and cancels itself.
        countDownTimer = new CountDownTimer(total_time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled)
                {
                    this.cancel();
                }
                else
                {
                    // Truncates to whole seconds: 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 30: 30000 / 300 = 100 at the start and 15000 / 300 = 50
                    // halfway, falling toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only. isPaused, set in onPause, keeps the countdown halted until
        // continue is pressed.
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
        // Halts the countdown at its next tick while the fragment is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main without adding to the back stack, so Back does not
        // return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new one is made for each view.
        ttsManager.shutDown();
    }
}
