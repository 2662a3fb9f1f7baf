/*
 * Runs the timed rest screen that leads into exercise eight of Dia10. onCreateView reads the
 * exercise texts and the pause length from static fields on Dia10 and shows the title and asset
 * GIF. It then starts a CountDownTimer that updates a seconds label and a progress bar every 100
 * ms. The click listeners and lifecycle callbacks share the isPaused and isCanceled flags and
 * timeRemaining with the timer callbacks: a flagged timer cancels itself, and continue starts a
 * new one from the saved remainder. Finishing the count or tapping an arrow calls loadFragment to
 * swap content_main to M7 or M8.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M8;

public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from Dia10.timePause. It sets the timer length and is
     * also the divisor for the progress value, so it must be positive.
     */
    private int duration;
    /**
     * These flags are read only inside onTick and onFinish. Setting either does not stop a timer at
     * once: the timer cancels itself on its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the length continue resumes from. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting. Continue replaces it after cancelling the old one.
     */
    private CountDownTimer countDownTimer;


    /**
     * Name spoken when the left arrow goes back to M7. The four fields below describe the exercise
     * whose title and GIF this screen shows.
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
        // The values are read from static fields on Dia10 each time the view is created.
        ejercicio0Name = Dia10.ejercicio07;
        ejercicioName = Dia10.ejercicio08;
        ejercicioDesc = Dia10.desc08;
        ejercicioGif = Dia10.gif08;
        ejercicioVideo = Dia10.video08;

        TextView titleView = (TextView) root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);


        gifImageView = (GifImageView)root.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is swallowed and no bytes are set
        // on the view. The rest of the screen still builds.
        try {

            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException e){}

        ImageView logo = root.findViewById(R.id.ejer8);
        logo.setImageResource(R.drawable.ic_ejercicios);
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A raw pixel height, not dp, written straight into the inflated view's layout params.
        logo.getLayoutParams().height=100;

        // Final copies snapshot the values at this point for the info listener to capture.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        /**
         * boton de INFO
         */
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. Returning does not resume it, because
        // only the continue button starts a new timer.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar draw its fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // This engine is released in onDestroyView, so each created view gets its own.
        ttsManager.init(getContext());

        // The product is computed in int and only then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long durationInMillis = duration*1000;

        ImageView imageView = (ImageView)root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Speech plays unless the voz preference is stored as false. A missing key counts
                // as true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = root.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running timer cancel on its next tick and stops its
                // onFinish from loading a second fragment.
                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Replaces this fragment in content_main with a new M7.
                loadFragment(new M7());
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
                loadFragment(new M8());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the count is running, so a second press cannot start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;
                // The earlier timer is cancelled above, so only this one keeps counting.

                // Reiniciar el contador con la duracion que quedo
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar el contador si se lo indica
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same scale as the first timer, measured against the
                            // full duration. As a result, the bar picks up where it stopped rather
                            // than refilling.
                            int theProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(theProgress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed count ends by loading M8 straight away, without the whistle or
                        // spoken name that the first timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, with a tick every 100 ms.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Pausar el contador si se lo indica
                } else {
                    // Seconds are truncated. For example, 15900 ms left shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration*10 gives a percentage of the whole pause.
                    // For example, with 30 s and 15000 ms left, 15000 / 300 = 50.
                    int theProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(theProgress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled count does nothing here, so leaving by an arrow loads only
                // the arrow's fragment.
                if (isPaused || isCanceled) return;

                // The whistle follows the same rule as speech: it plays unless pito is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick leaves the bar a little above zero, so it is cleared here before
                // moving on.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }

        }.start();



        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays paused until continue is tapped.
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
        // Raising the flag makes the timer cancel itself on its next tick while the fragment is
        // not in front.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main. commit schedules the swap rather than
        // running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the init call in onCreateView.
        ttsManager.shutDown();
    }
}
