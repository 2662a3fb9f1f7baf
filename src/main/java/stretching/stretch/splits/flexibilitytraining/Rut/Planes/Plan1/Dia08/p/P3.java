package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M3;

/**
 * Screen shown before the exercise in Dia08.ejercicio03. ejercicio0Name holds the exercise before
 * it, which is spoken when stepping back with the left arrow.
 */
public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo = Dia08.video03;

        TextView carName = view.findViewById(R.id.titulo);
        carName.setText(ejercicioName);

        // Inicia el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset is missing or unreadable, the gif stays empty and the rest of the screen
        // still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        // Height in pixels, set before the view is attached so the first layout uses it.
        params.height = 100;

        // Final copies so the click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = view.findViewById(R.id.info);

        linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing keeps the countdown from running out while the detail screen is open.
                // continuar resumes it.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif",g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView textoP = view.findViewById(R.id.textPausa);
        textoP.setText(R.string.preparate);

        // Preferences for voice and whistle
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia08.timePause must be an integer number of seconds. Any other text throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds becomes 30000 ms.
        final long totalTimeMillis = duration * 1000; // total time for the countdown timer in milliseconds

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //pause the gif
                gifImageView.stopAnimation();
                //stop the timer
                isPaused = true;
                // voz and pito both default to true when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView eL = view.findViewById(R.id.left);
        eL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the running countdown cancel on its next tick
                // instead of running on after this screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());

            }
        });

        ImageView eR = view.findViewById(R.id.right);
        eR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                //continue the gif
                gifImageView.startAnimation();
                // resume the timer
                isPaused = false;
                // Both flags must be cleared, or the new timer cancels itself on its first tick.
                isCanceled = false;
                // resume the timer from where it left off
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update the time remaining
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first countdown, reaching zero here plays no whistle or speech
                    // before loading M3.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // First countdown, ticking every 100 ms. A tick that sees isPaused or isCanceled calls
        // cancel(), so pausing stops this timer for good. continuar starts a new timer from
        // timeRemaining.
        countDownTimer = new CountDownTimer(totalTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left when duration is in seconds. With duration 30 the divisor is
                    // 300, so 15000 ms left gives 50 and the full 30000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update the time remaining
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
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
        // Leaving the foreground pauses the countdown. onStart restarts only the gif, so the timer
        // stays stopped until continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment mFragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, mFragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
