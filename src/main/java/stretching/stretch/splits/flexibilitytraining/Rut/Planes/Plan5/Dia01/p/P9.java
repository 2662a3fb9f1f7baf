/*
 * Runs the rest countdown that comes before exercise nine. It shows that exercise's name and GIF,
 * then counts down Dia01.timePause seconds on a text view and a flipped progress bar; at the end
 * it whistles, speaks the name and swaps in M9. Pause, info and onPause set isPaused, and the
 * running CountDownTimer cancels itself on its next tick. Continuar starts a new timer from
 * timeRemaining, the last value a tick saved. The left and right arrows set both flags and jump to
 * M8 or M9, and the preferences "voz" and "pito", both defaulting to true, control speech and the
 * whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back to M8.
     * The other four fields describe exercise nine.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read only inside timer ticks and onFinish. Setting either one
     * makes the running countdown cancel itself at its next tick, within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio08;
        ejercicioName = Dia01.ejercicio09;
        ejercicioDesc = Dia01.desc09;
        ejercicioGif = Dia01.gif09;
        ejercicioVideo = Dia01.video09;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the ejer9 icon with the colorRojo tint and a 100 px height, set before the view is
        // first laid out.
        ImageView ejer9ImageView = view.findViewById(R.id.ejer9);
        ejer9ImageView.setImageResource(R.drawable.ic_ejercicios);
        int colorGris = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer9ImageView.setColorFilter(colorGris, PorterDuff.Mode.SRC_IN);
        ejer9ImageView.getLayoutParams().height = 100;

        // Effectively final locals captured by the info listener, which passes them to
        // DetailActCls as the extras titulo, desc, gif and video.
        String tituloInfo = ejercicioName;
        String descInfo = ejercicioDesc;
        String gifInfo = ejercicioGif;
        String videoInfo = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and the user resumes it with
                // Continuar on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloInfo);
                intent.putExtra("desc", descInfo);
                intent.putExtra("gif", gifInfo);
                intent.putExtra("video", videoInfo);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // no view is created. Example: "20" gives duration 20 and time 20000 ms.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so that, as progress falls, the fill recedes from the opposite end to the
        // default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long time = (duration * 1000);

        ImageView btnPausar = view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView btnAnterior = view.findViewById(R.id.left);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        ImageView btnSiguiente = view.findViewById(R.id.right);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It acts only after a pause, so tapping it while the countdown runs cannot start
                // a second timer.
                if (!isPaused) return;
                // Cancels the old timer directly, in case it has not yet reached the tick that
                // would cancel it on its own.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, the millisUntilFinished of the last tick before the
                // pause. If no tick ever ran, the value is 0 and the timer finishes almost at
                // once, loading M9.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Progress runs from 100 down to 0 as millis / (duration * 10).
                            // Example: with duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // The resumed timer's finish only swaps in M9, with no whistle, no speech and
                    // no reset of the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Checked again because the timer can reach its end without any tick having seen
                // the flag.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();
        return view;
    }

    /**
     * onStart and onStop tie only the GIF animation to visibility; neither one touches the
     * countdown.
     */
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
     * Leaving the screen pauses the countdown just as the pause button does, but without speech;
     * the user must tap Continuar to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces this fragment in the host activity's content_main. This fragment's view is then
     * destroyed, and onDestroyView shuts down its TTSManager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Releases the TTSManager created in onCreateView; a new one is made each time the view is
     * created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
