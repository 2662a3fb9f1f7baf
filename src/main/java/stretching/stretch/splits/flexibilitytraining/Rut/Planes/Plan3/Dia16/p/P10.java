/*
 * Runs the rest countdown shown before the exercise stored in Dia16.ejercicio10, on the shared
 * pause layout with that exercise's title and looping asset animation. A 100 ms CountDownTimer
 * counts down Dia16.timePause seconds and updates a number and a progress bar. The button
 * listeners and onPause never stop the timer directly; they set the isPaused and isCanceled flags,
 * and the timer cancels itself on its next tick. timeRemaining keeps the last running tick so the
 * continue button can start a new timer from that point. When the countdown ends or the right
 * arrow is pressed, loadFragment swaps in a new M10; the left arrow swaps in M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M9;

public class P10 extends Fragment {

    /**
     * These five strings are copied from Dia16 statics in onCreateView and are read later by the
     * listeners and the timer callbacks.
     */
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Pause length in seconds, parsed once from Dia16.timePause; it also serves as the divisor in
     * the progress calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * isPaused is set by pause, info, both arrows and onPause, and cleared only by continue;
     * isCanceled is set only by the arrows, which leave this screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last tick that ran while not paused; it stays 0 until
     * the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous entry's name, which the left arrow speaks before going back.
        ejercicio0Name = Dia16.ejercicio09;
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif = Dia16.gif10;
        ejercicioVideo = Dia16.video10;

        TextView ejercicioTitulo = contentView.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);



        gifImageView = contentView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory; on IOException the view gets no bytes and setup
            // continues without animation.
            byte[] video = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(video);
            gifImageView.startAnimation();

        } catch (IOException eEj01) {
        }



        ImageView ejer10 = contentView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // The red tint marks this step's icon; its height is then set on the existing layout
        // params in raw pixels.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        int pixels = 100;
        params.height = pixels;

        // Locals hold the values the anonymous info listener captures for the detail screen
        // extras.
        String pdf = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = contentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                gifImageView.stopAnimation();


                // Pausing here makes the running timer cancel itself, so the rest does not run out
                // while the detail screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", pdf);
                intent.putExtra("desc",desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textViewCabecera = contentView.findViewById(R.id.textPausa);
        textViewCabecera.setText(R.string.preparate);



        // Preferences "voz" (speech) and "pito" (whistle) are read with a default of true, so both
        // are on until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause holds an integer; with "30", duration is
        // 30 and timer below is 30000 ms.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = contentView.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so its decreasing progress shrinks from the
        // opposite end.
        progressBar.setRotation(180);
        textView = contentView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened to long.
        long timer = duration * 1000;

        ImageView pausa = contentView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView left = contentView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick and make any onFinish
                // return early, so no second fragment load follows this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());

            }
        });


        ImageView right = contentView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());

            }
        });

        ImageView pausado = contentView.findViewById(R.id.continuar);
        pausado.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Continue does nothing unless paused, so repeated presses cannot stack running
                // timers.
                if (!isPaused) return;
                // Cancels the previous timer, which may still be running if no tick has seen the
                // flags yet.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer starts from the saved timeRemaining. Its onFinish loads M10 with
                // no whistle or spoken name, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only the continue button stops this timer from outside, so it stops
                        // itself on the first tick after pause, info or an arrow sets a flag.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full pause: with duration 30 and
                            // 15000 ms left, 15000 / 300 gives 50, and a full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // This first timer starts as soon as the view is created and covers the whole pause.
        countDownTimer = new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns without sound or navigation if the screen was paused or left just before
                // the countdown ended.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is set to zero because the last tick usually still shows a small value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();


        gifImageView.stopAnimation();



        // Leaving the foreground, for example when the detail activity opens, pauses the countdown
        // through the shared flag.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main; getActivity() must be non-null, so this works only
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView, once per view.
        ttsManager.shutDown();
    }
}
