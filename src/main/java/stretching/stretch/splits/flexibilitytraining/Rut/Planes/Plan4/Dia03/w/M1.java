/*
 * Runs the first exercise of a day's series: it shows its title and asset GIF, then counts down
 * Dia03.timeSerie seconds in 100 ms ticks that update a number and a rotated progress bar. Pause
 * controls only set flags, and the running timer checks them on every tick and cancels itself.
 * Continuar starts a fresh timer from the last remaining time that a tick recorded. When the time
 * runs out, or the right button is pressed, it can whistle and speak the next exercise name,
 * depending on the "pito" and "voz" preferences (both default true), then replaces itself with P2
 * in the activity's content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The series length in seconds. It also scales the progress calculation.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, left, info and right buttons and by onPause, and cleared only by
     * continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, marking that the fragment is leaving, so a late onFinish does
     * not load P2 a second time.
     */
    private boolean isCanceled = false;
    /**
     * The last millisecond count seen by a running tick. Continuar restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // SERIE 01 //
        ejercicio = Dia03.ejercicio01;
        // Always the series 01 entries. ejercicioNext is the name spoken when moving on to P2.
        desc = Dia03.desc01;
        gif = Dia03.gif01;
        video = Dia03.video01;
        ejercicioNext = Dia03.ejercicio02;

        TextView strTit = (TextView) view.findViewById(R.id.titulo);
        strTit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is swallowed here: the GIF stays empty, but the timer
            // still starts.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (
                IOException ex) {
        }

        // Final copies so that the click listener below can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout clickableLayout = view.findViewById(R.id.info);
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and sets isPaused, so the countdown
                // cancels itself on its next tick. After returning, the user must press continuar.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });
         sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a plain integer string such as "30", otherwise parseInt throws
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continu = (ImageView) view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming is allowed only from a paused state, so repeated presses do not start a
                // second timer running alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Obtiene el tiempo restante del CountDownTimer y lo reinicia
                long millisUntilFinished = timeRemaining;
                countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el progreso como el tiempo restante dividido por el tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza timeRemaining con el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Código para el final del cronómetro
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is assigned later in onCreateView, but click handlers only run after
                // it is set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause and left buttons do the same thing. The timer itself is not cancelled
                // here; the flag stops it on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                isPaused = true;
            }
        });

        ImageView volver = (ImageView) view.findViewById(R.id.left);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView stop = (ImageView) view.findViewById(R.id.right);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Both flags are set before the swap so the old timer cancels on its next tick
                    // and its onFinish returns early.
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                    }
                loadFragment(new P2());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the shrinking progress empties it from the
        // opposite side.
        progressBar.setRotation(180); // rotar 180 grados
        textView = view.findViewById(R.id.timer);


        // Created before the first timer starts, and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // comprobar el valor de isPaused aquí
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso como el tiempo restante dividido por el tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza timeRemaining con el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Skipped when paused or leaving, so P2 is loaded only when the countdown
                // completes uninterrupted.
                if (isPaused || isCanceled) return;
                // Código para el final del cronómetro
                onCountdownFinish();
            }
        }.start();

        return view;
    }

        @Override
        public void onStart() {
            // Returning from DetailActCls restarts the GIF, but the timer stays stopped until
            // continuar is pressed.
            super.onStart();
            // Reproduzca el archivo GIF aquí
            gifImageView.startAnimation();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Detener la reproducción del archivo GIF aquí
            gifImageView.stopAnimation();
        }

        @Override
        public void onPause(){
            super.onPause();
            gifImageView.stopAnimation();
            // Leaving the screen pauses the countdown on its next tick.
            isPaused = true;

        }

      private void onCountdownFinish() {
            progressBar.setProgress(0);

            // Only a true "pito" preference plays the whistle, and a missing key counts as true.
            if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
            }

          if (sharedPref.getBoolean("voz", true)) {
              String txtToSpeech = getResources().getString(R.string.pausa);
              ttsManager.initQueue(txtToSpeech + ejercicioNext);
          }
            loadFragment(new P2());
        }

   public void loadFragment(Fragment fragment){
      // getActivity is non-null only while the fragment is attached.
      FragmentManager manager = getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.replace(R.id.content_main, fragment);
      transaction.commit();
   }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView creates a new TTSManager, so each view must release its own here.
        ttsManager.shutDown();
    }
}
