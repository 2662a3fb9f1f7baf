/*
 * Shows a timed rest screen for the exercise held in the Dia04 fields ending in 15, with the GIF
 * from assets, a text countdown and a progress bar sized by Dia04.timePause. isPaused, isCanceled
 * and timeRemaining are shared by the buttons, lifecycle callbacks and timers, and each tick
 * checks the flags and cancels its own timer when either is set. Continue resumes with a new timer
 * for the remaining milliseconds. When the countdown ends unpaused, or the right arrow is tapped,
 * this fragment is replaced with a new M15, and the left arrow replaces it with a new M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.pause;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicioName, ejercicio0Name, ejercicioVideo, ejercicioGif, ejercicioDesc;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True from pause, info, onPause or either arrow until continue clears it; timers poll it
     * rather than being cancelled by those handlers.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, so a timer ending after navigation loads nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, which is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, kept so that continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fields are copied when the view is built. The 14 slot's name is spoken when going
        // back.
        ejercicio0Name = Dia04.ejercicio14;
        ejercicioName = Dia04.ejercicio15;
        ejercicioDesc = Dia04.desc15;
        ejercicioGif = Dia04.gif15;
        ejercicioVideo = Dia04.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset leaves the GIF empty while the rest of the screen
            // still builds.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The value is in pixels and is written into the ejer15 icon's existing params object.
        layoutParams.height = 100;

        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the countdown. Because onPause also sets the flag, it
                // stays paused after returning until continue is tapped.
                gifImageView.stopAnimation();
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is in seconds, scaled to milliseconds below. It throws NumberFormatException
        // if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);

        // BARRA DE PROGRESO
        progressBar = view.findViewById(R.id.progressBar);
        // A rotation of 180 degrees makes the shrinking value drain toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // VOZ
        ttsManager = new TTSManager();
        // One TTS engine is created per view and shut down in onDestroyView.
        ttsManager.init(getContext());

        final long length = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            public void onClick(View view) {

                // This does not cancel the timer; the next tick sees isPaused, cancels it, and
                // timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the timer stops and its onFinish skips loading M15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());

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

                loadFragment(new M15());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            public void onClick(View view) {
                // Taps are ignored unless paused, so a second timer never runs beside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick of whichever timer ran before; that timer is
                // cancelled above.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 20 the divisor is 200,
                            // so 8000 ms left gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // On finish the resumed timer only navigates, without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }

                }.start();


            }
        });

        // The countdown starts immediately when the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(length, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, duration 30 gives 30000 / 300 = 100 at the start and 15000 /
                    // 300 = 50 halfway, so the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle and voice preferences both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is cleared because the final tick may leave a small value.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation; the countdown resumes through continue.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This requires an attached fragment, since getActivity() is null otherwise. It replaces
        // whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the engine created in onCreateView.
        ttsManager.shutDown();
    }
}
