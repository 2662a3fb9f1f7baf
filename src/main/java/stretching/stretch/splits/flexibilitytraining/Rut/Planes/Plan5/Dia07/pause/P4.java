/*
 * Runs the rest countdown shown before exercise 4 of Dia07. It displays that exercise's title and
 * looping GIF, counts down Dia07.timePause seconds, then swaps the host's content_main container
 * to M4. The pause, info, previous and next buttons never cancel the timer directly; they only set
 * the isPaused or isCanceled flags. Each timer's onTick checks those flags and cancels itself, and
 * each onFinish checks them before it navigates. The running timer writes timeRemaining on every
 * tick, and the continue button builds a new timer from that value. Spoken cues go through one
 * TTSManager and are gated by the "voz" preference; the whistle is gated by "pito".
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.pause;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M4;

public class P4 extends Fragment {

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause. A running timer notices it on
     * its next 100 ms tick and cancels itself, and onFinish skips navigation while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for M3 or M4, so a timer still counting neither updates views nor
     * loads a second fragment after the replacement.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first tick runs, so
     * pausing before then and pressing continue starts a zero-length timer that finishes at once
     * and loads M4.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest, spoken when the user steps back to M3.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia07.ejercicio03;
        ejercicioName = Dia07.ejercicio04;
        ejercicioDesc = Dia07.desc04;
        ejercicioGif = Dia07.gif04;
        ejercicioVideo = Dia07.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be read, the exception is swallowed and the view is left without
        // an animation; the rest of the screen is still set up.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Marks the fourth exercise in the row of markers with the exercise icon tinted red. The
        // height of 100 is in raw pixels, as layout params take.
        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener can capture them.
        final String mTitulo = ejercicioName;
        final String mDesc = ejercicioDesc;
        final String mGif = ejercicioGif;
        final String mVideo = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest. Only the continue button clears
                // isPaused, so the countdown stays stopped after the user returns until continue
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mTitulo);
                intent.putExtra("desc", mDesc);
                intent.putExtra("gif", mGif);
                intent.putExtra("video", mVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer, since parseInt throws otherwise. The value later
        // divides each tick's time, so it must be nonzero.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visually empties from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds; a timePause of 30 gives 30000.
        final long duration2 = duration * 1000;

        // Pausar
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels itself on its next tick, up to 100 ms
        // later.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Ejercicio anterior
        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before replacing the fragment, so this screen's timer stops
                // and cannot also navigate when it finishes.
                isPaused = true;
                isCanceled = true;
                Fragment fragment = new M3();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(fragment);
            }
        });

        // Siguiente ejercicio
        ImageView next = (ImageView) view.findViewById(R.id.right);
        // Next skips the rest of the pause and goes straight to M4, announcing the exercise name.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Fragment fragment = new M4();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(fragment);
            }
        });

        // Continuar timer
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a second running timer is never started on top of the
                // current one.
                if (!isPaused) return;
                // The old timer may not yet have reached a tick that would cancel it, so it is
                // cancelled explicitly before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer starts from the last saved remaining time; the paused one is
                // cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: duration*10 is one
                            // hundredth of the total in ms. With duration 30 and 15000 ms left,
                            // 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer moves to M4 without the whistle
                        // or the spoken name.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Iniciar timer
        countDownTimer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor uses the full duration rather than timeRemaining, so after a
                    // resume the bar continues from where it stopped instead of refilling.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that was paused or left after its last tick must not navigate, because
                // the user has either paused or already moved on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, for example after
        // returning from the detail screen; the countdown stays paused.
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
        // Leaving the screen pauses the countdown as well as the animation, so the user must press
        // continue when coming back.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. The fragment must still be
     * attached, since getActivity is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine together with the view, matching the init call in
        // onCreateView.
        ttsManager.shutDown();
    }
}
