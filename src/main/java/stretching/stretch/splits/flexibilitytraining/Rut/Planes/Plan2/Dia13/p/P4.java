/*
 * Runs a timed rest screen before the routine's fifth step. It loads that step's title,
 * description, GIF asset and video from static fields of Dia13, plays the GIF, and starts a
 * countdown that redraws a seconds label and a progress bar every 100 ms. When the countdown ends
 * unpaused, it may whistle and speak the step name, depending on the "pito" and "voz" preferences,
 * and then swaps itself for M4. The pause, info, previous, next and continue controls all work
 * through the shared isPaused and isCanceled flags, which every tick checks so a running timer
 * cancels itself. The timeRemaining field carries the last ticked value so continue can resume
 * from it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M4;

public class P4 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia13.timePause; it also sets the divisor for the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name taken from Dia13.ejercicio03 and spoken only when the previous control is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; once this or isCanceled is true, a running timer
     * cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next controls, so that a timer still queued neither touches
     * views nor navigates.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here, so it can
     * trail the true remainder by up to one 100 ms tick. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    public P4(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 04 fields describe this screen; the 03 name is read only for the previous control's
        // speech.
        ejercicio0Name = Dia13.ejercicio03;
        ejercicioName = Dia13.ejercicio04;
        ejercicioDesc = Dia13.desc04;
        ejercicioGif = Dia13.gif04;
        ejercicioVideo = Dia13.video04;

        TextView tituloClas = (TextView) view.findViewById(R.id.titulo);
        tituloClas.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the exception is swallowed and the screen shows
        // without animation.
        try {
            byte[] bytes = IOUtils.toByteArray(
                    getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights this step's indicator (ejer4) with the exercise icon tinted red and a height
        // of 100 pixels.
        final ImageView img = (ImageView) view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies so the info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById((R.id.info));
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Opening the detail screen counts as a pause. The flag stops the timer at its
                // next tick, and onPause keeps it set, so on return the countdown stays stopped
                // until continue is pressed.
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

        TextView textPause=(TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "10" gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausar=(ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only stops the GIF and sets the flag; the timer notices on its next tick and
                // cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior=(ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the replace so the pending timer ends silently instead
                // of navigating a second time.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        ImageView siguiente=(ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar=(ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so taps while the countdown runs cannot start a second
                // timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the saved timeRemaining; unlike the first timer, finishing this one
                // moves to M4 without whistle or speech.
                final CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long segundo = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(segundo));
                            // Uses the same scale as the first timer, so the bar continues from
                            // where it stopped.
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

                        loadFragment(new M4());

                    }
                };

                activeTimer = countDownTimer.start();

            }
        });



        // The first countdown starts as soon as the view is built, covering the full duration.
        final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long segundo = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(segundo));
                    // Maps the remaining time onto 100 down to 0: with duration 10, 10000 ms gives
                    // 100 and 5000 ms gives 5000 / 100 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved so the continue control can restart from this point.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that happened after the last tick still blocks the whistle,
                // speech and navigation here.
                if (isPaused || isCanceled) return;
                // Both whistle and voice default to on when the preference has never been stored.
                boolean pito = sharedPref.getBoolean("pito", true);
                if(pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };

        activeTimer = countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused
        // until continue.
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
        // Leaving the screen pauses the countdown as well, so it cannot run out and navigate while
        // hidden.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; the fragment must still be
     * attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a fresh one is created each time the
        // view is rebuilt.
        ttsManager.shutDown();
    }

}
