/*
 * Runs a rest countdown before the exercise stored in Dia20's ejercicio14, desc14, gif14 and
 * video14 fields. It shows that exercise's title and GIF, counts down the pause length from
 * Dia20.timePause, and then replaces itself with M14. The buttons, the lifecycle callbacks and
 * every timer callback share the isPaused and isCanceled flags. Pausing, opening details or
 * leaving sets those flags, and the running timer cancels itself on its next tick. timeRemaining
 * keeps the last ticked value so the continue button can restart from it. Spoken prompts go
 * through TTSManager only while the "voz" preference is true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name is spoken only by the left button. The other four are read from Dia20 in
     * onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds. It is multiplied by 1000 for the timer and by 10 for the
     * progress scale.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Neither flag stops a timer directly. Each onTick checks them and calls cancel() itself, and
     * each onFinish checks them before navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so the continue button can cancel it before starting
     * a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)

    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name is taken from the preceding slot, so the left button can announce where it
        // goes.
        ejercicio0Name = Dia20.ejercicio13;
        ejercicioName = Dia20.ejercicio14;
        ejercicioDesc = Dia20.desc14;
        ejercicioGif = Dia20.gif14;
        ejercicioVideo = Dia20.video14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // The GIF field is used as a path inside the app's assets. If opening or reading
            // fails, the IOException is swallowed and setup continues with no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Rojo
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This changes the existing params object before the first layout, so the height of 100
        // pixels applies without another setLayoutParams call.
        params.height = 100;

        // Final local copies let the anonymous listener use the values read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause, so the countdown halts on its next
                // tick while the other activity is shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView tiempo = (TextView) view.findViewById(R.id.textPausa);
        tiempo.setText(R.string.preparate);

        // Almacena la configuración del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the bar's visual direction, so it drains from the other side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is created for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMs = duration * 1000;


        ImageView pause = (ImageView) view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pause button only sets the flag. The timer stops itself on its next tick,
                // and timeRemaining keeps the last value.
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled also makes any later onFinish return early, so the old timer cannot
                // replace M13 with M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The left button replaces this screen with M13 and announces ejercicio0Name.
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The right button skips the rest of the pause. It announces the current exercise
                // and loads M14 at once.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        //Iniciar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The continue button does nothing unless a pause is in effect. This keeps a
                // second timer from starting beside one that is still running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The timer restarts from timeRemaining with 100 as the tick interval. For
                // example, pausing at 12,340 ms resumes a 12,340 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // max is 10 × duration, so the progress value is milliseconds left
                            // divided by max. With duration 30, max is 300: 30,000 ms gives 100
                            // and 15,000 ms gives 50, so the value falls from 100 toward 0.
                            int max = 10 * duration;
                            int progress = (int) (millisUntilFinished / max);
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante cuando el temporizador se cancela

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only loads M14. It plays no whistle, makes no announcement
                        // and does not reset the bar, unlike the first timer's finish.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs for the full
        // durationMs.
        countDownTimer = new CountDownTimer(durationMs, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int max = 10 * duration;
                    int progress = (int) (millisUntilFinished / max);
                    progressBar.setProgress(progress);
                    // Saving on every unpaused tick means a pause loses at most one tick interval
                    // of time.
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante cuando el temporizador se cancela
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The guard keeps a timer that was paused or skipped from navigating. The whistle
                // sounds only while "pito" is true.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is set to 0 because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This only restarts the GIF. isPaused stays as set, so after returning the countdown
        // resumes only through the continue button.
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
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps out this fragment in content_main. No back-stack entry is added, so this
        // screen is not kept behind the next one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }

}
