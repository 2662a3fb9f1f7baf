package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.WaEnt10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est10.w.M3;

/**
 * Rest screen shown before the third exercise. It counts down WaEnt10.timePause seconds, then
 * replaces itself with M3.
 */
public class P3 extends Fragment {

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                viewGroup, false);
        // ejercicio0Name holds exercise 2, spoken when going back. The other four fields describe
        // exercise 3.
        ejercicio0Name = WaEnt10.ejercicio02;
        ejercicioName = WaEnt10.ejercicio03;
        ejercicioDesc = WaEnt10.desc03;
        ejercicioGif = WaEnt10.gif03;
        ejercicioVideo = WaEnt10.video03;

        TextView textTitulo = v.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // An unreadable asset is ignored. The GIF view stays blank while the countdown still runs.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer3 icon in red for this position.
        ImageView ejercicio = v.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is in pixels and takes effect on the next layout pass.
        ejercicio.getLayoutParams().height = 100;

        // Final copies so the click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here stops the countdown on its next tick. onPause also sets the flag
                // when the detail activity opens, so the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string. Anything else throws NumberFormatException.
        duration = Integer.parseInt(WaEnt10.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        this.textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "15" gives 15000 ms.
        long milliSecondsLong = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" and "pito" default to true when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled makes the running timer call cancel() on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to exercise 2's screen.
                loadFragment(new M2());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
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

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value stored by the last onTick. Up to one 100 ms interval runs
                // again.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Only continue cancels the timer from outside. Each tick checks the flags,
                        // so a pause takes effect within 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors the value: 14999 ms shows "14".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is a percentage of the full rest. With duration 15 and 6000
                            // ms left, 6000 / 150 gives 40.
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

        // The first countdown starts as soon as the view is created.
        countDownTimer = new CountDownTimer(milliSecondsLong, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored so continuar can resume from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on becoming visible. The countdown stays paused.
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
        // Marks the countdown paused whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing pauses this fragment, and onPause sets isPaused, so its countdown stops on the
        // next tick.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
