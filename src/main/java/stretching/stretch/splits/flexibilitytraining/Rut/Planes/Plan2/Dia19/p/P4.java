/*
 * Runs a rest countdown that previews the next exercise and then replaces itself with M4 in the
 * activity's content_main container. The exercise's name, description, GIF asset and video come
 * from static fields of Dia19. onCreateView builds the screen and starts a countdown of
 * Dia19.timePause seconds. The pause, info, left, right and continue controls, the lifecycle
 * callbacks and the timer callbacks coordinate through the shared isPaused and isCanceled flags,
 * and a timer that sees either flag set cancels itself on its next tick. timeRemaining carries the
 * last ticked value so the continue button can start a fresh timer from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M4;

public class P4 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right handlers and by onPause. A running timer checks it on
     * each tick and stops, so pausing freezes the display at the last ticked value.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for M3 or M4, so a timer that has not yet ticked or finished does not
     * also speak or navigate. The continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick. The continue button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in seconds, parsed from Dia19.timePause. It is also the base of the divisor
     * that turns remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    /**
     * Name of the preceding exercise, spoken when the left button goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The screen shows exercise 04, while ejercicio03 is kept only for the spoken name on the
        // way back.
        ejercicio0Name = Dia19.ejercicio03;
        ejercicioName = Dia19.ejercicio04;
        ejercicioDesc = Dia19.desc04;
        ejercicioGif = Dia19.gif04;
        ejercicioVideo = Dia19.video04;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The GIF bytes are read whole from the app assets. If the asset cannot be opened, the
            // exception is swallowed and the screen runs with an empty animation view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejercicio_icon = view.findViewById(R.id.ejer4);
        ejercicio_icon.setImageResource(R.drawable.ic_ejercicios);
        ejercicio_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Setting the height on the layout params before the view is attached is enough, because
        // the first layout pass picks the value up.
        ejercicio_icon.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the values for the detail screen's
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoClick = view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details pauses the countdown the same way the pause button does, and
                // it resumes only through the continue button.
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
        // Configura el texto que deseas mostrar
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" preferences both default to true, so speech and the whistle are on
        // unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer cancels itself at its next tick
                // and leaves timeRemaining at that tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the old timer neither ticks onto the
                // departing view nor runs its own onFinish transition.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press is ignored unless the screen is paused, so pressing continue while the
                // countdown runs does not start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled explicitly because, once the flags below are cleared,
                // it would keep ticking alongside the new one if it had not yet reached its next
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Unlike the first timer, this one's onFinish only moves to M4, without the
                // whistle, the spoken name or resetting the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Progress is the share left of the full pause, not of the resumed span:
                        // with duration 20 and 5000 ms left, 5000 / 200 gives 25.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso de la barra circular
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
                        // Al terminar la pausa, pasa al siguiente ejercicio
                        loadFragment(new M4());
                    }
                }.start();
            }

        });

// Iniciar el temporizador
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For a first run with duration 15, the timer lasts 15000 ms. At 9400 ms the label
                // reads 9 and the bar 9400 / 150 = 62, because integer division drops the
                // fractions.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la barra circular
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or a navigation before the end suppresses the whistle, the speech and
                // the transition.
                if (isPaused || isCanceled) return;
                final boolean whis = sharedPref.getBoolean("pito", true);
                if (whis == true) {
                    SoundPool.playWhistle(getContext());
                }
                // El temporizador se completó al llegar a cero
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name as it begins.
                    ttsManager.initQueue(ejercicioName);
                }
                // Reinicia la barra circular al finalizar
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause set it, so after returning the
        // countdown stays stopped until continue is pressed.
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
        // Marking the screen paused here halts the countdown while the fragment is not in the
        // foreground, including while DetailActCls is shown.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Replaces whatever occupies content_main in the hosting activity, which needs the
        // fragment to still be attached because getActivity is used directly. commit schedules the
        // swap rather than running it at once.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, f);
        fr.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, and a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
