/*
 * Runs the rest countdown that comes before exercise 15, timing Dia28.timePause seconds with a
 * text counter and a progress bar. Title, description, animation asset and video come from static
 * Dia28 fields. onCreateView binds every control and starts the first CountDownTimer. The
 * callbacks, click handlers and lifecycle hooks share isPaused, isCanceled and timeRemaining,
 * which is how pausing, resuming and navigation halt or restart the count. An uninterrupted
 * countdown, or the right arrow, swaps in M15; the left arrow returns to M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicioName is exercise 15; ejercicio0Name is exercise 14, which is read aloud when going
     * back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * When true, the running timer cancels itself on its next tick and onFinish returns; only the
     * continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so a timer that is still live cannot touch the views or load a
     * further fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last active tick, used as the length of the resumed
     * timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These Dia28 statics must be populated before the view is created, because they are read
        // here on every creation.
        ejercicio0Name=Dia28.ejercicio14;
        ejercicioName=Dia28.ejercicio15;
        ejercicioDesc= Dia28.desc15;
        ejercicioGif= Dia28.gif15;
        ejercicioVideo= Dia28.video15;
        // Final locals captured by the info listener and passed as Intent extras.
        final String titulo=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        //se carga animación del gif
        try {
            // Opens the gif by asset name; an IOException is swallowed, so a missing asset just
            // leaves the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //se carga imagen de protacción del ejercicio
        ImageView imagen= (ImageView)view.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is a raw pixel value, fixed at 100 px on every density.
        imagen.getLayoutParams().height=100;

        //eventos de click para ir a la informacion del ejercicio
        ((LinearLayout)view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the count as well, so time does not pass while the detail activity is
                // showing.
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //se mostra mensaje de preparación
        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws unless timePause is a decimal integer, and the value must be positive,
        // since onTick divides by duration * 10.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar drain toward the other side as its progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int then widened, so a 20 second pause yields 20000 ms.
        long milliseconds = duration * 1000;

        //evento de click para el boton de pausa del contador
        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No cancel call is made here; the next onTick notices the flag, cancels, and
                // leaves timeRemaining at its last active value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //evento de click para ir al anterior ejercicio
        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags first makes any pending tick stop and any late onFinish
                // return, so only M14 is loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //se leé el nombre del ejercicio anterior si esta habilitado en los settings
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });
        //evento de click para ir al siguiente ejercicio
        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // With voice enabled, reads exercise 15's name, the title of this screen, before
                // switching to M15.
                if (sharedPref.getBoolean("voz", true)) {
                    //se leé el nombre de ejercicio siguiente si esta habilitado en los settings
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        //evento de click para el boton de continuar del contador
        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts while paused, so extra taps during a running count do not create a
                // second timer.
                if (!isPaused) return;
                // Cancels the previous timer, which may not have reached its self-cancelling tick
                // yet, so only one timer updates timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    //se leé el texto de continuar si esta habilitado en los settings
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;


                // Initialize the countdown timer with the saved milliseconds and interval
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a 0 to 100 value: with duration 20, 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the current milliseconds remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or navigation that lands after the last tick still prevents the
                        // move.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        // Initial countdown of duration seconds at 100 ms ticks, started while the view is being
        // built.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 19500 ms shows as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the current milliseconds remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            public void onFinish() {
                    if (isPaused || isCanceled) return;
                    //se reproduce sonido de continuar si esta habilitado en los settings
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }

                // The pito whistle check above and this voz check are both true by default when
                // the preference was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    //se leé el nombre de ejercicio siguiente si esta habilitado en los settings
                    ttsManager.initQueue(ejercicioName);
                }

                // Bar set to empty before the transaction runs.
                progressBar.setProgress(0);
                //se lleva al fragmento del ejercicio
                loadFragment(new M15());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes; a countdown halted in onPause waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Covers leaving the screen, so the timer stops at its next tick and onFinish cannot
        // navigate.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main; this relies on getActivity() being non-null,
     * that is, on the fragment being attached.
     */
    public void loadFragment(Fragment fragment) {
        // loading fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView built for this view.
        ttsManager.shutDown();
    }
}
