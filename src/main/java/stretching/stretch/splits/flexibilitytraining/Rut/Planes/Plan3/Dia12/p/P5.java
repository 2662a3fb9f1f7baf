/*
 * Runs the timed pause screen for the exercise in Dia12's ejercicio05, desc05, gif05 and video05
 * fields, showing its title and GIF and counting down Dia12.timePause seconds. onCreateView sets
 * up the view and buttons and starts the first CountDownTimer. The isPaused and isCanceled fields
 * are the only link between the buttons, onPause and the timers, since each timer checks them on
 * every tick and at finish. continuar resumes by building a new timer from timeRemaining. An
 * unpaused finish loads M5 through loadFragment, while left goes back to M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M5;

public class P5 extends Fragment {
    /**
     * Read from Dia12 statics in onCreateView; ejercicio0Name is the name left speaks, the rest
     * describe this exercise and are forwarded to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Checked on every tick and in onFinish of whichever timer runs; the pause, info, left and
     * right buttons and onPause set it, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which navigate away; continuar clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated only while a timer runs unpaused, so after a pause it holds the countdown value
     * continuar restarts from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    @NonNull
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia12.ejercicio04;
        ejercicioName = Dia12.ejercicio05;
        ejercicioDesc = Dia12.desc05;
        ejercicioGif = Dia12.gif05;
        ejercicioVideo = Dia12.video05;

        // Ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Detalle del ejercicio
        InputStream inputStream = null;
        try {
            // An unreadable asset leaves the view without a GIF, because the IOException is caught
            // and ignored.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon with colorRojo but keeps the icon's own alpha.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; after returning, only continuar
                // restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preparativos
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long secondTotal = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick because of this flag.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Both flags are set first, so the current timer's onFinish can't also load M5
                // after M4 replaces this fragment.
                loadFragment(new M4());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen can be resumed; otherwise a second timer would run beside
                // the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining; the earlier timer is cancelled above and is not
                // reused.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long milliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update TextView
                            textView.setText(String.valueOf(milliseconds / 1000));
                            // Update ProgressBar
                            int progress = (int) (milliseconds / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update timeRemaining
                            timeRemaining = milliseconds;
                        }
                    }

                    // Finishing after a resume loads M5 without the whistle, the speech or the
                    // progress reset that the first timer does.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Runs for the full duration from view creation; the shown seconds are truncated, so 4999
        // ms reads as 4.
        countDownTimer = new CountDownTimer(secondTotal, 100) {
            public void onTick(long milliseconds) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update TextView
                    textView.setText(String.valueOf(milliseconds / 1000));
                    // Update ProgressBar
                    int progress = (int) (milliseconds / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update timeRemaining
                    timeRemaining = milliseconds;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference gates the whistle and "voz" gates the spoken name; both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown waits for continuar.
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
        // Pausing the fragment also pauses the countdown, which needs continuar to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment for getActivity(); the flag checks in onFinish stop a
        // paused or cancelled timer from calling it.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager built in onCreateView.
        ttsManager.shutDown();
    }
}
