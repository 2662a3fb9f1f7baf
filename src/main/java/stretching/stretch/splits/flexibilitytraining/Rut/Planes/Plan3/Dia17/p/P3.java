/*
 * Runs the rest countdown shown before the third exercise of Dia17. Exercise data and the pause
 * length come from static Dia17 fields. onCreateView starts a CountDownTimer ticking every 100 ms,
 * and every tick reads the isPaused and isCanceled flags shared with the button handlers and
 * onPause. A pause cancels the timer on its next tick and leaves the last remaining time in
 * timeRemaining for continue to resume from. When the rest ends unpaused, or right is tapped,
 * loadFragment moves on to M3; left goes back to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M3;

public class P3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private int duration;

    /**
     * Raised by pause, info, left, right and onPause; a tick that sees it true cancels its timer,
     * so this flag is the only way the countdown is stopped here.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so the timer left behind neither keeps ticking nor runs its
     * own navigation in onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; if pause comes before any tick it is still 0,
     * and continue then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this one, spoken when left is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio02;
        ejercicioName = Dia17.ejercicio03;
        ejercicioDesc = Dia17.desc03;
        ejercicioGif = Dia17.gif03;
        ejercicioVideo = Dia17.video03;

        TextView mtitulo = view.findViewById(R.id.titulo);
        mtitulo.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);

        // An IOException from the asset is ignored, leaving the GIF view empty while the countdown
        // still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer3.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params, which marks icon 3 as the
        // current step together with the red tint.
        ejer3.getLayoutParams().height = 100;//ponemos las dimensiones al iconoM

        // Final copies captured by the anonymous info listener.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening DetailActCls, so the rest doesn't
        // expire while the details are shown; returning doesn't resume it until continue is
        // tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView mTextPausa = view.findViewById(R.id.textPausa);
        mTextPausa.setText(R.string.preparate);

        // "voz" turns speech on and "pito" the whistle; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; a value that isn't an integer throws NumberFormatException.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, e.g. 20 s gives 20000 ms.
        final long duracion = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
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

        ImageView continuar = view.findViewById(R.id.continuar);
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

                // On finishing, this resumed timer only loads M3; the whistle and speech belong to
                // the first timer's onFinish.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long timeLeft) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeLeft / 1000));
                            // Divides by the full pause length rather than timeRemaining, so after
                            // a resume the bar keeps its place.
                            int progress = (int) (timeLeft / (duration*10)); // Convert time to percentage
                            progressBar.setProgress(progress);
                            timeRemaining = timeLeft;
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

        // Starts counting down the full pause as soon as the view is created.
        countDownTimer = new CountDownTimer(duracion, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For a 20 s pause the divisor is 200, so 15000 ms left gives 75 and 5000 ms
                    // gives 25.
                    int progress = (int) (millisUntilFinished / (duration*10)); // Convert time to percentage
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }
            @Override
            public void onFinish() {
                // Returns when the timer was stopped, so the whistle, speech and navigation happen
                // only when the rest runs out on its own.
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
        // Restarts only the animation; the countdown still waits for continue after onPause.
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
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment with no back stack entry, so Back skips this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
