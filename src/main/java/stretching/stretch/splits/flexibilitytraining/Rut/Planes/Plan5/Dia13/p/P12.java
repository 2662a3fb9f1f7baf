/*
 * Runs the rest countdown before an exercise of the Dia13 routine, reading that exercise's name,
 * description, gif asset and video from the Dia13 fields ending in 12. A timer counts down
 * Dia13.timePause seconds on a label and a progress bar. When it ends, it whistles and speaks the
 * exercise name if the "pito" and "voz" preferences allow, then replaces this fragment with M12.
 * The isPaused and isCanceled flags make the running timer cancel itself on its next tick, and
 * timeRemaining keeps the last ticked value so resume can start a new timer from there. The skip
 * buttons load M11 or M12, and the info button pauses and opens DetailActCls.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M12;

public class P12 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia13.timePause; it is also the divisor that turns
     * remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, skip and onPause; each tick checks it and cancels the timer, so pausing
     * never stops the timer directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, so a timer callback that fires after this fragment was
     * replaced does nothing; resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick; resume restarts from this value, within one
     * tick interval of where the count stopped.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the preceding exercise, spoken when the left skip goes back to M11.
        ejercicio0Name = Dia13.ejercicio11;
        ejercicioName = Dia13.ejercicio12;
        ejercicioDesc = Dia13.desc12;
        ejercicioGif = Dia13.gif12;
        ejercicioVideo = Dia13.video12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // poner el gif para el ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole gif asset into memory for GifImageView; if the asset can't be opened,
        // the exception is swallowed and the screen runs without animation.
        try {byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {} // poner el ícono del ejercicio
        // Tints the icon with id ejer12 red and sets its layout height to 100 pixels.
        ImageView iconEjer = view.findViewById(R.id.ejer12);
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        iconEjer.getLayoutParams().height = 100;

        // copiar los String para el botón de Información
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown through isPaused; after returning, it stays
        // stopped until resume is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // abrir los detalles del ejercicio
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Inicializar sharedPref
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts creating the view.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar shrinks toward the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // iniciar el objeto ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // inicializar el temporizador
        long millisInFuture = duration * 1000;
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels itself on its next tick, and timeRemaining keeps
        // the value from the last active tick.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView textSkipLeft = view.findViewById(R.id.left);
        // Marks the screen paused and canceled before replacing it, so no later tick or finish of
        // the old timer can load another fragment over M11.
        textSkipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView textSkipRight = view.findViewById(R.id.right);
        // Like the left skip, but it speaks the upcoming exercise and moves on to M12 without
        // waiting for the countdown.
        textSkipRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView buttonResume = view.findViewById(R.id.continuar);
        buttonResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, so repeated taps can't start
                // parallel timers.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick that would cancel
                // it.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new timer with the remaining time
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress math as the first timer, so the bar continues from
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads M12 at once, without whistle,
                        // voice or clearing the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // First run: counts down duration * 1000 milliseconds with a tick interval of 100,
        // starting as soon as the view is created.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador
                } else {
                    // Integer division floors the label to whole seconds, so 2950 ms remaining
                    // shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, the start gives 30000 / 300 = 100 and 15000 ms remaining
                    // gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped screen must not whistle or navigate, even if the timer
                // reaches zero.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12()); // Cargar el siguiente fragmento
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; if onPause set isPaused, the countdown stays stopped until
        // resume.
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
        // Leaving the foreground pauses the countdown as well as the animation.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this countdown.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView initialised, one shutdown for each created
        // view.
        ttsManager.shutDown();
    }
}
