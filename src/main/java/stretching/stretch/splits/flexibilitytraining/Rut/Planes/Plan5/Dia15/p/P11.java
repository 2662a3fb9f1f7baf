/*
 * Counts down the rest period before exercise 11 of day 15, then swaps in M11. Exercise data comes
 * from static fields of Dia15, and the pause length comes from Dia15.timePause in seconds. Buttons
 * and lifecycle callbacks control the countdown only through the isPaused and isCanceled flags,
 * which each tick checks before it updates the text, the bar and timeRemaining. Continue cancels
 * the stored timer and starts a new one from timeRemaining. The left and right buttons jump to M10
 * or M11, and voice and whistle cues follow the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Previous exercise's name, used only for the left button's voice cue.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, skip and onPause, and lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised by the skip buttons so the outgoing timer neither updates views nor loads a fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent active tick, or 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently started timer, which continue cancels.
     */
    private CountDownTimer countDownTimer;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio10 is the preceding exercise in the day.
        ejercicio0Name = Dia15.ejercicio10;
        ejercicioName = Dia15.ejercicio11;
        ejercicioDesc = Dia15.desc11;
        ejercicioGif = Dia15.gif11;
        ejercicioVideo = Dia15.video11;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into a byte array; a read failure leaves the GIF view empty
            // without any message.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);  //ajustar imagen
        // The ejer11 icon is tinted with colorRojo, keeping only its alpha outline.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; // ajustar altura de la imagen en pixeles
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {


                // The details screen pauses the countdown, and coming back does not resume it; the
                // user must press continue.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as text; a value that is not an integer throws when parsed.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The flip makes the progress bar shrink toward the other side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This TTS manager belongs to this view and is shut down in onDestroyView.
        ttsManager.init(getContext());

        // For a 45-second pause, 45 * 1000 = 45000 ms, computed in int arithmetic.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                // The timer is not cancelled here; its next tick sees isPaused and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Back to M10, the previous exercise; raising both flags silences this fragment's
                // timer.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Jumps ahead to M11 without waiting, announcing the upcoming exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });

        ImageView continueExercise = (ImageView) view.findViewById(R.id.continuar);
        continueExercise.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Continue only acts after a pause, which prevents two timers from running at
                // once.
                if (!isPaused) return;
                // Needed because a paused timer may not have ticked yet and could still be
                // scheduled.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the stored remainder; a pause before the first tick leaves it at 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining percentage: with duration 45 and 9000 ms left,
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This path loads M11 without the whistle, the voice cue or clearing the
                        // bar, unlike the first timer.
                        loadFragment(new M11()); // Cargar el siguiente fragmento
                    }
                }.start();
            }
        });

        // Each resume cancels the stored timer and creates a new one. Pause and skip work only
        // through the flags read in onTick.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // For a 10-second pause with 7000 ms left, 7000 / 100 = 70.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override

            public void onFinish() {
                // If the rest was paused or skipped, finishing must not trigger cues or
                // navigation.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared because the final tick usually leaves a small leftover value.
                progressBar.setProgress(0);

                loadFragment(new M11()); // Cargar el siguiente fragmento
            }
        }.start();

        return view;
    }

    @Override

    public void onStart() {
        super.onStart();
        // Only the animation restarts on return; the countdown waits for continue.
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
        // Marks the countdown paused whenever the fragment loses focus, so the timer cancels on
        // its next tick.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {

        // Uses the host activity's fragment manager and throws if the fragment is no longer
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that was set up in onCreateView.
        ttsManager.shutDown();
    }
}
