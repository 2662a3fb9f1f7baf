/*
 * The timer callbacks and the button handlers share three pieces of state: isPaused, isCanceled
 * and timeRemaining. Pausing only sets a flag; the next tick sees it, cancels that timer and
 * leaves timeRemaining at the last shown value. Continue then builds a fresh timer from that
 * value. Finishing or skipping speaks the next exercise's name and swaps P2 into the activity's
 * content_main container. Voice and whistle cues are gated by the "voz" and "pito" preferences,
 * both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p.P2;

/**
 * Runs the first exercise of the day. It shows the exercise GIF, counts down Dia16.timeSerie
 * seconds, then replaces itself with P2. Pausing works through flags, not by
 * stopping the timer from outside.
 */
public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Filled from Dia16's 01 fields in onCreateView. ejercicioNext holds the 02 title and is used
     * only in the spoken announcement before P2.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;

    private com.felipecsl.gifimageview.library.GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * isPaused stops the countdown at its next tick. isCanceled also marks that the fragment has
     * been left for P2, so neither a tick nor onFinish of an old timer acts afterwards.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The series length in seconds, parsed from Dia16.timeSerie. Text that is not a whole number
     * throws NumberFormatException, and 0 makes the progress division in onTick throw
     * ArithmeticException.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until the first tick, so continue
     * pressed before any tick starts a timer of length 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Titulo
        ejercicio = Dia16.ejercicio01;
        desc = Dia16.desc01;
        gif = Dia16.gif01;
        video = Dia16.video01;
        ejercicioNext = Dia16.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // getContext() is attached while onCreateView runs. A failed asset read leaves the
            // view without animation, and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Ir a detalle del ejercicio
        final String ejercicioNom = ejercicio;
        final String descNom = desc;
        final String gifNom = gif;
        final String videoNom = video;

        ImageView tool01 = view.findViewById(R.id.ejer1);
        tool01.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are raw pixels, so the icon is 100 px tall whatever the screen
        // density.
        tool01.getLayoutParams().height = 100;
        tool01.getLayoutParams().height = 100;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing here stops the running timer at its next tick. After returning from the
                // detail screen, the countdown stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNom);
                intent.putExtra("desc", descNom);
                intent.putExtra("gif", gifNom);
                intent.putExtra("video", videoNom);
                startActivity(intent);
            }
        });

        // Preferencias de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Funcionalidad Crono
        duration = Integer.parseInt(Dia16.timeSerie);

        // Pausa/Continuar
        ImageView buttonCnt = (ImageView) view.findViewById(R.id.continuar);
        buttonCnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot start parallel timers. Any
                // earlier timer is cancelled before the new one starts from timeRemaining.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                // Reanudar el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same callbacks as the first timer, but it counts from timeRemaining and still
                // ticks every 100 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // Acción cuando se completa
                        onCountdownFinish();
                    }
                }.start();

                // Sonido Voz (Weiter)
                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is assigned further down in onCreateView, but listeners fire only
                    // after the view has been returned, so it is set by then.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPse = (ImageView) view.findViewById(R.id.pausa);
        buttonPse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Sonido Voz (Pausa)
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Botón << pausa el ejercicio
        ImageView buttonLft = (ImageView) view.findViewById(R.id.left);
        // Behaves exactly like the pause button: it stops the GIF, speaks the pause cue and sets
        // isPaused.
        buttonLft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Sonido Voz (Pausa)
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Botón >> para ir a la pausa
        ImageView buttonRgt = (ImageView) view.findViewById(R.id.right);
        buttonRgt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Both flags are set before the swap, so the running timer cancels at its next
                // tick and its onFinish returns early instead of replacing with P2 a second time.
                isPaused = true;
                isCanceled = true;

                // Sonido Voz (Pausa)
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2()); // Cambio a fragment Pausa
            }
        });

        // Cuenta atrás (valor inicial)
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Se rellena en círculo
        textView = view.findViewById(R.id.timer);

        // Sonido Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int timeMillis = duration * 1000;

        // The first timer starts as soon as the view is created, counting the whole duration in
        // 100 ms ticks.
        countDownTimer = new CountDownTimer(timeMillis, 100) { // Crear una instancia modificada de CountDownTimer

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Integer division of the milliseconds: for example, 29950 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the share of the series still left, as a whole percent. With
                    // duration 30, 15000 ms gives 15000 / 300 = 50, and 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Only an uninterrupted run reaches onCountdownFinish; a paused or cancelled timer
                // returns here.
                if (isPaused || isCanceled) return;

                // Acción cuando se completa
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused set by onPause is not cleared here, so the countdown
        // resumes only through the continue button.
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
        isPaused = true;
    }

    /**
     * Forces the bar to 0 because the last tick can leave it above 0: 350 ms left with duration 30
     * gives 350 / 300 = 1.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Acciones cuando se completa.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Sonido Voz (Pausa)
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P2()); // Cambio a fragment Pausa
    }

    /**
     * getActivity() must be non-null, so this works only while the fragment is attached. It
     * replaces this fragment in the activity's content_main container with no back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view creates and initialises
        // its own.
        ttsManager.shutDown();
    }
}
