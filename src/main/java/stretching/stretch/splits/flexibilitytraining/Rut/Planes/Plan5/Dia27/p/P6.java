/*
 * Runs the rest countdown shown before the exercise that Dia27 holds in its 06 fields. It reads
 * the previous and next exercise's name, description, GIF and video from static fields of Dia27,
 * plays the next exercise's GIF from assets, and counts Dia27.timePause seconds down on a text
 * view and a progress bar. Apart from continuar, no handler stops a timer directly: handlers set
 * the shared isPaused and isCanceled flags, and each tick checks them before cancelling itself.
 * timeRemaining is written on every live tick so continuar can restart the count where it stopped.
 * Finishing the count or pressing right replaces this fragment with M6, and left goes back to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M6;

public class P6 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken only when going back; the other four
     * describe the upcoming exercise and are forwarded to the detail screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pausa, info, both arrows and onPause, and cleared only by continuar; any tick that
     * sees it true cancels its own timer.
     */
    private boolean isPaused = false; // Para controlar el estado de pausa
    /**
     * Set only by the arrow buttons, so a timer still running after navigation ends with an
     * onFinish that does nothing; continuar resets it.
     */
    private boolean isCanceled = false; // Para controlar si el descanso fue cancelado
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick; it stays zero until a tick stores a value, so a
     * restart before that counts zero milliseconds.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante
    private CountDownTimer countDownTimer;
    /**
     * Rest length in whole seconds; it is also the divisor base for the progress value, so it must
     * be positive.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Which Dia27 fields are read fixes the position: 05 is the exercise before this rest, 06
        // the one after it.
        this.ejercicio0Name = Dia27.ejercicio05;
        this.ejercicioName = Dia27.ejercicio06;
        this.ejercicioDesc = Dia27.desc06;
        this.ejercicioGif = Dia27.gif06;
        this.ejercicioVideo = Dia27.video06;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String gifFileName = ejercicioGif;
        // If the asset named by gif06 cannot be opened or read, the IOException is swallowed and
        // the view simply shows no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(gifFileName);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejercicioIV = view.findViewById(R.id.ejer6);
        ejercicioIV.setImageResource(R.drawable.ic_ejercicios);

        ejercicioIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so the red-tinted ejer6 marker is 100 px tall
        // regardless of screen density.
        ejercicioIV.getLayoutParams().height = 100;

        // Copies captured by the info listener below and sent as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout vInfo = view.findViewById(R.id.info);
        vInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest: the next tick cancels the timer, and
                // only continuar starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView mTextView = view.findViewById(R.id.textPausa);
        mTextView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string, which
        // would abort view creation.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it draw from the opposite side, so its falling value
        // empties toward the other end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms for the first timer.
        long timeCountInMilliSeconds = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener el GIF
                isPaused = true; // Pausar el descanso
                // "voz" gates every spoken prompt and reads as true when the preference was never
                // saved.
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
                // Both flags are set first so the running timer cancels at its next tick and its
                // onFinish returns early, keeping it from loading M6 after the move to M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the countdown and goes straight to M6, the same fragment the
                // finished count would load.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        // Reanudar el temporalizador al hacer clic en "Continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless something paused the rest, so taps while the count is running
                // cannot start a second timer.
                if (!isPaused) return;
                // The flags are cleared just below, so an old timer that has not ticked since the
                // pause would otherwise see them false and keep running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation(); // Iniciar el GIF
                isPaused = false; // Reanudar el descanso
                isCanceled = false;

                // Reiniciar el temporalizador con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds rounded down, e.g. 29950 ms
                            // shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of duration on a 0 to 100 scale: with
                            // duration 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            // Stored only while running, so after a pause it keeps the value of
                            // the last unpaused tick.
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        // A pause or cancel that lands just before the end keeps the screen here
                        // instead of moving on.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is built. Apart from continuar, which cancels
        // the stored timer, it can only be stopped through isPaused or isCanceled, checked on every
        // tick.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" gates the end sound and defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the swap, since the last tick can leave a small value
                // behind.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF stopped in onStop, e.g. on return from DetailActCls; the countdown
        // stays paused until continuar.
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
        // Leaving the screen makes the next tick cancel the timer; coming back needs continuar to
        // resume from timeRemaining.
        isPaused = true; // Aseguramos que el descanso se pause al salir del fragmento
    }

    /**
     * Swaps the fragment in the host activity's content_main; the fragment must be attached
     * because getActivity() is used, and commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView, so each view creation uses its own
        // manager.
        ttsManager.shutDown();
    }
}
