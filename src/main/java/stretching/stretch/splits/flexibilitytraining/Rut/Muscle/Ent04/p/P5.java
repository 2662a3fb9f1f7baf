/*
 * Shows a timed rest screen for the exercise whose name, description, GIF and video come from
 * static fields of M04Act. A timer ticking every 100 ms updates a seconds label and a reversed
 * progress bar. It shares the isPaused and isCanceled flags with the button listeners and
 * lifecycle callbacks; when either flag is set, the next tick cancels the timer. Pausing keeps the
 * last ticked time in timeRemaining, and continue starts a replacement timer from it. An
 * uninterrupted finish can play a whistle and speak the name, depending on the "pito" and "voz"
 * preferences, and then loads M5; the left button loads M4 and the right button loads M5.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M5;

public class P5 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from M04Act as onCreateView goes. The left button speaks ejercicio0Name, and
     * ejercicioName is the title that is spoken by the right button and on finish.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    /**
     * Rest length in seconds from M04Act.timePause; it sets the first timer's length and divides
     * every progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pause, left, right and onPause, and cleared only by continue. While it is true,
     * ticks cancel the timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so that a timer still running after navigation does nothing more.
     */
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the last live tick; the continue button's timer starts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // title
        ejercicio0Name = M04Act.ejercicio04;
        ejercicioName = M04Act.ejercicio05;

        TextView title = (TextView) view.findViewById((R.id.titulo));
        title.setText(ejercicioName);

        //GIF animation
        ejercicioGif = M04Act.gif05;

        gifImageView = (GifImageView) view.findViewById((R.id.gifImageView));
        try {
            // Loads the entire GIF asset into memory. A failed open is caught and ignored, which
            // leaves the view without animation while the screen still builds.
            byte[] bytesGif = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytesGif);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        int color5 = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer5.setColorFilter(color5, PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before attachment, so the first layout uses it.
        ejer5.getLayoutParams().height = 100; // altura de las imágenes

        // información del ejercicio

        String titleActivity = ejercicioName;
        ejercicioDesc = M04Act.desc05;
        String descAct = ejercicioDesc;
        String gif = ejercicioGif;
        ejercicioVideo = M04Act.video05;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown, and onPause keeps it paused, so after
                // returning the user must tap continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleActivity);
                intent.putExtra("desc", descAct);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // text pausa
        TextView text= (TextView) view.findViewById((R.id.textPausa));
        text.setText(R.string.preparate);

        // Shared Preferences (voz y pito)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duración

        duration = Integer.parseInt(M04Act.timePause);

        // progressbar y textview
        progressBar = (ProgressBar) view.findViewById((R.id.progressBar));
        // A 180 degree rotation makes the bar empty from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById((R.id.timer));


        ttsManager = new TTSManager();
        // The manager lives as long as this view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        //timer
        final long durationMillis = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set. The timer cancels on its next tick, up to 100 ms later,
                // without saving that tick's time.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before loadFragment makes the old timer stop at its next tick
                // without updating views or loading anything.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        //continue
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the countdown runs is ignored, because continue works only from a
                // paused state.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not ticked since the pause; otherwise,
                // once the flags are cleared, two timers would update the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts with the saved time: pausing at 3,200 ms left gives a 3,200 ms timer,
                // and the bar picks up where it stopped because progress still divides by the full
                // duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The value is hundredths of the whole rest: with duration 20, the
                            // divisor is 200, so 20,000 ms gives 100 and 5,000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Save the remaining time
                        } else {
                            cancel();  // Detener el temporizador si se pausa o cancela
                        }
                    }

                    // Here the finish only moves to M5, with no whistle, no speech and no bar
                    // reset, unlike the first timer's finish.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        //temporizador de la actividad
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Save the remaining time
                } else {
                    cancel();  // Detener el temporizador si se pausa o cancela
                }
            }

            public void onFinish() {
                // Ignored after a pause or navigation, so only a rest that ran without
                // interruption advances from here.
                if (isPaused || isCanceled) return;
                boolean playWhistle = sharedPref.getBoolean("pito", true);
                if (playWhistle) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes each time the fragment becomes visible, even if the countdown is
        // still paused.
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
        // Leaving the screen freezes the countdown until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without a back stack entry, so Back won't return to
        // this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS manager created in onCreateView.
        ttsManager.shutDown();
    }
}
