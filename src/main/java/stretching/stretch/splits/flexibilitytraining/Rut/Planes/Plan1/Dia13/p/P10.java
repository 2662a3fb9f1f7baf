/*
 * Shows the rest screen that leads into the exercise held in Dia13.ejercicio10. It plays that
 * exercise's GIF, speaks cues through TTSManager, and counts down Dia13.timePause seconds on a
 * text view and a progress bar. When the countdown ends, it replaces itself with a new M10
 * fragment in content_main. The isPaused and isCanceled flags are shared by every click handler
 * and by both countdowns: each timer checks them on every tick and cancels itself once either is
 * set, and its onFinish then does nothing. timeRemaining keeps the last ticked value so the
 * continue button can start a fresh countdown from that point.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from Dia13.timePause. It sets the first countdown's length
     * and divides the progress value, so it must be nonzero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause, and cleared only by the continue
     * button. Both timers read it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue. It stops a late onFinish from loading
     * M10 after the screen was already replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick. It stays 0 until the first tick stores a value,
     * so continuing before then starts a zero-length countdown.
     */
    private long timeRemaining = 0;
    /**
     * Whichever countdown was started last, so that continue can cancel it before starting another
     * and two timers never drive the same views.
     */
    private CountDownTimer activeTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds Dia13.ejercicio09, which is spoken only when the left arrow moves to M9. The other
        // four values describe the exercise shown here.
        ejercicio0Name=Dia13.ejercicio09;
        ejercicioName=Dia13.ejercicio10;
        ejercicioDesc=Dia13.desc10;
        ejercicioGif=Dia13.gif10;
        ejercicioVideo=Dia13.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for the GifImageView. If the asset can't be
            // opened, the IOException is swallowed and the screen runs without an animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView infoEjercicio = (ImageView) view.findViewById(R.id.ejer10);
        infoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        infoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and goes straight into the existing layout params, which the
        // first layout pass then applies.
        infoEjercicio.getLayoutParams().height = 100;

        // Snapshots captured by the info listener, fixed at their values when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoDetail = (LinearLayout) view.findViewById(R.id.info);
        infoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown at its next tick. onStart later
                // restarts only the GIF, so the timer stays stopped until continue is pressed.
                isPaused = true;

                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Init
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializa Pausa tiempo/duracion, pausa boton y follow button
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Girar la barra de progreso
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: with timePause "30", startTime is 30000 ms; at 15000 ms left, the text shows 15
        // and the progress is 15000 / (30 * 10) = 50.
        final long startTime = duration * 1000;

        ImageView boton1 = (ImageView) view.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer notices it at its next tick, cancels
                // itself, and leaves timeRemaining at the previous tick's value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well makes a pending tick cancel and any onFinish return,
                // so the old countdown cannot trigger a second navigation.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M9 ejercicioFragment = new M9();
                loadFragment(ejercicioFragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest early: it speaks the current exercise's name and moves straight
                // to M10, the same target the countdown reaches.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M10 ejercicioFragment = new M10();
                loadFragment(ejercicioFragment);
            }
        });


        ImageView siguiente = (ImageView) view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming works only while paused, which keeps a second timer from running beside
                // one that is still counting.
                if (!isPaused) return;
                // Cancels the old countdown in case it has not yet reached a tick that would stop
                // it by itself.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza tu contador y el progreso del círculo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Uses the same formula as the first countdown, still based on the
                            // full duration, so the bar carries on from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar el temporizador si isPaused es true
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, this one plays no whistle, speaks
                        // nothing and leaves the progress bar as it is before loading M10.
                        if (isPaused || isCanceled) return;
                        // Siguiente
                        M10 ejercicioFragment = new M10();
                        loadFragment(ejercicioFragment);
                    }
                };
                // Stored so that a later continue press cancels this countdown first.
                activeTimer = countDownTimer.start();
            }
        });



        // Comienza la cuenta regresiva
        activeTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del TextView
                    textView.setText(String.valueOf(l / 1000));

                    // Calcula el progreso como un porcentaje del tiempo restante
                    int progress = (int) (l / (duration*10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = l;
                } else {
                    // Pausar el temporizador si isPaused es true
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns when paused or after an arrow press, so a countdown that ends after the
                // user paused or left neither sounds nor navigates.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" keys count as on when those preferences have never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resetea el progreso del círculo
                progressBar.setProgress(0);

                // Siguiente
                M10 ejercicioFragment = new M10();
                loadFragment(ejercicioFragment);
            }
        }.start();


        return view;
    }

    // Reiniciar la animación cuando el Fragment se vuelve a mostrar
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Detener la animación cuando el Fragment deja de mostrarse
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown at its next tick. Nothing clears this flag
        // except the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main of the host activity. The fragment must still be
        // attached, because getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap rather than running it at once, so the timer callbacks above
        // may still fire before this fragment is gone.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, once for each created view.
        ttsManager.shutDown();
    }
}
