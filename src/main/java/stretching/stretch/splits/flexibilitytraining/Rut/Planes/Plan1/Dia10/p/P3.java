/*
 * Shows the rest countdown before the third exercise of Dia10, with the exercise title, its GIF
 * loaded from assets, a seconds counter and a progress bar. A timer with 100 ms ticks counts down
 * the Dia10 pause length; on finishing, it may whistle and speak the name, then replaces this
 * fragment with M3 in content_main. The controls and onPause halt the countdown by raising the
 * isPaused and isCanceled flags, which the timer tests at each tick. Continue builds a new timer
 * from the last remaining time it recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M3;

public class P3 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both navigation buttons and onPause; only continue lowers it, and any
     * live timer cancels itself at its next tick while it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away with back or forward, so the live timer's onFinish cannot
     * trigger a second fragment replacement.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick that ran, kept as the start point for a
     * resumed timer; it is 0 before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name names the exercise before this one and is spoken on back; the other fields
     * describe the current exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio02;
        ejercicioName = Dia10.ejercicio03;
        ejercicioDesc = Dia10.desc03;
        ejercicioGif = Dia10.gif03;
        ejercicioVideo = Dia10.video03;

        TextView mactext = view.findViewById(R.id.titulo);
        mactext.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset named by ejercicioGif is read fully into a byte array; an IOException
            // leaves the GIF view without content.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // The GIF stays empty if the asset can't be read
        }

        ImageView labelImage = view.findViewById(R.id.ejer3);
        labelImage.setImageResource(R.drawable.ic_ejercicios);
        labelImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        labelImage.getLayoutParams().height = 100;

        // Final locals that the info listener's anonymous class can capture for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown is paused before the detail activity opens; returning only
                // restarts the GIF in onStart, so continue must be pressed to resume timing.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);

                startActivity(myIntent);
            }
        });

        TextView mactexte = view.findViewById(R.id.textPausa);
        mactexte.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric Dia10.timePause makes parseInt throw NumberFormatException while the view
        // is being built.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar reversed, so it drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para pausar la temporización aquí
                gifImageView.stopAnimation();
                // Setting the flag is all the pause needs; the timer sees it within 100 ms and
                // cancels, leaving timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Button to go back 1 step
        ImageView back1 = view.findViewById(R.id.left);
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the live timer cancels on its next tick, and its onFinish
                // returns early if it fires first.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        // button to go forward to next step
        ImageView forward1 = view.findViewById(R.id.right);
        forward1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while the countdown is running does nothing, so two timers do
                // not count at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The old timer is cancelled above, so clearing both flags affects only
                // the new one.
                isCanceled = false;

                // This timer restarts from timeRemaining, for example 8300 ms, and on finishing
                // loads M3 directly, with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The flags are read only at each tick and in onFinish, so a pause or navigation takes
        // effect up to 100 ms late, and the timer then skips its onFinish actions.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds shown are truncated: 4999 ms displays 4, and anything under 1000 ms
                    // displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage: if duration is 20, the divisor is 200, so
                    // 20000 ms gives 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Lógica para realizar acciones al finalizar el temporizador aquí
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Because ticks come every 100 ms, the bar may still show a small value here, so
                // it is zeroed before switching to M3.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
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
        // Stopping here keeps isCanceled false, so after the fragment is resumed the countdown
        // waits for the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This relies on the fragment being attached, because getActivity is null after
        // detachment; the replace drops this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
