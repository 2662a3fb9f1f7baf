/*
 * Runs the countdown screen shown before Dia17's exercise 09 and follows the same flow as the
 * earlier step, with M8 behind it and M9 ahead. The shared pause layout is filled from static
 * Dia17 fields, the GIF is read from assets, and a timer of Dia17.timePause seconds ends by
 * loading M9, with optional whistle and speech. isPaused and isCanceled are shared between the
 * timers and the click listeners: pausing makes the running timer stop itself, continuar restarts
 * from timeRemaining, and the arrows cancel and navigate at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    /**
     * Seconds of rest. It is used both for the timer length and in the progress divisor duration *
     * 10, so it must not be 0.
     */
    private int duration;
    /**
     * Holds Dia17.ejercicio08, spoken when the left arrow returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by each timer tick and by continuar; set by pause, the info panel, onPause and both
     * arrows.
     */
    private boolean isPaused = false;
    /**
     * Blocks a leftover timer from drawing or navigating after an arrow already replaced this
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so after a pause it holds the time continuar should resume
     * from.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continuar can cancel the old timer before creating its replacement.
     */
    private CountDownTimer countDownTimer;


    public P9() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Ejercicios
        ejercicio0Name = Dia17.ejercicio08;
        ejercicioName = Dia17.ejercicio09;
        ejercicioDesc = Dia17.desc09;
        ejercicioGif = Dia17.gif09;
        ejercicioVideo = Dia17.video09;

        TextView tituloName = view.findViewById(R.id.titulo);
        tituloName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // An unreadable or missing asset is silently skipped, leaving the GIF view empty while the
        // timer still runs.
        try {
            // Obtener el nombre del archivo GIF desde la clase Dia17
            // Abre el archivo GIF desde la carpeta "assets"
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            // Lee los bytes del archivo GIF
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            // Configura los bytes en GifImageView
            gifImageView.setBytes(gifBytes);
            // Inicia la animación
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejerImg = view.findViewById(R.id.ejer9);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerImg.getLayoutParams();
        // Pixels, set directly on the params object the layout already holds.
        layoutParams.height = 100; // Fija la altura de la imagen
        // Final copies for the anonymous click listener below.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout ejerCLinear = view.findViewById(R.id.info);
        ejerCLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail activity covers this fragment, so onPause keeps the countdown stopped
                // until continuar is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for any non-integer string.
        duration = Integer.parseInt(Dia17.timePause);

        // Referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "20" becomes 20000 ms.
        long duracion = duration * 1000;
        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer cancels itself on its next tick within about
                // 100 ms.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps either timer from loading M9 after this jump to M8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against starting a second timer while one is already counting.
                if (!isPaused) return;
                // Stops the paused timer in case its self-cancelling tick hasn't run yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new length is only the remaining milliseconds, for example 8300 after
                // pausing at 8.3 s left.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, so 8300 ms displays 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M9 without the whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 20000 ms left gives 100, 10000 gives
                    // 50 and 199 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or cancelled, the timer stops itself here, leaving timeRemaining
                    // untouched.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito and voz cues each default to on when the preference was never stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forces an empty bar, since the last tick may have shown a small leftover value.
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts, but the countdown stays held until continuar clears isPaused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops GIF playback while the fragment isn't visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any move to the background holds the countdown at its current timeRemaining.
        isPaused = true;
    }

    // Reemplaza el contenido principal por el fragmento dado
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main; commit schedules the swap rather than
        // performing it immediately.
        FragmentTransaction fragmentTransaction
                = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
