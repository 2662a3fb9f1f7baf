/*
 * Runs the rest countdown shown before the third exercise of Dia23. It reads that exercise's
 * title, description, GIF and video names from Dia23's static fields and counts down
 * Dia23.timePause seconds. Each tick shows whole seconds left, sets the progress bar and saves
 * timeRemaining. The shared isPaused and isCanceled flags let pause, info, navigation and onPause
 * stop the running timer on its next tick and block its onFinish. Resume creates a new timer from
 * timeRemaining; previous, next and completion use loadFragment to place M2 or M3 in content_main,
 * with speech and whistle controlled by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M3;

public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick so a paused timer cancels itself, and checked by resume before it builds a
     * new timer.
     */
    private boolean isPaused = false;
    /**
     * Set when navigating away with previous or next, which keeps a lingering timer's onFinish
     * from loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; resume uses it as the new
     * timer's length, and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Seconds of rest from Dia23.timePause; it divides in the progress formula, so zero is not
     * allowed.
     */
    private int duration;
    private ProgressBar progressBar;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * The second exercise's name, spoken when going back to M2.
     */
    String ejercicio0Name;

    public P3() {
        // Required empty public constructor
    }

    @SuppressLint({"DefaultLocale", "UseCompatLoadingForDrawables"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio02;
        ejercicioName = Dia23.ejercicio03;
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo = Dia23.video03;

        TextView tvTitulo = (TextView) view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Loads the full GIF asset into a byte array; an IOException is ignored, leaving the
            // view without animation.
            byte[] gifBYteImage = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            //GifImageView pasa los byte a un gif y lo muestra
            gifImageView.setBytes(gifBYteImage);
            //inicia la animación del gif
            gifImageView.startAnimation();
        } catch (
                IOException ex) {
        }

        // Tints the ejer3 icon with colorRojo and fixes its height at 100 pixels, as P2 does with
        // ejer2.
        ImageView iv = (ImageView) view.findViewById(R.id.ejer3);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        iv.getLayoutParams().height = 100;

        // Captured by the info listener below, so DetailActCls receives the values held when the
        // view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Pausing before opening the detail screen keeps the rest from expiring while it is
            // shown; the play button resumes afterwards.
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView tvPausa = (TextView) view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half turn makes the bar empty from the other end as its value drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening: duration 20 gives 20000 ms. The parseInt above throws
        // NumberFormatException on a non-numeric timePause.
        long durationInMillis = duration * 1000;

        ImageView pausFab = view.findViewById(R.id.pausa);
        pausFab.setOnClickListener(new View.OnClickListener() {  // Pausar   ///
            public void onClick(View v) {
                // Pausar el contador cuando se haga clic en el botón
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer cancels itself within one 100 ms tick,
                // keeping timeRemaining as last saved.
                isPaused = true;

                //Si Tts está activado lee el texto de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });
        ImageView volverFab = view.findViewById(R.id.left);
        volverFab.setOnClickListener(new View.OnClickListener() {  // anterior   ///
            public void onClick(View v) {

                // Setting both flags first means the current timer stops on its next tick and its
                // onFinish returns rather than loading M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, which matches the M2 fragment loaded
                    // next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ImageView nextbtn = view.findViewById(R.id.right);
        nextbtn.setOnClickListener(new View.OnClickListener() {  // siguiente   ///
            public void onClick(View v) {

                // Same flag handling as the previous button; the current exercise's name is spoken
                // and M3 is loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }});
        ImageView playFab = view.findViewById(R.id.continuar);
        playFab.setOnClickListener(new View.OnClickListener() {  // reanudar   ///
            public void onClick(View v) {
                // Ignored while running, so only one resumed timer can exist per pause.
                if (!isPaused) return;
                // Cancels any earlier timer before replacing the reference, so two timers never
                // tick together.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume starts a new timer from timeRemaining; the earlier one is cancelled
                // above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining percentage: millis / (duration*10) equals
                            // millis*100 / (duration*1000). With duration 20 and 5000 ms left,
                            // 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This timer moves on to M3 with no whistle or spoken name, unlike the
                        // first one.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Declaración del timer --------------------------------------------
        countDownTimer = new CountDownTimer(durationInMillis, 100) {    //  tiempo del contador      ///

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved each tick so a later resume restarts from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Ticks never restart a timer; a stopped one stays stopped until resume makes
                    // a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // Blocks sounds and navigation if a pause or exit happened after the final tick.
                if (isPaused || isCanceled) return;
                // What to do after the countdown timer has finished
                // Sonido de "pito" de escape o temporizado:
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());  // sonido pito
                }
                // Leer el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Cargar el siguiente ejercicio
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF resumes on return, but the countdown does not, since onPause left isPaused set.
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
        // Pausing with the lifecycle means the timer cancels on any tick after the fragment leaves
        // the screen.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back-stack entry; getActivity() must be
     * non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech manager built in onCreateView; a recreated view builds another.
        ttsManager.shutDown();
    }

}
