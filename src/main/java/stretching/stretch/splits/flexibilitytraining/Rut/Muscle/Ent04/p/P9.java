/*
 * Runs a timed rest screen that previews the upcoming exercise: its name as title, a looping GIF
 * from assets, and a red-tinted step icon. When time runs out, it whistles, speaks the exercise
 * name and replaces itself with M9. Left returns to M8 and right skips ahead to M9. Buttons and
 * timer callbacks coordinate through the isPaused and isCanceled flags, which are checked on every
 * tick, and through timeRemaining, which continue uses to resume. Spoken and whistle cues follow
 * the voz and pito preferences, both defaulting to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M9;

public class P9 extends Fragment {

    /**
     * Previous exercise's name, announced when the left button goes back to M8.
     */
    String ejercicio0Name;
    /**
     * Upcoming exercise's name: the screen title and the spoken cue on skip or finish.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Any timer that reads it as true on a tick cancels itself. It is set by pause, info, left,
     * right and onPause.
     */
    private boolean isPaused = false;
    /**
     * True only after left or right. It stops a still-pending onFinish from loading another
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each unpaused tick. It is the start value for the timer
     * built by continue.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Seconds of rest, also used as the progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // 08 entries describe the exercise before the rest, 09 entries the exercise after it.
        ejercicio0Name = M04Act.ejercicio08;
        ejercicioName = M04Act.ejercicio09;
        ejercicioDesc = M04Act.desc09;
        ejercicioGif = M04Act.gif09;
        ejercicioVideo = M04Act.video09;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into a byte array. A failed read leaves the GIF view empty
            // without stopping the setup.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        //IMAGEN
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the icon's shape solid colorRojo.
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        // Edits the live params object; 100 is in pixels.
        params.height = 100;

        //DESCRIPCION
        String finalTitulo1 = ejercicioName;
        // Copies captured by the info listener, fixed at view creation.
        String finalTitulo2 = ejercicioDesc;
        String finalTitulo3 = ejercicioGif;
        String finalTitulo4 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses both the animation and the countdown; continue
                // resumes them.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo1);
                intent.putExtra("desc", finalTitulo2);
                intent.putExtra("gif", finalTitulo3);
                intent.putExtra("video", finalTitulo4);
                startActivity(intent);
            }
        });

        //TIME
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is raised here if timePause holds anything but an integer.
        duration = Integer.parseInt(M04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the shrinking bar appears mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds of rest, e.g. 20 seconds gives 20000.
        long pause = duration * 1000;

        //BTN PAUSA
        final ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice is on unless voz was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //BTN LEFT
        final ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Stops the active timer at its next tick and suppresses its finish, so M8 is not
                // later replaced by M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        //BTN RIGHT
        final ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        //BTN CONTINUAR
        final ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only acts when paused, so a running countdown is never doubled.
                if (!isPaused) return;
                // The old timer is cancelled before being replaced in the field.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Remaining time captured at the instant of resuming.
                final long[] timeRemaining2 = {timeRemaining};
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining2[0], 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage via integer division: with a 20 s rest, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish path goes straight to M9 without whistle, voice or progress
                        // reset.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        //PAUSA
        countDownTimer = new CountDownTimer(pause, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick normally leaves a small value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continue.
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
        // The countdown is paused whenever the fragment loses the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in the host activity's content_main container. It requires an
        // attached fragment, since it calls getActivity().
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine opened in onCreateView for this view.
        ttsManager.shutDown();
    }
}
