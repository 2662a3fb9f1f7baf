/*
 * Shows the third exercise of WaEnt07 with its GIF and a red step icon, counts down
 * WaEnt07.timePause seconds, then replaces itself with M3 in content_main. Control moves between
 * the view listeners and the timers through the isPaused and isCanceled fields: each 100 ms tick
 * checks them and cancels its own timer once either one is set. The left arrow returns to M2 and
 * the right arrow skips to M3, and both set the two flags first. Continue clears the flags and
 * counts down from the last stored timeRemaining. The speech helper lives from onCreateView to
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.WaEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is WaEnt07's second exercise name, spoken by the left arrow; the other four
     * fields belong to the third exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Continue is the only thing that clears isPaused, and only the arrows ever set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; while it is still 0 it holds no recorded progress.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that continue can cancel whichever timer was started last.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt07.ejercicio02;
        ejercicioName = WaEnt07.ejercicio03;
        ejercicioDesc = WaEnt07.desc03;
        ejercicioGif = WaEnt07.gif03;
        ejercicioVideo = WaEnt07.video03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is buffered whole from assets; if opening or reading fails, the view simply
        // stays blank.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icono = (ImageView) view.findViewById(R.id.ejer3);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This sets the height in pixels, and it applies when the layout is next measured.
        icono.getLayoutParams().height = 100;

        // Fixed copies passed as extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Cargar la duración opcion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a whole number string or parseInt throws; for example "15" gives a 15-second
        // countdown.
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Turning the bar by 180 degrees reverses the direction it shrinks.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds gives 15000 ms.
        final long timeInMilliseconds = duration * 1000;

        ImageView pauseImage = (ImageView) view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and stops itself
                // within about 100 ms.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImage = (ImageView) view.findViewById(R.id.left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the old timer from acting after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Steps back to the previous exercise's screen, M2.
                loadFragment(new M2());
            }
        });

        ImageView rightImage = (ImageView) view.findViewById(R.id.right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the countdown and goes straight to M3.
                loadFragment(new M3());
            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early so that repeated presses while running never start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Starts from the remaining time of the last live tick; for example 9300 ms shows
                // "9" first.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(final long timeRemaining) {
                        // Pausing works by the timer cancelling itself here, within 100 ms of a
                        // flag being set; continue cancels the stored timer before restarting.
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + timeRemaining / 1000);
                            // Dividing by duration*10 turns milliseconds into what is left out of
                            // 100; with duration 15, 6000 ms becomes 6000/150 = 40.
                            int progressInt = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progressInt);
                            P3.this.timeRemaining = timeRemaining;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M3 on finish, with no whistle,
                        // speech or progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();

            }
        });


        // The initial countdown over the full duration begins as soon as onCreateView runs.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(final long timeRemaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + timeRemaining / 1000);
                    int progressInt = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progressInt);
                    P3.this.timeRemaining = timeRemaining;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish after pausing or navigating is ignored.
                if (isPaused || isCanceled) return;

                // Both the "pito" and "voz" preferences default to true when they are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before leaving, since the final tick may not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the animation only; a paused countdown stays paused.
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
        // Going to the background pauses the countdown until the user presses continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The replaced fragment is torn down, so its onDestroyView runs; commit queues the
        // transaction.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that this view's onCreateView created.
        ttsManager.shutDown();
    }
}
