/*
 * Shows the rest countdown that comes before exercise 4 of the Dia22 routine, then hands the
 * screen to M4. onCreateView reads the exercise data from Dia22's static fields and fills the
 * shared pause layout. It then starts a CountDownTimer of Dia22.timePause seconds that updates the
 * number and progress bar every 100 ms. The click handlers and onPause share the isPaused and
 * isCanceled flags with the running timer, which checks them on each tick and stops itself, while
 * continuar restarts counting from timeRemaining. The arrows swap in M3 or M4 through
 * loadFragment, and onDestroyView releases the TTSManager created here.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M4;

public class P4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back; the
     * other four describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Read by every tick and onFinish of whichever timer is running; isCanceled is set only when
     * leaving the screen, isPaused both when pausing and when leaving.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished a tick accepted, used as the length of the timer that continuar
     * starts.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer activeTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Suffix 03 is the exercise before this rest and 04 the one after it.
        ejercicio0Name = Dia22.ejercicio03;
        ejercicioName = Dia22.ejercicio04;
        ejercicioDesc = Dia22.desc04;
        ejercicioGif = Dia22.gif04;
        ejercicioVideo = Dia22.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read whole from the app assets into memory and then handed to the view;
            // if the asset can't be opened, the catch leaves the view without frames and the
            // countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Marks the fourth step of the day's progress row by tinting its icon red and setting its
        // height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies, so that the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag stops the countdown on its next tick, so the timer stays halted while
                // the detail screen is open, and only continuar restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" flag for spoken cues and the "pito" flag for the whistle are read from here at
        // each use, and both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia22.timePause is not an integer string; "10", for
        // example, gives duration 10 and durationMillis 10000.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn flipped as it empties.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only raises the flag, and timeRemaining keeps the last value a tick
                // stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the old timer cancel on its next tick and makes its
                // onFinish return early, so it cannot load a second fragment after this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back loads M3 and announces the previous exercise, while the right arrow
                // announces the upcoming one and loads M4.
                loadFragment(new M3());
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
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a second press cannot start a parallel timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs only for the time left, but its progress is still divided by
                // the full duration, so the bar continues from where it stopped; its onFinish goes
                // to M4 without the whistle or spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is the percent of the full rest still left, using the
                            // same formula as the first timer.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continuar stops the timer from outside. Pause, left, right and onPause only
                // raise a flag, and the timer cancels itself on its next tick, within 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result is the percent of the full rest still left: with duration 10,
                    // 5000 ms gives 5000 / 100 = 50. The seconds shown above are truncated, so
                    // 9999 ms shows 9.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and spoken name come only from this first timer running to its end
                // without interruption.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        // Started last, after every view and listener the ticks touch has been set up.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, but the countdown stays paused
        // until continuar is pressed.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move to the background pauses the countdown, including opening DetailActCls from
        // info.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main of the host activity, so the fragment
     * must still be attached for getActivity() to return it; commit only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is made each time the view is
        // created again.
        ttsManager.shutDown();
    }

}
