/*
 * Shows a countdown screen titled with Dia06's second exercise: its name, its GIF from the app
 * assets, and a progress bar and seconds counter running for Dia06.timePause seconds. When the
 * countdown ends it replaces itself with a new M2. onCreateView reads the exercise data from
 * Dia06's static fields, wires the info, pause, previous, next and continue controls, and starts a
 * CountDownTimer that ticks every 100 ms. Listeners, timers and lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining. A pause only sets a flag, and continue builds a new
 * timer from the last remaining time saved by a tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only the continue button stops a timer from outside. The timers read isPaused and
     * isCanceled on every tick and cancel themselves, so a stop takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's name and is only spoken by the previous button;
     * the others describe the exercise this screen shows.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo, ejercicio0Name;
    /**
     * Milliseconds left as of the last unpaused tick. Continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Length of the countdown in seconds, parsed from Dia06.timePause. The tick code also uses it
     * to scale the progress bar.
     */
    private int duration;

    public P2() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        TextView textViewTitulo =root.findViewById(R.id.titulo);
        ejercicio0Name = Dia06.ejercicio01;
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;
        textViewTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        try
        {
            // Loads the whole GIF into memory for GifImageView. On IOException the error is
            // ignored and the view gets no bytes.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){}

        ImageView imageViewEjercicio = root.findViewById(R.id.ejer2);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 icon with colorRojo and sets its height to 100 pixels; this works before
        // layout because the view has not been measured yet.
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageViewEjercicio.getLayoutParams().height = 100;

        // These final locals let the anonymous info listener capture the exercise data as it stood
        // when the view was created.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        LinearLayout linearLayout =  root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown. Coming back does not restart
                // it: onStart only restarts the GIF, so the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewPausa = root.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration= Integer.parseInt(Dia06.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long, e.g. duration 10 gives 10000 ms.
        long countdown = duration * 1000;

        ImageView imageViewPause = root.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick sees this flag and cancels itself;
                // timeRemaining keeps the last value so continue can resume from it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageViewPrevious = root.findViewById(R.id.left);
        imageViewPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the current timer cancel on its next tick and makes
                // onFinish return early, so the timer cannot start a second fragment replacement
                // after this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // mover al fragmento anterior

                M1 nuevoFragment = new M1();
                loadFragment(nuevoFragment);
            }
        });

        ImageView imageViewNext = root.findViewById(R.id.right);
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // mover al fragmento del siguiente ejercicio

                M2 nuevoFragment = new M2();
                loadFragment(nuevoFragment);
            }
        });

        ImageView imageViewContinue = root.findViewById(R.id.continuar);
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without this guard, continue during a running countdown would start a second
                // timer alongside the first.
                if (!isPaused) return;
                // Cancels the old timer directly, because it may not have ticked since the pause
                // and so may not have cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time. When it finishes it goes to M2 without
                // the whistle, the spoken name or zeroing the bar that the first timer's onFinish
                // does.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of time left in hundredths: with duration 10 and
                            // 7500 ms left, 7500 / 100 = 75. The seconds label shows 7500 / 1000 =
                            // 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M2 nuevoFragment = new M2();
                        loadFragment(nuevoFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, for the full duration.
        countDownTimer = new CountDownTimer(countdown, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences both default to true when unset, so the whistle
                // and speech play unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar explicitly, because the last tick may have left a small value.
                progressBar.setProgress(0);
                // mover al fragmento del siguiente ejercicio
                M2 nuevoFragment = new M2();
                loadFragment(nuevoFragment);
            }
        }.start();

        return root;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, so it does not move
        // on while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. It needs an attached
        // activity, because getActivity() is dereferenced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView creates each time the view is built.
        ttsManager.shutDown();
    }
}
