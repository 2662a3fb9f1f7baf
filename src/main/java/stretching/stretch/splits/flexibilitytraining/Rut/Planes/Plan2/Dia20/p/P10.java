/*
 * Shows the rest countdown before exercise 10 of Dia20: the upcoming exercise's title and GIF, a
 * seconds label and a progress bar counting down Dia20.timePause seconds, after which M10 replaces
 * this fragment. Pause, info, left, right and onPause all act through the shared isPaused and
 * isCanceled flags, which the running timer checks on each tick and in onFinish. Continue starts a
 * fresh timer from timeRemaining, and activeTimer holds whichever timer was started last so it can
 * be cancelled.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds from Dia20.timePause; it must parse as a positive integer, since
     * duration*10 later serves as a divisor.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a timer that sees
     * it on a tick cancels itself, and its onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a tick arriving before the replacement is
     * committed neither updates views nor navigates.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts counting from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when going back; the other four describe
        // exercise 10, which this rest leads into.
        ejercicio0Name = Dia20.ejercicio09;
        ejercicioName = Dia20.ejercicio10;
        ejercicioDesc = Dia20.desc10;
        ejercicioGif = Dia20.gif10;
        ejercicioVideo = Dia20.video10;

        // Referencias
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar bytes desde assets
        try {
            // An IOException here is swallowed, so a missing asset leaves the GIF view empty while
            // the countdown still runs.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout ventanaInfo = rootView.findViewById(R.id.info);
        // Opening details pauses the countdown; on return nothing clears isPaused, so the user
        // must press continue.
        ventanaInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        TextView yourTextView = rootView.findViewById(R.id.textPausa);
        yourTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Segundos de descanso
        duration = Integer.parseInt(Dia20.timePause);

        // Configurar el ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Shut down in onDestroyView; spoken cues go through it when the "voz" preference is on,
        // which is its default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms.
        long durationMillis = duration * 1000;

        // Pausar
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only raises the flag; the timer notices on its next tick and cancels itself, keeping the
        // last timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                //Mensaje pausa con voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Ejercicio anterior (left)
        ImageView left = rootView.findViewById(R.id.left);
        // Goes back to exercise 9's M9 screen, announcing its name.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        //siguiente ejercicio (right)
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        //reanudar el contador con el tiempo restante (continuar)
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // Needed because a tap within the 100 ms before the old timer's next tick would
                // let it see isPaused false and keep running beside the new one.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This timer's onFinish moves to M10 without the whistle or spoken name.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar tiempo en segundos

                            // Scales to 0 to 100: with duration 30, 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progreso = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progreso);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // contador
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            // The label uses integer division, so 2950 ms left reads as 2.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar tiempo en segundos

                    int progreso = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progreso);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Guards against moving on when a pause or navigation came between the last tick
                // and the finish.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, which the last tick may have left above 0.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        activeTimer = countDownTimer.start();

        return rootView;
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

    /**
     * Leaving the screen pauses the countdown silently; onStart restarts only the GIF, so the
     * timer waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container; with no back-stack entry,
     * Back does not return here. Needs the fragment attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
