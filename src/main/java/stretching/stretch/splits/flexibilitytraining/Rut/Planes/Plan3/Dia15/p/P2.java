/*
 * Shows the rest countdown that comes before the second exercise of Dia15. The screen holds the
 * exercise title, its GIF from the app's assets, and controls to pause, resume, go back, skip
 * ahead or open details. onCreateView reads the exercise data from Dia15's static fields, wires
 * the buttons and starts a CountDownTimer of Dia15.timePause seconds that ticks every 100 ms. The
 * buttons set the shared isPaused and isCanceled flags, each tick reads them and cancels itself,
 * and Continue starts a fresh timer from timeRemaining. When a timer finishes unpaused, the
 * fragment replaces itself with M2 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M2;

public class P2 extends Fragment {
    String ejercicio0Name; // Para radio voz y previus
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it sets the total time in ms and also divides every progress
     * calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; //Pausa detiene el progress
    private boolean isCanceled = false; //si cancelo el progresbar
    private long timeRemaining = 0; // tiempo restante de la pausa en ms
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes exercise 01's name, which the previous arrow speaks, while the
        // other four fields come from exercise 02.
        ejercicio0Name = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc = Dia15.desc02;
        ejercicioGif = Dia15.gif02;
        ejercicioVideo = Dia15.video02;
        TextView eje = root.findViewById(R.id.titulo);
        eje.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The asset is read whole into memory and handed to the GIF view; if it cannot be
            // opened, the IOException is dropped and the view stays without frames while the rest
            // of the screen still works.
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ej = root.findViewById(R.id.ejer2);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 icon red and makes it 100 px tall.
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Final locals hold the values as they are at creation time; the listener below captures
        // them and sends them to DetailActCls as extras under titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown the same way the pause button does, so
                // after returning the timer stays stopped until Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(),DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        // Each created view gets its own TTSManager, which onDestroyView releases.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, e.g. 15 s gives 15000 ms.
        long tiempoPausa = duration * 1000; // ms
        final ImageView pausar = root.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the running timer cancels itself on its next tick,
                // about 100 ms later at most, and timeRemaining keeps the last value stored.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView previus = root.findViewById(R.id.left);
        previus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused stops both onTick and onFinish of the
                // running timer from acting once the fragment is replaced; previous speaks the
                // earlier exercise's name and goes to M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next speaks this exercise's name and moves to M2 at once instead of waiting for
                // the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so taps while it runs
                // cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // restore time remaining countdown
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            // Integer division truncates the seconds shown, so 2900 ms displays 2
                            // and the final second displays 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration × 10) gives the share of the pause still left out
                            // of 100: with duration 15, 7500 ms / 150 = 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            //store time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Continue cancels the timer kept in countDownTimer. Otherwise the only way to stop one is
        // the isPaused and isCanceled flags, read on every 100 ms tick.
        countDownTimer = new CountDownTimer(tiempoPausa, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // A pause or skip that lands after the last tick still keeps the finish from
                // navigating.
                if (isPaused || isCanceled) return;

                // Whistle and voice are on by default when the "pito" or "voz" preference has
                // never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts again, even if the countdown is still
        // paused.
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
        // Leaving the screen pauses the countdown through the same flag, so it does not run on in
        // the background and waits for Continue afterwards.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the activity's content_main container; commit schedules
        // the transaction rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
