/*
 * Runs the rest countdown shown before exercise six of Dia18, showing that exercise's title and
 * asset GIF while a timer counts down Dia18.timePause seconds in 100 ms ticks. Every tick and
 * finish callback reads the shared flags isPaused and isCanceled. The pause button, the info panel
 * and onPause set isPaused; the arrows set both flags and navigate; continuar clears both and
 * starts a new timer from timeRemaining. If the first timer finishes without being stopped, it may
 * whistle and speak the exercise name, then replaces this fragment with M6. The "voz" and "pito"
 * preferences, both true by default, gate speech and whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia18.timePause; it is also the base for the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared only by continuar; it makes timer callbacks skip
     * navigation, so an arrow's fragment change is not followed by a second one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continuar restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Continuar cancels the timer held here before replacing it, so two timers never update the
     * same views.
     */
    private CountDownTimer countDownTimer;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (05), spoken when the left arrow goes back to
        // M5; the other four values describe exercise 06.
        ejercicio0Name = Dia18.ejercicio05;
        ejercicioName = Dia18.ejercicio06;
        ejercicioDesc = Dia18.desc06;
        ejercicioGif = Dia18.gif06;
        ejercicioVideo = Dia18.video06;

        TextView t0itulo = view.findViewById(R.id.titulo);
        t0itulo.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the GIF asset cannot be opened, the IOException is swallowed and the view stays
        // without an animation while the countdown still runs.
        try{
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer6 =  view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is assigned on the existing layout params and is in pixels.
        ejer6.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // stop
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; on return onStart restarts only the
                // GIF, so the user must press continuar to resume the timer.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, so
        // that value must be numeric.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Holds milliseconds, not seconds: a duration of 30 becomes 30000.
        int durationSegundos = duration * 1000;

        ImageView ipausa = view.findViewById(R.id.pausa);
        ipausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer sees it at its next tick and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ileft = view.findViewById(R.id.left);
        ileft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating, so the old timer's later callbacks neither
                // update views nor load another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView iright = view.findViewById(R.id.right);
        iright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView icontinuar = view.findViewById(R.id.continuar);
        icontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so tapping continuar during a running countdown cannot
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick's remaining time: if paused at 12400 ms, counting
                // restarts from 12400. When this timer finishes, it loads M6 directly.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si fue cancelado o pausado, salir inmediatamente
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000) );
                        // Percentage of rest left is remaining ms divided by duration*10. With a
                        // duration of 30, 30000 ms gives 100 and 15000 ms gives 15000/300 = 50.
                        int porcentaje = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(porcentaje);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Cuenta atrás de la pausa
        countDownTimer = new CountDownTimer(durationSegundos, 100) {

            public void onTick(long millisUntilFinished) {

                if (isCanceled) {  // <--- evita que se reproduzca si se canceló de izquierda/derecha
                    cancel();
                    return;
                }

                if (isPaused) {
                    // si se pausa, no continuar avanzando ticks
                    cancel();
                    return;
                }

                // Integer division shows whole seconds, so 29999 ms displays as 29.
                textView.setText(String.valueOf(millisUntilFinished / 1000) );
                int porcentaje = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(porcentaje);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // A paused or canceled screen must not move on by itself.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused, set by onPause, stays true, so the countdown
        // remains halted until continuar.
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
        // When the screen loses focus, the countdown stops at its next tick.
        isPaused = true; // <- Asegura que no avance
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must only be called
        // while attached. The commit replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView; replacing this fragment through
        // loadFragment also reaches this point.
        ttsManager.shutDown();
    }
}
