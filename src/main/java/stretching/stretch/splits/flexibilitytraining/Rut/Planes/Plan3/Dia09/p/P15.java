/*
 * Shows the rest countdown before exercise 15 and then moves to M15; the left button returns to
 * M14. Each 100 ms tick checks two flags. Pause, info, both arrows and onPause stop the countdown
 * by setting them, and continue cancels the held timer and starts another from the saved remaining
 * time. When the first countdown ends it whistles and speaks the exercise name if the "pito" and
 * "voz" preferences allow, empties the bar and loads M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M15;

public class P15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; it must be non-zero because the progress calculation divides by duration *
     * 10.
     */
    private int duration;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * No timer here is stopped directly except by continue; the rest set these flags and wait for
     * the running timer to cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled= false;

    /**
     * ejercicio0Name is Dia09.ejercicio14, announced when going back to M14; the remaining fields
     * belong to exercise 15.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Set only by ticks that run while unpaused; it seeds the timer that continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia09.ejercicio14;
        ejercicioName = Dia09.ejercicio15;
        ejercicioDesc = Dia09.desc15;
        ejercicioGif= Dia09.gif15;
        ejercicioVideo= Dia09.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        // If the GIF asset cannot be opened or read, the exception is ignored and the rest of the
        // screen still works.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerImage = root.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not dp.
        ejerImage.getLayoutParams().height = 100;

        // Copies kept final so the anonymous info listener can capture them.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String titul = ejercicioName;
        final String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            gifImageView.stopAnimation();
            // Opening the detail screen pauses the countdown; returning does not resume it.
            isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titul);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar= root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView= root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 15-second pause this gives 15000 ms.
        long millisInFuture = duration *1000;

        ImageView btn_pausa = root.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            gifImageView.stopAnimation();
            // The timer sees this flag on its next tick and cancels, keeping the last
            // timeRemaining.
            isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btn_ejercicioAnte = root.findViewById(R.id.left);
        btn_ejercicioAnte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags keeps the abandoned timer's onFinish from also replacing the
                // fragment.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView btn_ejercicioSg = root.findViewById(R.id.right);
        btn_ejercicioSg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to M15 at once, the same place the countdown would lead.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView btn_continue = root.findViewById(R.id.continuar);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // Needed because the flags are reset next; without the cancel, a timer that had
                // not ticked since the pause would run alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // The resumed timer's onFinish goes straight to M15 without the whistle, speech or
                // bar reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (isPaused || isCanceled){ // If user requested to pause or cancel the count down timer
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millis / 1000));
                            // Remaining percentage: with duration 10, 7000 ms gives 7000 / 100 =
                            // 70.
                            int progressPercentage = (int) (millis / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Starts right away with the full pause; ticks every 100 ms and shows whole seconds
        // rounded down.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled){ // If user requested to pause or cancel the count down timer
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millis / 1000));
                    int progressPercentage = (int) (millis / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // Returns early so a late pause or navigation is not overridden.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before M15 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes on every start, regardless of the countdown state.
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
        // Pausing on leave keeps onFinish from swapping fragments while the screen is hidden.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; swaps the content_main container to the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees this view's speech manager.
        ttsManager.shutDown();
    }
}
