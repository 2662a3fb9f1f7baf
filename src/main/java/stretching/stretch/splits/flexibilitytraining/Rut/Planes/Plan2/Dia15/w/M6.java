/*
 * Shows one timed exercise from the Dia15 plan (its title, a looping GIF read from assets, a
 * seconds counter and a reversed progress bar) and replaces itself with the P7 fragment when the
 * countdown ends or the right button is tapped. The length comes from Dia15.timeSerie in seconds
 * and is driven by a CountDownTimer ticking every 100 ms. Pausing works through the shared
 * isPaused and isCanceled flags: the pause, left and info buttons and onPause only set a flag, and
 * the running timer cancels itself on its next tick while timeRemaining keeps its last value. The
 * continuar button then starts a new timer from timeRemaining. Spoken cues and the whistle are
 * gated by the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p.P7;

/**
 * Runs the countdown for exercise 6 of the day, then replaces itself with P7 when time
 * runs out or on skip.
 */
public class M6 extends Fragment {
    /**
     * Shows the remaining whole seconds; it is assigned after the listeners are set up but before
     * any timer starts, so every tick finds it set.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from Dia15.timeSerie; also the base of the progress
     * calculation.
     */
    private int duration;
    /**
     * Created in onCreateView and shut down in onDestroyView; the click listeners use it only
     * after it has been created.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;

    /**
     * Set by pausa, left, info, right and onPause, and cleared only by continuar; both timers
     * check it on every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so a skip is told apart from a pause; continuar clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer, so it can lag the real moment of pausing
     * by up to one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer; continuar cancels it before starting a replacement so two
     * timers do not drive the same views.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 6's data comes from static fields of Dia15, and exercise 7's name is kept so it
        // can be announced when this one ends.
        ejercicio = Dia15.ejercicio06;
        desc = Dia15.desc06;
        gif = Dia15.gif06;
        video = Dia15.video06;

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ejercicioNext = Dia15.ejercicio07;
        TextView textElemento = view.findViewById(R.id.titulo);
        textElemento.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream gifFile;
        try {
            // The GIF is read by file name from the app assets into a byte array; if this throws
            // IOException, setup continues and the screen shows no animation.
            gifFile = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(gifFile);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the ejer6 indicator with ic_tool_8; the height is set in raw pixels, not dp.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details counts as a pause: the timer stops on its next tick and
                // stays stopped after the user returns, until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if timeSerie is not an integer string, and the value must be above zero,
        // since onTick divides by duration * 10.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so repeated taps during a running countdown cannot start
                // extra timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time; for example, paused with 12400 ms left, it restarts
                // at 12400 and first shows 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // ACTUALIZAR TIEMPO
                            // Actualizar la barra de progreso en sentido inverso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Gives the remaining share as a percentage: with duration 30, 15000
                            // ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;// Guardar el tiempo restante actual
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches zero after a pause or skip must not advance the
                        // routine.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the countdown actually stops on the timer's next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same as pausa: it stops the animation, speaks the pause cue and
                // pauses, without moving to another exercise.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick and cannot also
                // call onCountdownFinish and load P7 a second time.
                isPaused = true;
                isCanceled = true;
                // Redirigir al siguiente fragmento
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause text plus the next exercise name are spoken together, for example
                    // announcing a rest before ejercicio07.
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }

                // Moves on to P7 at once, without waiting for the countdown.
                final Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Because progress falls as time runs out, the rotation makes the filled part shrink from
        // the other end.
        progressBar.setRotation(180);  // Rotar la barra 180 grados (invertir)

        textView = view.findViewById(R.id.timer);

        // A new speech manager for each view creation, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Iniciar el Countdown con la duración de la serie en milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            // The first timer of the screen; its tick and finish logic is the same as the
            // continuar timer's, so a change must be made in both.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the display: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // ACTUALIZAR TIEMPO
                    // Actualizar la barra de progreso en sentido inverso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;// Guardar el tiempo restante actual
                }


            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        // Kept so a later continuar can cancel it before resuming.
        activeTimer = countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment is shown again; the countdown stays paused
        // until continuar.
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
        // Leaving the screen pauses the countdown through the flag, so it stops on its next tick
        // instead of running in the background.
        isPaused = true;
    }

    /**
     * Reached only from the onFinish of a timer that is neither paused nor canceled: it empties
     * the bar, optionally whistles and announces the next exercise, then moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The pause text and the next exercise's name are spoken as one utterance.
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }

        final Fragment fragment = new P7();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so it must be called while this fragment is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // Reemplaza el fragmento actual con el nuevo
        // With no addToBackStack call, the replaced screen is not kept on the back stack.
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a later onCreateView builds a new
        // one.
        ttsManager.shutDown();
    }
}
