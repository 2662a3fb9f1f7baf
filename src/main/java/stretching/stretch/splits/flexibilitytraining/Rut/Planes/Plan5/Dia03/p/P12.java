/*
 * Shows the rest countdown that comes before exercise 12 of Dia03, then hands over to the M12
 * exercise fragment. onCreateView reads the exercise's name, description, GIF and video from
 * static fields of Dia03 and fills the pause layout. It then starts a CountDownTimer of
 * Dia03.timePause seconds that refreshes the timer text and progress bar every 100 ms. Buttons and
 * lifecycle callbacks reach the running timer only through the isPaused and isCanceled flags and
 * the timeRemaining field, which onTick writes and continuar reads. Skipping, or the countdown
 * ending, replaces this fragment with M11 or M12 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M12;

public class P12 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia03.timePause; it also scales the progress
     * value computed on each tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pausa, info, the skip buttons and onPause; every running timer checks it on each
     * tick. continuar clears it and ignores clicks while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set by the skip buttons just before this fragment is replaced, so a timer still ticking
     * cancels itself and its onFinish loads nothing.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that was not cancelled; continuar starts its new timer
     * from this value. It stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the previous exercise, spoken when skipping back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio11;
        ejercicioName = Dia03.ejercicio12;
        ejercicioDesc = Dia03.desc12;
        ejercicioGif = Dia03.gif12;
        ejercicioVideo = Dia03.video12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException while opening or reading the asset leaves the GIF view without content;
        // the rest of the screen is still set up.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Tints the ejer12 icon red and sets its height to 100 pixels; the view is not laid out
        // yet, so the new height applies at the first layout pass.
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;
        // Final copies captured by the info listener and sent as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia03.timePause holds a decimal
        // integer.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // The TTS engine set up here is released in onDestroyView.
        ttsManager.init(getContext());


        // For example, a pause of 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000;


        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView botonSkipLeft = view.findViewById(R.id.left);
        botonSkipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set, so the timer stops and its onFinish cannot load M12 after
                // M11 has replaced this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());
            }
        });

        ImageView botonSkipRight = view.findViewById(R.id.right);
        botonSkipRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause. The flags stop the countdown so that its onFinish
                // does not load a second M12.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                loadFragment(new M12());
            }
        });

        ImageView botonPlay = view.findViewById(R.id.continuar);
        botonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring clicks while the countdown runs keeps a second timer from starting
                // beside the first.
                if (!isPaused) return;
                // Needed because the flags are cleared just below. A stored timer that has not
                // ticked since the pause would otherwise keep running next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) cancel();
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full pause still left: with
                            // duration 20, 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this one plays no whistle and speaks no name before
                    // it loads M12.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                // Apart from continuar, which cancels the stored timer, the flags are the only way
                // to stop it. It cancels on the next tick, up to 100 ms after a flag is set, and
                // then never reaches onFinish.
                if (isPaused || isCanceled) cancel();
                    
				else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, 20000 / (20 * 10) = 100, and the value falls toward 0 as the
                    // pause runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name each default to on when the preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can arrive up to 100 ms before the end, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown is
        // paused. Only continuar restarts the timer.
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
        // Leaving the screen pauses the countdown through the flag, and returning does not clear
        // it.
        isPaused = true;
    }

    //LOADER METHOD
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main; commit schedules the change rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
