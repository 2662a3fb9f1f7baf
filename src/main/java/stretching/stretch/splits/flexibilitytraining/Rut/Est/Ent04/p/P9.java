/*
 * Shows the exercise held in WEnt04's "09" fields (its title and animated GIF) and counts down
 * WEnt04.timePause seconds on a text view and a progress bar, then replaces itself with M9. Every
 * listener and both timers share three fields. isPaused and isCanceled make a running timer cancel
 * itself on its next tick, and timeRemaining keeps the last ticked value so the continue button
 * can start a fresh timer from it. The left and right buttons skip straight to M8 or M9. Speech
 * for every button and finish depends on the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.WEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While it is true,
     * the next tick of any timer cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving via left or right. It stops a timer that is still pending from loading
     * a second fragment from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name held in ejercicio08 is spoken only when the left button goes back to M8.
        ejercicio0Name = WEnt04.ejercicio08;
        ejercicioName = WEnt04.ejercicio09;
        ejercicioDesc = WEnt04.desc09;
        ejercicioGif = WEnt04.gif09;
        ejercicioVideo = WEnt04.video09;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // The GIF is loaded from the app assets by the file name in gif09. If opening or
            // reading fails, the IOException is swallowed and no animation is shown.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer9 = (ImageView) v.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the whole icon shape in colorRojo.
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        // The height is set in pixels on the view's existing params before the first layout.
        params.height = 100;

        // Final copies captured by the info listener and sent as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the detail screen until continue
                // is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timePause is not a decimal integer string.
        duration = Integer.parseInt(WEnt04.timePause);


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite end as the count falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "20" seconds becomes 20000 ms.
        int millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the active timer cancels on its next tick, and any late
                // onFinish returns before it can load M9 again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen can be resumed. Without this guard, a tap while running
                // would start a second, overlapping timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Last remaining time recorded by an active tick. It is 0 if no tick ran yet.
                // Resuming needs a fresh timer; the paused one is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the remaining fraction of duration as 0 to 100. For example,
                            // duration 20 and 5000 ms left give 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown ends by moving to M9 silently, with no whistle and no
                    // spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }

                }.start();
            }
        });

        // This initial timer starts immediately and ticks every 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, a timer is never restarted. Continue builds a new one from
                    // timeRemaining.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both preferences default to true when they have never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared because the last tick may not have reached zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return v;
    }

    /**
     * Swaps the fragment in content_main. The fragment must still be attached, because
     * getActivity() is used to reach the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onStart() {
        // This restarts the animation only. The timer still needs continue.
        super.onStart();
        // Inicia el GIF animado
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene el GIF animado
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando se sale del fragmento
        gifImageView.stopAnimation();
        // Moving away pauses the countdown, so the timer cancels on its next tick rather than
        // navigating while the screen is hidden.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
