/*
 * Runs the rest break before the eleventh exercise of the WaEnt04 set. It shows that exercise's
 * name and GIF with a get-ready text, and counts down WaEnt04.timePause seconds. The click
 * handlers and both timers share isPaused, isCanceled, timeRemaining and countDownTimer: a pause
 * makes the live timer cancel itself on its next tick, and continuar starts a new one from the
 * saved remaining time. An unpaused finish or the right arrow replaces the fragment with a new
 * M11; left replaces it with a new M10. Voice prompts and the whistle follow the "voz" and "pito"
 * preferences, both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.p;

import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.WaEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.w.M11;

public class P11 extends Fragment {

    /**
     * Break length in whole seconds; also the divisor base for the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView ;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Name of the upcoming exercise. It is shown as the title and spoken on right or at the end of
     * the first timer.
     */
    String ejercicioName;
    /**
     * Name of the previous exercise, spoken when left goes back to M10.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Raised by pausa, info, left, right and onPause. Every tick cancels its timer while this is
     * true, and continuar does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right, so the running timer stops and its onFinish returns early rather
     * than navigating a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; becomes the length of a resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * The timer that continuar cancels before it starts a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static WaEnt04 fields select the previous (10) and current (11) exercise for this
        // break.
        ejercicio0Name = WaEnt04.ejercicio10;
        ejercicioName = WaEnt04.ejercicio11;
        ejercicioDesc = WaEnt04.desc11;
        ejercicioGif = WaEnt04.gif11;
        ejercicioVideo = WaEnt04.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read whole into memory. An IOException is swallowed, so the view
            // still builds, only without animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer03 = view.findViewById(R.id.ejer11);
        // Marks this step's indicator with the exercise icon. SRC_IN keeps the icon's shape and
        // paints it in colorRojo.
        ejer03.setImageResource(R.drawable.ic_ejercicios);
        ejer03.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer03.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown, so the break cannot run out while DetailActCls
        // is shown; continuar resumes it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be an integer string, or Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(WaEnt04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int arithmetic before widening to long; 20 s gives 20000.
        final long millisInFuture= duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cannot also move on
                // to M11.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // The next exercise is announced by name when the break is skipped.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the timer runs are ignored, so two timers never update the same
                // views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A resumed timer that reaches zero goes straight to M11, skipping the whistle,
                // voice prompt and progress reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Progress as a percentage of the break. With duration 20, 5000 ms
                            // left gives 5000 / (20 * 10) = 25.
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

                        M11 fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        } );

        // The first timer starts as soon as the view is created, over the full break length.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress= (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled timer must not advance the workout.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                };
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared just before the switch to M11.
                progressBar.setProgress(0);

                M11 fragment = new M11();
                loadFragment(fragment);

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
        // Losing the foreground pauses the break; the timer cancels itself on its next tick, and
        // continuar resumes it.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. Commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; each new view makes its own.
        ttsManager.shutDown();
    }

}
