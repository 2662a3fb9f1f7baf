/*
 * Shows a countdown before exercise 9 of the Dia13 set. It takes title, GIF asset, description and
 * video from Dia13's static fields, then runs a CountDownTimer for Dia13.timePause seconds,
 * ticking every 100 ms to refresh a seconds label and a progress bar. When the timer finishes it
 * whistles, speaks the exercise name and loads M9; continuing after a pause also ends by loading
 * M9. Clicks never cancel the first timer directly; they set isPaused or isCanceled, which the
 * timer checks on each tick and before navigating. The left arrow goes back to
 * Dia13Exercise8Fragment and the right arrow loads M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.exercise.Dia13Exercise8Fragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M9;

/**
 * Pause screen shown before exercise 9 of Dia13. It counts down Dia13.timePause seconds, then
 * replaces itself with Dia13Exercise9Fragment. Pause and navigation stop the timers only through
 * the isPaused and isCanceled flags; continue cancels the stored one directly.
 */
public class Dia13Exercise9PauseFragment extends Fragment{

    private ProgressBar progressBar;
    /**
     * Shared by the timers and the click handlers; pause, info, both arrows and onPause set it,
     * and only continue resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so that a timer outliving the fragment replacement does nothing further.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run unpaused; it is the starting length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, so continue can cancel the previous one before starting another.
     */
    private CountDownTimer countDownTimer;

    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Whole seconds of pause; also scales the progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise 8, spoken when the left arrow returns to it.
        ejercicio0Name = Dia13.ejercicio08;
        ejercicioName = Dia13.ejercicio09;
        ejercicioDesc = Dia13.desc09;
        ejercicioGif = Dia13.gif09;
        ejercicioVideo = Dia13.video09;

        // Ejercicio 9
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] gifBytes = null;
        try {
            // Loads the whole asset named by Dia13.gif09 into a byte array for the GIF view.
            gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // The GIF stays empty if the asset can't be read
        }

        final ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Pixel height on the layout params, applied to this step's red icon on the next layout
        // pass.
        ejer9.getLayoutParams().height = 100;

        // Captured by the info listener, so the detail screen receives exercise 9's data.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it resumes only through
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as a nonzero integer: parseInt rejects anything else, and zero would make the
        // progress divisor zero.
        duration = Integer.parseInt(Dia13.timePause);

        // Progress bar and timer text
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so that progress falling from 100 to 0 drains from the other end.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int and widened; for example, "15" gives 15000 ms.
        long millisInFuture = duration*1000;

        ImageView pause = (ImageView)view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when "voz" is unset.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop
                isPaused = true;
                // Both flags keep the old timer from touching views or loading M9 after
                // Dia13Exercise8Fragment has replaced this one.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Dia13Exercise8Fragment ef9f = new Dia13Exercise8Fragment();
                loadFragment(ef9f);
            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts once the countdown has been paused by some handler.
                if (!isPaused) return;
                // Cancels the old timer directly, so that only the new one counts on.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick; pausing before any tick leaves this at 0.
                long millisInFuture = timeRemaining;

                countDownTimer = new CountDownTimer(millisInFuture , 100)  {

                    public void onTick(long millisUntilFinished) {

                        // Mientras esté corriendo el contador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds Remaining
                            textView.setText(String.valueOf(millisUntilFinished/1000));

                            // Calculate progress percentage
                            int progress = (int)(millisUntilFinished/(duration*10));
                            // Percent of the whole pause remaining; with duration 15 the divisor
                            // is 150, so 9000 ms gives 60.
                            progressBar.setProgress(progress);

                            // Tiempo restante en Milisegundos
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Loads M9 without the whistle or spoken name that the first timer's onFinish
                    // plays.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }


                }.start();

            }
        });

        // Pause countdown
        countDownTimer = new CountDownTimer(millisInFuture , 100)  {

            public void onTick(long millisUntilFinished) {

                // Mientras esté corriendo el contador
                if (isPaused || isCanceled) {
                    // A flag seen on a tick cancels this timer; timeRemaining keeps the value from
                    // the previous tick.
                    cancel();
                } else {
                    // Seconds Remaining
                    textView.setText(String.valueOf(millisUntilFinished/1000));

                    // Calculate progress percentage
                    int progress = (int)(millisUntilFinished/(duration*10));
                    // For example, duration 10 and 4500 ms left give 4500 / 100 = 45.
                    progressBar.setProgress(progress);

                    // Tiempo restante en Milisegundos
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Rechecks the flags, since they may have been set after the last tick.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito",true)){
                    // Plays only when "pito" is true or was never saved.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick may leave the bar above 0, so it is cleared before leaving.
                progressBar.setProgress(0);
                M9 fragment = new M9();
                loadFragment(fragment);

            }


        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the timer is not restarted here.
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
        // Leaving the foreground, as when the detail activity opens, stops the countdown on its
        // next tick.
        isPaused=true;
    }


    /**
     * Swaps the fragment in content_main; this needs an attached activity, so it is only called
     * from this fragment's own handlers and timers.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
