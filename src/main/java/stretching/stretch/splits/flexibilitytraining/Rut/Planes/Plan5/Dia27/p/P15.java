/*
 * Counts down the rest before Dia27's exercise 15, showing its title and looping GIF. When
 * Dia27.timePause seconds run out it plays a whistle, speaks the exercise name and puts M15 in
 * content_main in its place. Controls let the user pause, resume from the remaining time, view the
 * exercise in DetailActCls, or leave at once for M14 or M15. Click handlers and onPause only raise
 * the isPaused and isCanceled flags, and each timer checks them every tick and cancels itself,
 * with timeRemaining recording where a resume should start.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicio0Name names the exercise before this one and is spoken only on going back; the rest
     * describe exercise 15 for the title, GIF and details screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Seconds of rest, used both for the timer length and as the scale for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read only inside the timers' onTick and onFinish. A running timer
     * cancels itself on the first tick after either one is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable de control para cancelar el temporizador
    private long timeRemaining = 0; // Tiempo restante del temporizador
    /**
     * Tracks the most recently started timer so continuar can cancel it and never leave two timers
     * driving the view.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from Dia27's static fields when the view is created.
        ejercicio0Name = Dia27.ejercicio14;
        ejercicioName = Dia27.ejercicio15;
        ejercicioDesc = Dia27.desc15;
        ejercicioGif = Dia27.gif15;
        ejercicioVideo = Dia27.video15;

        // Final locals that the info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // An IOException while loading the asset is swallowed, leaving the GIF view blank and the
        // countdown unaffected.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The 100 pixel height is written into the params before first layout, so no further
        // layout request is needed.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Stops the GIF and marks the countdown paused before opening details; on return it stays
        // paused until continuar.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain decimal integer; the value is
        // seconds.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value drains the bar the other way.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTSManager per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds of rest becomes 30000 ms here.
        final long totalMillis = duration * 1000;

        ImageView back = view.findViewById(R.id.pausa);
        // The timer is not cancelled here; it sees isPaused on its next tick, cancels itself and
        // keeps the last timeRemaining.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice output is on by default; only a saved false for "voz" silences it.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Raising both flags makes the running timer cancel itself and skip its onFinish, so it
        // can't later swap M14 out for M15.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());

            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        // Ends the rest early and shows M15, speaking the exercise name first.
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps a single timer running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues with the saved timeRemaining; when done it loads M15 directly,
                // skipping the whistle and announcement.
                CountDownTimer timerContinue = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Yields percent of rest remaining: duration 20 makes the divisor 200,
                            // so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante

                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());

                    }
                };

                countDownTimer = timerContinue.start();

            }
        });

        // Initial countdown over the full rest, started right after construction.
        CountDownTimer timer = new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante

                } else {
                    cancel(); // Cancelar el temporizador
                }
            }

            public void onFinish() {
                // Returns early so a stopped countdown never changes the screen.
                if (isPaused || isCanceled) return;
                // Whistle unless "pito" was saved as false, then announce exercise 15, empty the
                // bar and load M15.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };

        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown still needs continuar after a pause.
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
        // Stopping on leave ensures no fragment transaction fires while the screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps content_main's fragment; requires an attached activity, as getActivity() is null
     * otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // Cargamos el fragmento con los datos.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down this view's TTSManager, created in onCreateView.
        ttsManager.shutDown();
    }
}
