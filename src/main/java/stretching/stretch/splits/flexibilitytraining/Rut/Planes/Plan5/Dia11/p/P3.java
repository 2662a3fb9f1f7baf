/*
 * Counts down the rest before the third exercise of Dia11, showing that exercise's title and GIF
 * and then handing over to M3 when Dia11.timePause seconds have passed. A 100 ms CountDownTimer
 * drives the seconds label and progress bar and records timeRemaining on every processed tick. The
 * user controls and onPause only flip the shared isPaused and isCanceled flags, and the live timer
 * stops itself when it next sees them. Continuar replaces it with a timer that starts from
 * timeRemaining. Spoken prompts depend on "voz" and the closing whistle on "pito", both defaulting
 * to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest, taken from Dia11.timePause and reused to scale progress.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * True after pause, info, navigation or onPause. Ticks that see it cancel the timer, and
     * continuar ignores taps while it is false.
     */
    private boolean isPaused = false;
    /**
     * Marks that this fragment is being left, so a stray onFinish returns early instead of loading
     * M3 again.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds saved by the last tick, which continuar uses as the new timer's
     * length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicio0Name, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise two, spoken when going back to M2; the remaining fields
        // describe exercise three.
        ejercicio0Name = Dia11.ejercicio02;
        ejercicioName = Dia11.ejercicio03;
        ejercicioDesc = Dia11.desc03;
        ejercicioGif  = Dia11.gif03;
        ejercicioVideo = Dia11.video03;

        TextView ejerText = view.findViewById(R.id.titulo);
        ejerText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored, leaving the image view empty.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the third marker in red at 100 pixels high.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100;

        // Captured by the info listener, which needs final locals.
        final String nombre = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; the saved timeRemaining lets continuar
                // pick it up later.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc",desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException. With "30", the countdown below is
        // 30000 ms.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long d = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so prompts play until it is turned off.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView previo = view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer and silences its onFinish, so
                // navigation happens only once.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks exercise two's name and goes back to M2.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces exercise three and skips straight to M3.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, which prevents two timers running together.
                if (!isPaused) return;
                // Cancelled directly because the flags are reset below and would no longer stop
                // it.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining; when it finishes it loads M3 with no whistle or
                // speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer seconds, rounded down: 4999 ms shows 4.
                            textView.setText("" + l / 1000);

                            // Percent left: with a 30 s pause the divisor is 300, so 9000 ms left
                            // gives 30 and the full 30000 gives 100.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts counting immediately when the view is created.
        countDownTimer = new CountDownTimer(d, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    textView.setText("" + l / 1000);

                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle, then the exercise name, each controlled by its own preference.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero, since the final tick may not have reached it.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer waits for continuar.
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
        // Background or navigation pauses the countdown silently.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main; the committed transaction runs later on the
     * main thread.
     */
    public void  loadFragment(Fragment fragment) {
        // Reemplazando el fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //El primer parámetro es el contenedor de la vista y el id debe corresponder con el id del contenedor en el archivo xml
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the engine created in onCreateView, which is rebuilt with each new view.
        ttsManager.shutDown();
    }
}
