/*
 * Shows the countdown screen that comes before exercise six of day 27, taking that exercise's
 * name, description, GIF and video from static fields of Dia27 and counting down Dia27.timePause
 * seconds before replacing itself with M6. Every click handler and both timers share two flags,
 * isPaused and isCanceled. Handlers only set the flags, and a running timer checks them on each
 * 100 ms tick and cancels itself. timeRemaining carries the last ticked value into the timer that
 * Continue starts, so the countdown resumes where it stopped. Back and next swap in M5 or M6
 * through loadFragment, and the TTS engine lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M6;

public class P6 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by pause, details, back, next and onPause, and cleared only by Continue; each timer
     * reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so that a timer whose finish is still pending does not navigate
     * after the user has already left.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0l;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause length in whole seconds; onTick also uses it to scale the progress value.
     */
    private int duration;
    String ejercicioDesc,ejercicioName, ejercicioGif, ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is spoken when going back; the other four values describe
        // the upcoming exercise six.
        ejercicio0Name = Dia27.ejercicio05;
        ejercicioName = Dia27.ejercicio06;
        ejercicioDesc = Dia27.desc06;
        ejercicioGif = Dia27.gif06;
        ejercicioVideo = Dia27.video06;

        final TextView ejercicio = v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory; on IOException the view shows no animation
            // and the rest of the screen still works.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        final ImageView ejer6 = v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Marks the sixth entry of the exercise strip in red; the height of 100 is in pixels, as
        // layout params are.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;


        // The click listener below captures these final copies, taken when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout detalles = (LinearLayout) v.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details pauses both the GIF and the countdown, and the user resumes
                // with Continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);

            }
        });

        TextView entreSerie = (TextView) v.findViewById(R.id.textPausa);
        entreSerie.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia27.timePause must be a decimal integer string, or parseInt throws; it must also be
        // nonzero, because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // A half turn makes the bar's fill run from the opposite end as the countdown drains.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a pause of 20 gives 20000.
        long timerDurationInMillis = duration * 1000;


        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; the flag makes it cancel itself within one 100
                // ms tick, and timeRemaining keeps the last ticked value.
                isPaused = true;
                // Voice prompts default to on when the voz preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView backButton = (ImageView) v.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                isPaused = true;
                // Both flags are set before the swap, so the running timer stops and its finish
                // cannot load M6 after the user has gone back to M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });
        final ImageView nextButton = (ImageView) v.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Skipping the rest speaks the upcoming exercise's name, as the natural finish
                // does.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue does nothing while the countdown runs, so it cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier countdown was cancelled above, so it cannot run beside this one.
                // Pause and navigation only set the shared flags; a timer stops itself on its next
                // tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        } else {
                            // Shows whole seconds left, rounded down: 9950 ms shows 9.
                            textView.setText(String.valueOf(l / 1000));
                            // Gives the share of the pause that is left, in hundredths: with
                            // duration 20 and l = 10000, 10000 / 200 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle, speaks
                        // nothing and does not empty the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The initial countdown runs from view creation for the full pause.
        countDownTimer = new CountDownTimer(timerDurationInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    // Cancelling from inside the tick leaves timeRemaining at its last value for
                    // Continue.
                    cancel();

                    return;
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // This check keeps a paused or abandoned countdown from navigating.
                if (isPaused || isCanceled) return;
                // Whistle and voice each default to on when their preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on return; the countdown stays paused, since onPause set isPaused,
        // until Continue is pressed.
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
        // Leaving the screen, including to open the details activity, pauses the countdown so it
        // stops on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main, which ends this screen; commit is asynchronous, so
     * the caller's code after this call still runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView, so each created view gets its own TTS engine and
        // releases it here.
        ttsManager.shutDown();
    }
}
