package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M4;

/**
 * Pause screen shown before exercise 04 of Dia16. It counts down Dia16.timePause seconds and then
 * replaces itself with M4. Apart from continue, which cancels the stored timer, a running countdown
 * stops only through isPaused and isCanceled, which every timer tick checks.
 */
public class P4 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a running timer; continuar restarts from this value. It stays
     * 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);
        //ejercicios
        ejercicio0Name=Dia16.ejercicio03;
        ejercicioName=Dia16.ejercicio04;
        ejercicioDesc=Dia16.desc04;
        ejercicioGif=Dia16.gif04;
        ejercicioVideo=Dia16.video04;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        //gif
        gifImageView=view.findViewById(R.id.gifImageView);
        // A failure to open or read the asset is swallowed; the view is left without an animation
        // and the rest of the screen still sets up.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // info
        ImageView ejerImage=view.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp.
        ejerImage.getLayoutParams().height = 100;
        // Snapshots of the exercise fields, captured by the info listener below.
        String titu=ejercicioName;
        String desc=ejercicioDesc;
        String gif=ejercicioGif;
        String video=ejercicioVideo;
        LinearLayout infoButton=view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Aquí configuras el indicador en "true".
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        //text pausa
        TextView textPausa=view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Recupera el estado del interruptor de las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtienes el tiempo de pausa de la configuración (en segundos)
        // Dia16.timePause must be an integer string, otherwise NumberFormatException aborts view
        // creation. It must also be nonzero, because duration * 10 is the divisor for progress
        // below.
        duration = Integer.parseInt(Dia16.timePause);
        // Obtiene el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        // Obtiene el TextView
        textView = view.findViewById(R.id.timer);
        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened, e.g. 30 becomes 30000 ms.
        long pauseTime = duration * 1000; // Convierte a milisegundos
        // Boton pausar
        ImageView pausar=view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Aquí configuras el indicador en "true".
                isPaused = true;
                // "voz" defaults to true, so spoken prompts stay on until switched off.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });
        // Boton anteriror
        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Makes any running timer cancel itself on its next tick rather than keep counting
                // after M3 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M3());
            }
        });
        // boton siguiente
        ImageView right=view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Makes any running timer cancel itself on its next tick rather than keep counting
                // after this click has already loaded M4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M4());
            }
        });
        // Boton dar continuar
        ImageView buttonClock=view.findViewById(R.id.continuar);
        buttonClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled=false;
                // Resumes from the last ticked value, not from the full pause length.
                // Crea un nuevo temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el ProgressBar
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detén el temporizador si se pone en pausa o se cancela
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, no whistle or voice cue plays here.
                        loadFragment(new M4());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        // Temporizador de la pausa; al terminar pasa al siguiente ejercicio
        CountDownTimer countDownTimer = new CountDownTimer(pauseTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el ProgressBar
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detén el temporizador si se pone en pausa o se cancela
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true, so the whistle plays unless switched off.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0); // Reinicia el ProgressBar
                loadFragment(new M4());
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The isPaused set in onPause stays true, so the countdown remains
        // stopped until continuar.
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
        // Leaving the screen also stops the countdown on its next tick.
        gifImageView.stopAnimation();
        // Aquí configuras el indicador en "true".
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Not added to the back stack, so Back does not return to this pause screen. Needs an
        // attached activity, since getActivity() is null otherwise.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
