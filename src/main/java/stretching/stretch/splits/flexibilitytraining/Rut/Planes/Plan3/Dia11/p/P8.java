/*
 * Shows the rest countdown before exercise 08 of Dia11, reading its texts and GIF path from
 * Dia11's static fields and counting down Dia11.timePause seconds. The flags isPaused and
 * isCanceled are shared by every click handler and both timers. Handlers only set the flags, and a
 * running timer cancels itself on its next tick when either flag is true. Continue builds a fresh
 * timer from timeRemaining, and loadFragment moves on to M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M8;

public class P8 extends Fragment {
    /**
     * ejercicio0Name holds entry 07 and is spoken only when stepping back to M7; the other fields
     * hold entry 08.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, left, right and onPause set these flags, and only continue clears isPaused.
     * Both flags are read on every tick and in onFinish.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It stays 0 until the first tick, and any
     * timer built by continue starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio07;
        ejercicioName = Dia11.ejercicio08;
        ejercicioDesc = Dia11.desc08;
        ejercicioGif = Dia11.gif08;
        ejercicioVideo = Dia11.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be opened or read, the IOException is swallowed and the screen
            // carries on without the animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px on any screen density.
        layoutParams.height = 100;
        String titu= ejercicioName;
        String des=ejercicioDesc;
        String gif=ejercicioGif;
        String video=ejercicioVideo;
        LinearLayout xinfo = view.findViewById(R.id.info);
        xinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open, and only continue restarts
                // it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Obtain references to SharedPreferences..
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Number of seconds to count down....
        duration = Integer.parseInt(Dia11.timePause);
        // Get a reference to the ProgressBar...
        progressBar = view.findViewById(R.id.progressBar);
        //Start at 180 degrees....
        progressBar.setRotation(180);
        // Get a reference to the TextView....
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Make the countdown timer in milliseconds...
        long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at that tick's value.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                // The voz preference defaults to true, and the same key guards every spoken line
                // in this class.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                // Setting both flags keeps the countdown from ticking on or from loading M8 in
                // onFinish after the jump back.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead reaches the same fragment as the countdown, but without the
                // whistle.
                loadFragment(new M8());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the countdown runs, so repeated taps can't stack timers.
                if (!isPaused) return;
                // The old timer is cancelled directly because the flags are about to be cleared,
                // and it would otherwise keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                // This local shadows the field. The timer below writes back through P8.this so
                // that a later pause and continue resumes from the newest value.
                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer newTimer = new CountDownTimer(P8.this.timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa, cancelarlo y no hacer nada más
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // The duration is still the full rest length, so after a resume the
                            // bar keeps the scale used by the first timer.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            P8.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, this one moves on with no whistle and no
                        // announcement.
                        loadFragment(new M8());
                    }
                };

                // Iniciar el nuevo temporizador
                countDownTimer = newTimer.start();
            }
        });

        // Starts as soon as the view is created and ticks every 100 ms. Continue cancels it through
        // countDownTimer; otherwise only the flags can stop it.
        countDownTimer = new CountDownTimer(millis, 100) {
            // The label floors to whole seconds, so 29950 ms shows 29.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa, cancelarlo y no hacer nada más
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished/1000));

                    // Actualizar el ProgressBar en sincronía con el TextView
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // The divisor duration*10 puts the bar on a 0 to 100 scale. With a 30 s rest,
                    // 30000/300 = 100 at the start and 15000/300 = 50 halfway, so duration must
                    // not be 0.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en un campo de clase
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen is visible again, for example after returning from the
        // detail screen, but the countdown stays stopped until continue.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the screen stops the countdown at its next tick, and it stays paused until
        // continue.
        isPaused = true; // Pausar el temporizador
    }

    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with ttsManager.init in onCreateView, so each created view shuts down its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
