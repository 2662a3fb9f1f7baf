/*
 * Runs the timed rest before the second exercise of Dia26's list. It shows that exercise's title
 * and GIF, counts Dia26.timePause seconds down on a text view and a rotated progress bar, then
 * replaces itself with M2. Every timer and button shares isPaused, isCanceled and timeRemaining. A
 * tick cancels its own timer once either flag is set; otherwise it records the time left, so the
 * continue button can start a fresh timer from that point. The left and right buttons mark the
 * screen cancelled, optionally speak a name, and swap in M1 or M2. Voice prompts and the end
 * whistle follow the "voz" and "pito" preferences, both read as on by default.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;


    /**
     * Rest length in seconds; both timers divide by it to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;


    /**
     * ejercicio0Name is the previous exercise's title, spoken when the left button goes back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by the left and right buttons and by onPause; a running
     * timer checks it on each tick and stops itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the day's shared static fields: slot 01 for the previous exercise, slot 02 for
        // this one.
        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;

        // Mostrar el detalle ejercicioName
        TextView ejer = rootView.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory and hands the bytes to the view; an
            // IOException is swallowed, so the countdown starts either way.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Image secundario
        ImageView iconImg2 = rootView.findViewById(R.id.ejer2);
        iconImg2.setImageResource(R.drawable.ic_ejercicios);
        iconImg2.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams.height is in raw pixels, not dp.
        iconImg2.getLayoutParams().height = 100;


        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Detail ejercicioName
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; nothing here clears isPaused, so on
        // return the user must press continue.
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
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia26.timePause);


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed in int and then widened; a duration of 30 gives 30000 ms.
        long millisInFuture = duration * 1000;


        // PAUSAR
        ImageView btnPausar = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer cancels itself on its next 100 ms tick,
        // and timeRemaining keeps its last value.
        btnPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // Setting isCanceled as well as isPaused keeps a late tick or finish from acting after the
        // swap to M1.
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());

            }
        });


        // Skips the rest of the pause and opens M2 at once, speaking the current exercise's name
        // as onFinish would.
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });


        // CONTINUAR
        ImageView btnCont = rootView.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so repeated presses cannot stack extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",
                        true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Inicia con el tiempo restante

                // The earlier timer is cancelled above, and a new one starts from timeRemaining.
                // Unlike the first timer, finishing here plays no whistle, speaks no name and
                // leaves the bar as it is before moving to M2.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds rounded down: 2999 ms reads as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Barra de progreso
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();


            }
        });


        // Initial countdown over the full rest, ticking every 100 ms and started once when the
        // view is built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {


            public void onTick(long millisUntilFinished) {
                // Any flag set stops this timer on its next tick, leaving timeRemaining at the
                // last unpaused value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Maps time left onto 100 down to 0: with duration 30, 30000 / 300 = 100 and
                    // 15000 / 300 = 50.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A flag set between the last tick and the finish makes this a no-op, so
                // navigation already done by a button is not repeated.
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


                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after the detail
        // screen; the countdown itself stays paused.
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
        // Leaving the screen pauses the countdown as well, so continue is needed to resume it.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is dereferenced,
     * so the fragment must still be attached.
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
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
