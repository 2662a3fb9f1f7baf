/*
 * Runs the rest countdown shown before the exercise stored in Dia21's ejercicio07, desc07, gif07
 * and video07 fields. It leaves by replacing itself in R.id.content_main with M6 (back) or M7
 * (forward, or on time-out). A 100 ms ticking timer started in onCreateView drives the seconds
 * label, the progress bar and timeRemaining. The isPaused and isCanceled flags, set by the pause,
 * info and arrow buttons and by onPause, make the next tick cancel the timer and make onFinish
 * return early. The continue button restarts counting from timeRemaining, but only while paused.
 * Spoken prompts use a TTSManager that lives as long as the view, each gated by the "voz"
 * preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * True after pause, the info panel, an arrow press or onPause. A running timer cancels itself
     * on the next tick that sees it, and continue refuses to act unless it is set.
     */
    private boolean isPaused = false;
    private int duration;
    /**
     * Raised only by the arrows before they navigate. It keeps both timers' onFinish from loading
     * M7 after this fragment has already been replaced, and continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed by every tick that is not paused. Continue builds the resumed timer from it, so
     * stopping with 7,300 ms left resumes with 7,300 ms left.
     */
    private long timeRemaining = 0;
    /**
     * The timer in use. Continue cancels the one stored here before storing the resumed timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Previous exercise's name (Dia21.ejercicio06), spoken when the left arrow returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia21.ejercicio06;
        ejercicioName = Dia21.ejercicio07;
        ejercicioDesc = Dia21.desc07;
        ejercicioGif = Dia21.gif07;
        ejercicioVideo = Dia21.video07;
        // Final snapshots read inside the info panel's listener to build the DetailActCls Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the full asset named by Dia21.gif07 as a byte array for the GIF view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Sin GIF se continúa sin animación
        }


        // Only ejer7 is restyled here: its icon is tinted colorRojo via SRC_IN, which recolours it
        // without changing its shape, and its height is set to 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final LinearLayout linearLayoutMain = rootView.findViewById(R.id.info);
        // Shows the exercise's detail screen and pauses the countdown, which stays paused after
        // coming back until continue is pressed.
        linearLayoutMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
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

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a whole number of seconds; a non-numeric Dia21.timePause makes parseInt
        // throw NumberFormatException inside onCreateView.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn makes the emptying bar drain toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created per view and released in onDestroyView; announcements rely on it being
        // initialised here first.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Longitud total del timer en milisegundos
        final long durationMillis = duration * 1000;

        ImageView imageViewSound = rootView.findViewById(R.id.pausa);
        // Pause button: halts the GIF and raises isPaused. The next tick then cancels the timer,
        // leaving timeRemaining for continue.
        imageViewSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageViewleft = rootView.findViewById(R.id.left);
        // Back arrow: raises both flags so the current timer cannot finish into M7, speaks the
        // previous exercise's name and loads M6.
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Realiza la acción de retroceso
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView imageViewright = rootView.findViewById(R.id.right);
        // Forward arrow: raises both flags, speaks this step's exercise and loads M7 without
        // waiting for the countdown.
        imageViewright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Realiza la acción de avance
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView imageViewcontinuar = rootView.findViewById(R.id.continuar);
        imageViewcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents a second timer from being started when the countdown is already
                // running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Anunciar la reanudación por voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanudar la animación del GIF y el CountDownTimer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick, not from durationMillis. If no tick has run
                // yet, this is 0.
                //temporizador
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar el estado de pausa
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador si está pausado o cancelado
                        } else {
                            // Actualizar el texto del TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso según el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 the divisor is 200, so 20,000 ms left gives 100,
                            // 5,000 gives 25 and anything under 200 gives 0, a 0 to 100 scale of
                            // remaining time.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume goes straight to M7, without the whistle,
                        // the spoken name or the reset of the bar that the first timer performs.
                        if (isPaused || isCanceled) return;
                        // Cargar el siguiente fragmento al finalizar el temporizador
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Crear el CountDownTimer con la duración de la pausa y un intervalo de actualización de 100 milisegundos
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            // Same tick logic as the resumed timer. Integer division floors the label, so 2,999 ms
            // shows 2, and a paused or cancelled state cancels this timer.
            public void onTick(long millisUntilFinished) {
                // Verificar el estado de pausa
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador si está pausado o cancelado
                } else {
                    // Actualizar el texto del TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso según el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Acts only on a countdown that ran out without pause or cancellation: it optionally
            // whistles and announces, then advances to M7.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the pito and voz settings count as enabled when the keys are absent from
                // the default preferences.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0 because the final tick may have left a small positive value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return rootView;
    }

    /**
     * Resumes only the GIF on becoming visible; the timer stays stopped until continue.
     */
    @Override
    public void onStart() {
        super.onStart();

        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    /**
     * Losing the foreground pauses the countdown, so no ticks touch views and onFinish skips
     * navigation while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the fragment in R.id.content_main for the given one. The commit runs later on the main
     * thread, and removing this fragment destroys its view and, through onDestroyView, its TTS
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTS manager that onCreateView created for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
