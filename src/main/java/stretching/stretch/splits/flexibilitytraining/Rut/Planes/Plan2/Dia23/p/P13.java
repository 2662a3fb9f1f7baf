/*
 * Counts down a rest of Dia23.timePause seconds before the exercise described by Dia23's entries
 * numbered 13, then swaps itself for M13 in content_main. onCreateView builds the screen, starts a
 * CountDownTimer that writes seconds left, a progress value and timeRemaining on every tick, and
 * attaches the button listeners. Pause, the info panel and onPause set isPaused, and the arrows
 * also set isCanceled and load M12 or M13. Either flag makes the running timer cancel itself on
 * its next tick. Continue replaces it with a new timer starting from timeRemaining. Voice cues and
 * the whistle depend on the "voz" and "pito" preferences, both true when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the preceding exercise, announced when going back to M12; the rest belong
     * to the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Rest length in seconds; 1000 times it gives the starting milliseconds and 10 times it the
     * progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * A fresh instance per view, released in onDestroyView.
     */
    private TTSManager ttsManager = null;

    // Variables para manejar la pausa y reanudación
    private boolean isPaused = false;
    /**
     * Raised only by the arrows so that a pending finish cannot load M13 after the fragment has
     * already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; it is the starting point of the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Held so that continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from Dia23's static fields when the view is created.
        ejercicio0Name =
                Dia23.ejercicio12;
        ejercicioName =
                Dia23.ejercicio13;
        ejercicioDesc =
                Dia23.desc13;
        ejercicioGif =
                Dia23.gif13;
        ejercicioVideo =
                Dia23.video13;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is loaded from assets as a byte array; an IOException is ignored and leaves
            // the view blank.
            byte[] gifByteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifByteArray);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the thirteenth indicator with a red SRC_IN tint and a height of 100 pixels.
        ImageView imgSelect = view.findViewById(R.id.ejer13);
        imgSelect.setImageResource(R.drawable.ic_ejercicios);
        imgSelect.setColorFilter(
                ContextCompat.getColor(getContext(),R.color.colorRojo),
                PorterDuff.Mode.SRC_IN
        );
        imgSelect.getLayoutParams().height = 100;

        // Final copies captured by the click listener and sent as the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout detailPage = view.findViewById(R.id.info);
        detailPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The countdown is paused before DetailActCls opens and only resumes through
                // continue.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif", g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Comprobar si el sonido está activado
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty in the reverse direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir a milisegundos
        long millisInFuture = duration * 1000;


        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Cancellation happens in the next onTick, which sees the flag; timeRemaining
                // stays at the last tick's value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting isCanceled as well stops the timer and keeps its onFinish from loading
                // M13 over M12.
                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M12 myFragment = new M12(); // Crea una instancia del fragmento
                loadFragment(myFragment); // Carga el fragmento
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M13 myFragment = new M13(); // Crea una instancia del fragmento
                loadFragment(myFragment); // Carga el fragmento
            }
        });

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated presses cannot start parallel timers.
                if (!isPaused) return;
                // Cancelled here because the paused timer may not have reached a tick yet.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;

                // Mecanismo para volver a poner en marcha la cuenta atrás...

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Repeats the first timer's tick logic, starting from timeRemaining.
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            this.cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the full rest: with duration 20,
                            // 12000 ms left gives 12000 / 200 = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Loads M13 only if the resumed countdown ran out uninterrupted.
                        if (isPaused || isCanceled) return;

                        M13 myFragment = new M13(); // Crea una instancia del fragmento

                        loadFragment(myFragment); // Carga el fragmento
                    }
                }.start();

            }
        });

        // Initial countdown over the whole rest; a timePause of 20 gives 20000 ms and a first
        // label of 20.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    this.cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Skips navigation if a pause or arrow press came before any tick could cancel the
                // timer.
                if (isPaused || isCanceled) return;

                // The whistle follows "pito" and the spoken name of the next exercise follows
                // "voz", both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Set to zero explicitly because the last tick's integer division leaves a value
                // above zero.
                progressBar.setProgress(0);

                M13 myFragment = new M13(); // Crea una instancia del fragmento

                loadFragment(myFragment); // Carga el fragmento
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible; onStop stops it again.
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
        // Moving away from the screen pauses the countdown, and continue is needed to resume it.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main for the given fragment, used by both arrows and both
     * timers.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine, because onCreateView creates a new TTSManager every time.
        ttsManager.shutDown();
    }
}
