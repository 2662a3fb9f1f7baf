/*
 * Runs a timed pause before the seventh Dia22 entry: the screen loads entry 07's name,
 * description, GIF and video, counts Dia22.timePause seconds down on a label and a bar, and
 * finishes by swapping in M7. Two flags, isPaused and isCanceled, link the buttons, lifecycle
 * callbacks and timer; the timer polls them every 100 ms and stops itself when either is set. Left
 * goes to M6 and right to M7 at once, each raising both flags first. Continue replaces the stopped
 * timer with one starting from timeRemaining.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by left and right, cleared only by continuar; while true no timer updates the view
     * or finishes.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by the last tick that ran unpaused, used by continuar as the
     * new start; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds from Dia22.timePause, used both for the timer length and for
     * the progress divisor.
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
        // Entry 06 is the previous one and is only spoken by the left button; the other fields
        // hold entry 07.
        ejercicio0Name = Dia22.ejercicio06;
        ejercicioName = Dia22.ejercicio07;
        ejercicioDesc = Dia22.desc07;
        ejercicioGif = Dia22.gif07;
        ejercicioVideo = Dia22.video07;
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
        // Gives the ejer7 image the exercise icon tinted with colorRojo; the height of 100 is in
        // pixels.
        ImageView ejerImg = view.findViewById(R.id.ejer7);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImg.getLayoutParams().height = 100;

        // Values captured by the info listener, fixed at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused before launching DetailActCls, so the countdown
                // halts on its next tick.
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
        // Throws NumberFormatException unless timePause holds a decimal integer.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int then widened; for example 20 seconds becomes 20000 ms.
        long durationInMillis = duration * 1000; // Convert seconds to milliseconds

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Sets only the flag; the timer cancels on its next tick and timeRemaining keeps
                // the last shown value.
                isPaused=true;

                // A missing "voz" preference counts as true, so prompts are spoken by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the old timer cancel instead of touching the
                // replaced view or firing its own transition.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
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
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts while paused, which stops duplicate timers from repeated taps.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts at timeRemaining and on finishing only loads M7,
                // skipping the whistle, the voice prompt and the bar reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10; with a 20 second pause 10000 ms gives
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows truncated whole seconds, for example 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Returns without sound or transition if the countdown was interrupted; otherwise
                // whistles when "pito" is not false and announces the next entry.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Only the animation resumes here; isPaused stays as onPause left it, so the user must tap
        // continuar to restart the countdown.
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
        // Any move out of the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main in the host activity's support fragment manager; it needs an attached
        // fragment because getActivity() must not be null.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created for this view in onCreateView.
        ttsManager.shutDown();
    }

}
