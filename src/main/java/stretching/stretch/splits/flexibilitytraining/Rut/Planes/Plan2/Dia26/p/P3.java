/*
 * Runs the timed rest before the third exercise of Dia26's list, showing its title and GIF while a
 * countdown of Dia26.timePause seconds drains a text view and a rotated progress bar. When the
 * countdown ends it whistles and speaks the name if enabled, then replaces itself with M3. The
 * timers and buttons coordinate only through isPaused, isCanceled and timeRemaining: setting a
 * flag makes the active timer cancel itself on its next tick, and continue resumes from the stored
 * remainder with a new timer. The left button returns to M2 and the right one jumps ahead to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;


    /**
     * Seconds of rest, parsed once in onCreateView and used by both the start value and the
     * progress scaling.
     */
    private int duration;
    private SharedPreferences sharedPref;


    /**
     * Holds the previous exercise's title, announced when the left button goes back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Any true value stops the active timer at its next tick and turns its onFinish into a no-op.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that ran unpaused, so after a pause it is the last time shown on
     * screen.
     */
    private long timeRemaining = 0;
    /**
     * Tracks whichever timer was started last, the initial one or one from continue.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Slot 02 supplies the previous exercise and slot 03 the one this rest leads into.
        ejercicio0Name = Dia26.ejercicio02;
        ejercicioName = Dia26.ejercicio03;
        ejercicioDesc = Dia26.desc03;
        ejercicioGif = Dia26.gif03;
        ejercicioVideo = Dia26.video03;

        // Mostrar el detalle ejercicio
        TextView ejer = rootView.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into a byte array before the view decodes it; a missing
            // asset only leaves the view blank.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Image secundario
        ImageView iconImg3 = rootView.findViewById(R.id.ejer3);
        iconImg3.setImageResource(R.drawable.ic_ejercicios);
        iconImg3.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, since LayoutParams.height is in pixels.
        iconImg3.getLayoutParams().height = 100;


        // Copied into finals for capture by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Detail ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown, so after coming back the user must
        // press continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not a whole number string.
        duration = Integer.parseInt(Dia26.timePause);


        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar fill from its opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts seconds to milliseconds in int arithmetic: 20 becomes 20000.
        long millisInFuture = duration * 1000;


        // PAUSAR
        ImageView btnPausar = rootView.findViewById(R.id.pausa);
        // The speech prompt is queued only when "voz" is on; the timer stops itself on its next
        // tick.
        btnPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Sonido desc pausa
                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });


        // Both flags are set before the swap so the old timer neither updates a detached view nor
        // loads M3 afterwards.
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());

            }
        });


        // Jumps straight to M3, announcing the upcoming exercise's name when "voz" is on.
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });


        // CONTINUAR
        ImageView btnCont = rootView.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does nothing while the countdown is running, so presses never create a second
                // timer.
                if (!isPaused) return;
                // Cancelling here also covers a pause whose timer has not yet ticked to cancel
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // The earlier timer is cancelled above, and this one continues from
                // timeRemaining. On finishing it goes straight to M3, with no whistle, no spoken
                // name and no reset of the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction: 4900 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);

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


        // Full-length countdown started from onCreateView with 100 ms ticks.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {


            public void onTick(long millisUntilFinished) {
                // A timer that sees either flag cancels itself instead of updating the view.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Divides by duration * 10 to scale to 100 down to 0: for 20 seconds, 20000 /
                    // 200 = 100 and 5000 / 200 = 25.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Returning early here prevents a second navigation after a button has already
                // swapped fragments.
                if (isPaused || isCanceled) return;


                // Pitidos
                if (sharedPref.getBoolean("pito",
                        true)) {
                    SoundPool.playWhistle(getContext());

                }


                // Nombre del ejercicio
                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                // Empties the bar before M3 replaces this screen.
                progressBar.setProgress(0);

                loadFragment(new M3());

            }
        };
        // Keeps the started timer so continue can cancel it.
        countDownTimer = timer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on return to the screen; the countdown resumes only through
        // continue.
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
        // Backgrounding the app pauses the countdown, which stays paused until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; needs an attached fragment since getActivity()
     * is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().
                        getSupportFragmentManager().
                        beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine that onCreateView created for this view.
        ttsManager.shutDown();
    }


}
