/*
 * Runs the rest countdown shown before M12, titled with Dia22.ejercicio12, and then replaces the
 * main content area with M12. onCreateView reads the texts and asset names from static fields of
 * Dia22 and fills the layout. It wires the info, pause, previous, next and continue controls and
 * starts a CountDownTimer of Dia22.timePause seconds. The timers, listeners and lifecycle
 * callbacks share isPaused, isCanceled and timeRemaining. Setting either flag makes a running
 * timer cancel itself on its next tick, and continue starts a fresh timer from the last recorded
 * timeRemaining. Speech goes through TTSManager and the whistle through SoundPool, and each is
 * gated by a preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M12;

/**
 * Pause screen with a countdown before the next exercise.
 */
public class P12 extends Fragment {
    /**
     * Default preferences, read on every cue. "voz" gates each TTS call and "pito" gates the
     * whistle, and both default to true when unset.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause length in whole seconds. It also scales the progress value in both timers.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Spoken when the previous control returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Created in onCreateView and shut down in onDestroyView, so each created view gets its own
     * instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, previous and next controls and by onPause, and cleared only by
     * continue. Each timer checks it on every tick and cancels itself, and onFinish returns early
     * while it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag to track cancel mode
    /**
     * Milliseconds left as of the last tick, which continue uses as the new timer length. It stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting. Continue replaces it, so only the newest one is held here.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia22 values are read again every time the view is created.
        ejercicio0Name = Dia22.ejercicio11;
        ejercicioName = Dia22.ejercicio12;
        ejercicioDesc = Dia22.desc12;
        ejercicioGif = Dia22.gif12;
        ejercicioVideo = Dia22.video12;

        TextView nameTextView = (TextView) view.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed and the GIF view is
        // left without frames, while the rest of the screen is still built.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer12);
        // Cambiar la imagen
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color de la imagen
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Modificar las dimensiones de la imagen
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is in pixels. It is set before the view's first layout pass, so it takes
        // effect when the view is laid out.
        params.height = 100;

        // Final copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pauses the countdown while the detail activity is shown. On return, onStart
                // restarts only the GIF, so the count stays frozen until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true; // Pausa el fragmento

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView txtPausa = (TextView) view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Recupera objetos preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if Dia22.timePause is not a decimal
        // integer.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar half a turn draws its filled part from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long duracionMilisegundos = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here. Its next tick sees isPaused and cancels itself,
                // so timeRemaining keeps the value from the last tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true))     {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView previo = (ImageView) view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags keeps any running timer, and its onFinish, from acting after
                // this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))     {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the wait. It speaks the upcoming name but plays no whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))     {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after a pause. Without this check, a tap would restart the
                // count from timeRemaining while the first timer was still running.
                if (!isPaused) return;
                // The old timer must be cancelled here, because clearing the flags below would
                // otherwise let it keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true))     {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Reinicia el temporizador desde donde se quedó
                isPaused = false;
                isCanceled = false;

                final long remainingTime = timeRemaining; // Almacena el tiempo restante
                // Mirrors the first timer, but on its natural end it moves to M12 without a
                // whistle or speech.
                countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si se canceló o se pausó, detiene el temporizador
                            cancel();
                            return;
                        }
                        timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        long time = millisUntilFinished / 1000;
                        textView.setText("" + time);
                        // Gives a percentage of the full pause. For example, with duration 20 and
                        // 15000 ms left, 15000 / 200 = 75.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Ticks every 100 ms, so the seconds label and the bar update several times per second.
        countDownTimer = new CountDownTimer(duracionMilisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si se canceló o se pausó, detiene el temporizador
                    cancel();
                    return;
                }
                timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                long time = millisUntilFinished / 1000;
                textView.setText("" + time);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name happen only when this first timer runs out
                // without a pause.
                if(sharedPref.getBoolean("pito", true))     {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true))     {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown waits for continue.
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
        // Leaving the screen stops the timer on its next tick, and coming back shows the frozen
        // count until continue is tapped.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the manager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS instance created in onCreateView.
        ttsManager.shutDown();
    }
}
