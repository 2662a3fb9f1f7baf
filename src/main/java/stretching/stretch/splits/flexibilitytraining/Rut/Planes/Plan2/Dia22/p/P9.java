/*
 * Runs the timed rest screen for the tenth slot: onCreateView takes the name, description, gif and
 * video of Dia22's ninth exercise, shows the gif from assets and counts down Dia22.timePause
 * seconds on a label and a progress bar. The timers, buttons and onPause coordinate only through
 * isPaused, isCanceled and timeRemaining. The buttons and onPause set the flags, and each tick and
 * onFinish checks them. At the end of the countdown it optionally whistles and speaks the name,
 * then replaces itself with M9. Left and right go straight to M8 or M9, and continue restarts
 * counting from the last tick's value.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Built in onCreateView and shut down in onDestroyView. All voice output passes through
     * initQueue and is gated by the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the eighth exercise's name and is used only by the left button. The
     * rest describe the ninth exercise.
     */
    String ejercicio0Name, ejercicioName,  ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Written by info, pause, left, right and onPause, and reset only by continue. Both timer
     * variants read it on every tick and before finishing.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, so a timer from a screen already left behind neither touches
     * views nor navigates.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that pass the flag check, and 0 before the first one. Continue's new
     * timer starts from it.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, which continue cancels before creating a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once, so later updates to Dia22's static fields are not reflected here.
        ejercicio0Name = Dia22.ejercicio08;
        ejercicioName = Dia22.ejercicio09;
        ejercicioDesc = Dia22.desc09;
        ejercicioGif = Dia22.gif09;
        ejercicioVideo = Dia22.video09;


        TextView tituloText = v.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // When the asset cannot be read, the gif view stays blank and the setup below still
        // completes.
        try {
            byte[] data = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(data);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Highlights this slot's indicator with the tinted icon and a height of 100 pixels. These
        // params take effect when the view is first laid out.
        ImageView imageView = v.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Effectively final copies, so the anonymous info listener can capture them.
        String titulo, desc, gif, video;

        titulo = ejercicioName;
        desc = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        // Stops the gif and pauses before opening DetailActCls with the four extras. When that
        // activity closes, onStart resumes the gif, but the countdown waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView descripcionText = v.findViewById(R.id.textPausa);
        descripcionText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Parsed as whole seconds. A timePause value that is not numeric throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the shrinking progress value drain from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long milliSeconds = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        // Only the flag is set here. The timer cancels itself at its next tick, and timeRemaining
        // keeps the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if(isVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = v.findViewById(R.id.left);
        // Both flags are raised so the running timer neither updates nor navigates. The eighth
        // exercise's name is spoken, then M8 replaces this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Skips the remaining countdown, speaking the ninth exercise's name and loading M9 without
        // the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen responds, which prevents several timers from running at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if(isVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. For example, with duration 15 and a pause at 9000
                // ms, the label shows 9 and progress is 9000/150 = 60. When it finishes, it only
                // loads M9, with no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Mantener el último valor del temporizador
                            int currentProgress = (int)(millisUntilFinished / (duration*10));
                            // Progress is millisUntilFinished / (duration*10), a 0 to 100 scale:
                            // with duration 15, the full 15000 ms gives 100.
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped screen must not navigate when its timer ends.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Starts immediately with 100 ms ticks. The label uses integer division, so 14999 ms shows
        // 14.
        countDownTimer = new CountDownTimer(milliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels these timers directly. Each tick reads the flags and calls
                // cancel() itself, so pausing or skipping stops the countdown within one 100 ms
                // tick.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Mantener el último valor del temporizador
                    int currentProgress = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Mostrar Fragment
                boolean isPito = sharedPref.getBoolean("pito", true);
                // The whistle plays unless the "pito" preference, which defaults to true, has been
                // turned off.
                if(isPito) {
                    SoundPool.playWhistle(P9.this.getContext());
                }

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if(isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared explicitly because the final tick may have left a small nonzero value on
                // the bar.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif whenever the fragment becomes visible again, including after
        // DetailActCls. The countdown is left as it was.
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
        // Going into the background stops the countdown at its next tick. Only continue restarts
        // it.
        isPaused = true;
    }

    /**
     * Replaces the content_main container's fragment. It requires an attached activity, because
     * getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init call in onCreateView, so recreating the view builds a fresh manager.
        ttsManager.shutDown();
    }
}
