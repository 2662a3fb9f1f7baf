/*
 * Drives the countdown rest that comes before exercise nine of Dia10. While the view is created,
 * it takes the exercise name, description, GIF and video from static Dia10 fields, plays the GIF,
 * and starts a 100 ms CountDownTimer that refreshes a seconds label and a progress bar. The button
 * listeners, onPause and both timers coordinate through isPaused, isCanceled and timeRemaining.
 * Any handler can stop the count, and only the continue button restarts it. Reaching zero or
 * tapping an arrow hands control to M8 or M9 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, taken from Dia10.timePause. It fixes the first timer's length and
     * scales every progress value, so it has to be greater than zero.
     */
    private int duration;
    /**
     * Raised by info, pause, the arrows and onPause, and cleared only by continue. Timer callbacks
     * check it on every tick and on finish.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer for a screen being left can never load a fragment itself.
     */
    private boolean isCanceled = false;
    /**
     * The remainder saved by the last tick that ran unpaused. Until then it is 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    /**
     * Spoken when the left arrow returns to M8. The next four fields hold the current exercise's
     * title, text, GIF asset path and video extra.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Dia10's static fields are read again on every view creation.
        ejercicio0Name = Dia10.ejercicio08;
        ejercicioName = Dia10.ejercicio09;
        ejercicioDesc = Dia10.desc09;
        ejercicioGif = Dia10.gif09;
        ejercicioVideo = Dia10.video09;

        TextView titleView = (TextView) root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);


        gifImageView = (GifImageView)root.findViewById(R.id.gifImageView);
        try {

            // The whole asset is read into memory. A failed open or read leaves the view empty and
            // is otherwise ignored.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException e){}

        ImageView logo = root.findViewById(R.id.ejer9);
        logo.setImageResource(R.drawable.ic_ejercicios);
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This sets a pixel height on the inflated view's params, not a dp height.
        logo.getLayoutParams().height=100;

        // These locals capture the current values for the anonymous info listener.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        /**
         * boton de INFO
         */
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Pausing before startActivity means the count stays stopped after the detail screen
        // closes, until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView withDrawableText = root.findViewById(R.id.textPausa);
        withDrawableText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must hold a plain integer, otherwise parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill runs from the other end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Shut down again in onDestroyView.
        ttsManager.init(getContext());

        // The multiplication happens in int before widening. For example, 45 seconds becomes 45000
        // ms.
        long durationInMillis = duration*1000;

        ImageView imageView = (ImageView)root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The pause announcement plays unless voz is saved as false, since the default is
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = root.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags together stop a live timer at its next tick and block its onFinish,
                // leaving navigation to this handler alone.
                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView siguiente = root.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Swaps content_main to a new M9, the same target the finished countdown uses.
                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless something has paused the count. This keeps a single
                // timer alive.
                if (!isPaused) return;
                // The old timer is stopped before the flags are cleared, because it would
                // otherwise keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;

                // Reiniciar el contador con la duracion que quedo
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar el contador si se lo indica
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is measured against the full duration, not the resumed
                            // length. With 45 s and 9000 ms left, 9000 / 450 = 20.
                            int theProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(theProgress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed count runs out, it moves to M9 with no whistle or
                        // announcement.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // This count begins immediately on view creation and ticks every 100 ms.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Pausar el contador si se lo indica
                } else {
                    // Integer division drops the fraction. For example, 44999 ms left shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int theProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(theProgress);
                    // Saved only on unpaused ticks, so a resume can start up to one tick interval
                    // from the actual stop.
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Returning early keeps a stopped timer from navigating after an arrow or pause.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    // Plays unless the pito preference is saved as false.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared because the final tick does not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }

        }.start();



        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on start, but the timer does not.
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
        // Marking the fragment paused stops the count while it is off screen. Continue is the only
        // way back.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The swap into content_main runs once the committed transaction executes, not during this
        // call.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created for this view.
        ttsManager.shutDown();
    }
}
