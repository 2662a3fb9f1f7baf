/*
 * Shows a timed pause screen for the seventh Dia22 entries (name, description, GIF asset and
 * video), counts down Dia22.timePause seconds on a label and a progress bar, then replaces itself
 * with M7. The isPaused and isCanceled flags are shared by every click handler, the lifecycle
 * callbacks and the timer, which checks them every 100 ms and cancels itself once either is true.
 * Pause, info and onPause set only isPaused; left and right set both flags and switch fragment at
 * once. Continue builds a new timer from timeRemaining, the last value an unpaused tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M6;

public class P6 extends Fragment {
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right and lowered only by continuar, so a timer
     * advances or finishes only while both flags are false.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar resumes from this value, and it is 0
     * until the first tick writes it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia22.timePause; it also sets the scale of the
     * progress calculation.
     */
    private int duration;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entry 06 is kept as ejercicio0Name only so the left button can speak it; the other four
        // fields describe the entry shown here.
        ejercicio0Name = Dia22.ejercicio05;
        ejercicioName = Dia22.ejercicio06;
        ejercicioDesc = Dia22.desc06;
        ejercicioGif = Dia22.gif06;
        ejercicioVideo = Dia22.video06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Convierte el archivo GIF a un array de bytes
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks the ejer6 image with the exercise icon tinted colorRojo; the height of 100 is in
        // pixels, the unit of layout params.
        ImageView ejerImg = view.findViewById(R.id.ejer6);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImg.getLayoutParams().height = 100;

        // Final copies that the anonymous listener captures; they hold the values from when this
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity halts the GIF and sets isPaused, so the countdown
                // stops at its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int before widening to long; 30 seconds gives 30000 ms.
        long durationInMillis = duration * 1000; // Convert seconds to milliseconds

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining as the point to resume from.
                isPaused=true;

                // Voice prompts play unless the "voz" preference is stored as false; every spoken
                // prompt below uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so the old timer cannot update the view
                // or fire its onFinish transition after leaving.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown runs, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                // Cancels the halted timer before a new one is stored in countDownTimer.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the saved remaining time; this timer's onFinish goes straight to M6,
                // with no whistle, no voice prompt and no reset of the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer, so a resumed countdown continues the
                            // bar from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 the divisor is 300: 30000 ms gives 100 and 15000 ms gives
                    // 50, so the value is the remaining share of the pause in percent.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A paused or canceled timer ends silently; only an uninterrupted countdown plays
                // the whistle (preference "pito", default true) and speaks the next name.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Restarts only the GIF; isPaused set in onPause stays true, so on returning to this
        // screen the countdown stays halted until continuar is tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground counts as a pause, so the timer cancels at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity; getActivity() must be
        // non-null, so this works only while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is created each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }

}
