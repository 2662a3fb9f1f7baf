/*
 * Runs the first exercise of the day-six session: it shows the exercise title and looping GIF and
 * counts down Dia06.timeSerie seconds, with a 100 ms CountDownTimer updating a seconds label and a
 * reversed progress bar. Pausing works through the shared isPaused and isCanceled flags. A tick
 * that sees either flag cancels its own timer, and the continue button starts a new timer from the
 * saved timeRemaining. When the count ends, or the right arrow is pressed, the fragment optionally
 * whistles and speaks the next exercise, then replaces itself with P2 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.fragments;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.p.P2;

public class ExerciseFragment extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created near the end of onCreateView. The click listeners only use it on a tap, which cannot
     * arrive before the view is returned.
     */
    private TTSManager ttsManager = null;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds, parsed from Dia06.timeSerie.
     */
    private int duration;
    /**
     * Set by pause, left, info, next and onPause, and cleared only by continue. A running timer
     * checks it on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the UI; continue restarts from this value.
     * Before the first tick it is 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Fixed to exercise 01; ejercicioNext holds exercise 02's name for the spoken cue at the
        // handover.
        ejercicio = Dia06.ejercicio01;
        desc = Dia06.desc01;
        gif = Dia06.gif01;
        video = Dia06.video01;
        ejercicioNext = Dia06.ejercicio02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Configuración del GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the GIF asset cannot be opened, the empty catch leaves the view blank and the
            // countdown still starts.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Final locals freeze the current values for the info listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageViewEjer1 = view.findViewById(R.id.ejer1);
        imageViewEjer1.setImageResource(R.drawable.ic_tool_8);

        int anchoEnPixeles = 100;
        imageViewEjer1.getLayoutParams().height = anchoEnPixeles;

        // Establecer el alto tamaño deseado en píxeles
        int altoEnPixeles = 100; // Alto deseado en píxeles
        // The height is set in raw pixels, not dp, so the icon's on-screen size varies with screen
        // density.
        imageViewEjer1.getLayoutParams().height = altoEnPixeles;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the exercise; the timer stops at its next tick
                // and resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true; // Set the flag to prevent updating the GUI
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView buttCont = view.findViewById(R.id.continuar);
        buttCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot start a second timer alongside
                // the running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false; // Set the flag to allow updating the GUI
                isCanceled = false;

                // Resumes from where it stopped: with duration 30 and a pause at 12,340 ms left,
                // the new timer runs 12,340 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprueba las banderas de pausa y cancelación antes de actualizar la interfaz de usuario
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the full series, from 0 to 100: with
                            // duration 30 and 15,000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante en la variable de instancia
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Interrumpe la cuenta regresiva si se detecta pausa o cancelación
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttPause = view.findViewById(R.id.pausa);
        buttPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; setting the flag makes the next tick, at most
                // about 100 ms later, cancel it while keeping timeRemaining.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true; // Detener la actualización de la interfaz de usuario
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // Detener la actualización de la interfaz de usuario
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the old timer's next tick cancel it and its onFinish
                // return early, so P2 is not loaded twice.
                isPaused = true; // Detener la actualización de la interfaz de usuario
                isCanceled = true; // Cancelar la cuenta regresiva

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long.
        long millisInFuture = duration * 1000;

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprueba las banderas de pausa y cancelación antes de actualizar la interfaz de usuario
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante en la variable de instancia
                    timeRemaining = millisUntilFinished;
                } else {
                    // Interrumpe la cuenta regresiva si se detecta pausa o cancelación
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A countdown that was paused or skipped must not advance the session.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but isPaused is left as it is,
        // so a paused timer stays stopped.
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
        // Leaving the screen pauses the countdown, and returning does not resume it; the user has
        // to press continue.
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles if "pito" is on, announces the next exercise if "voz" is on, then
     * moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and the same content_main id as ActivityFrags, so P2
        // takes this fragment's place.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, releasing the speech engine each time this
        // view is destroyed.
        ttsManager.shutDown();
    }
}
