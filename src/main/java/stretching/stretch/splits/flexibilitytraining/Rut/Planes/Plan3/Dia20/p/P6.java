/*
 * Shows the rest countdown before Dia20's sixth exercise, with that exercise's title, looping GIF
 * and buttons for info, pause, continue, back and forward. onCreateView reads the exercise strings
 * and the rest length from static Dia20 fields, wires the buttons, and starts a CountDownTimer
 * whose ticks update the seconds label and the progress bar. The timer and the handlers share
 * isPaused, isCanceled and timeRemaining. The pause, info, back and forward handlers only raise
 * the flags, and a running timer cancels itself when it next sees them. Continue builds a new
 * timer from timeRemaining, and a countdown that ends unflagged replaces the fragment with M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private boolean isPaused = false; // Variable para pausar/reanudar el temporizador
    private boolean isCanceled = false; // Variable para indicar si se canceló el temporizador
    /**
     * Milliseconds left at the last tick that ran with both flags clear. Continue starts its new
     * timer from this value, and it stays 0 if no such tick has happened yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continue can cancel it before starting another one.
     */
    private CountDownTimer countDownTimer;

    public P6() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio05;
        ejercicioName = Dia20.ejercicio06;
        ejercicioDesc = Dia20.desc06;
        ejercicioGif = Dia20.gif06;
        ejercicioVideo = Dia20.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The asset path comes from Dia20.gif06. An IOException while opening or reading it is
            // swallowed, which leaves the GIF view empty while the rest of the screen still works.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String imgUri = ejercicioGif;
        final String videoUri = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only raises the flag, so the timer stops on its next tick. Coming back from
                // DetailActCls does not restart the timer, so the user must press continue.
                isPaused = true; // Pausar el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", imgUri);
                intent.putExtra("video", videoUri);
                startActivity(intent);
            }
        });

        TextView descanso = rootView.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer, or parseInt throws NumberFormatException. It must
        // also be nonzero, because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms. The product is computed as
        // an int before it is widened to long.
        long tiempoPause = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                // Voice prompts stay on unless the "voz" preference is explicitly false, and every
                // spoken line in this class uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Cancelar la cancelación del temporizador
                // The new timer starts from the stored remaining time but still scales progress by
                // the full duration, so the bar picks up where it stopped. For example, 12000 ms
                // left of a 30 s rest gives 12000 / 300 = 40.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle or voice and
                        // does not clear the bar before loading M6.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(tiempoPause, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // The code treats l as milliseconds left. l / 1000 shows whole seconds, and l
                    // / (duration * 10) is the percent of the rest still left. For example,
                    // duration 30 and l = 15000 give 15 and 50.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false. The sixth exercise's
                // name is then announced and the bar cleared before the screen switches.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación cuando el fragment se muestra
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragment se oculta
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragment está en pausa
        // Leaving the screen pauses the countdown as well as the animation. The class has no
        // onResume, so only continue undoes this.
        isPaused = true; // Pausar el temporizador
    }
    /**
     * Replaces whatever fragment sits in the host activity's content_main container. The fragment
     * must still be attached because getActivity() is dereferenced, and commit() schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView, which creates a new one each time the view
        // is built.
        ttsManager.shutDown();
    }
}
