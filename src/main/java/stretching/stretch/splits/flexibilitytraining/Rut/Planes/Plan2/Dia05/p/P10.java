/*
 * Runs the rest countdown shown before the exercise named by Dia05.ejercicio10: it shows that
 * exercise's title and looping GIF, counts down Dia05.timePause seconds on a text view and a
 * progress bar, then replaces itself with an M10 fragment. Button listeners and timer callbacks
 * coordinate through the shared isPaused and isCanceled flags. A pause, a navigation or onPause
 * sets them, and the running timer then cancels itself on its next tick. Continuar builds a fresh
 * timer from timeRemaining, which each accepted tick updates. Spoken cues go through a TTSManager
 * created in onCreateView and shut down in onDestroyView, and play only when the "voz" preference
 * allows.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M9;

public class P10 extends Fragment {
    private SharedPreferences sharedPref ;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds the preceding exercise's name (Dia05.ejercicio09) and is only spoken
     * when going back; the other four describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Written by listeners and lifecycle calls, read by both timers' onTick and onFinish;
     * isCanceled also marks that the user navigated away, so a late finish must not load another
     * fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran while not paused or cancelled, so resuming
     * starts from the last value the display showed.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener datos del item y mostrarlos.
        ejercicio0Name = Dia05.ejercicio09;
        ejercicioName = Dia05.ejercicio10;
        ejercicioDesc = Dia05.desc10;
        ejercicioGif = Dia05.gif10;
        ejercicioVideo = Dia05.video10;

        TextView textEjercicio = (TextView)view.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicioName);

        //Ponemos el contenido del gif que hemos insertado.
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory; if the asset can't be opened the IOException
            // is swallowed and the view shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Filtrado del archivo siguiente
        ImageView imagenfoto = (ImageView) view.findViewById(R.id.ejer10);
        imagenfoto.setImageResource(R.drawable.ic_ejercicios);
        imagenfoto.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imagenfoto.getLayoutParams();
        // The params are changed in place without requestLayout; this takes effect because the
        // view is freshly inflated and not yet laid out.
        layoutParams.height = 100;


        //Clic en Descripción
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoEjercicio = (LinearLayout) view.findViewById(R.id.info);
        // The final copies above are what this listener captures and passes as extras to the
        // detail activity; opening it also pauses the countdown.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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


        TextView textoPausa = (TextView)view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        //Recuperar preferencias y la duración del Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain whole number such as
        // "30".
        duration = Integer.parseInt(Dia05.timePause);

        //TimerProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        //Timer
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "30", COUNTDOWN_TIME is 30000 ms.
        final int COUNTDOWN_TIME = 1000 * duration; 				//ms * s

        //Pausa
        ImageView botonPausa = (ImageView) view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean returns true when "voz" was never stored, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        //Volver Ejercicio
        ImageView botonLeft = (ImageView) view.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer at its next tick and makes its
                // onFinish return early, so it can't replace the fragment a second time after this
                // navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        //Pasar Ejercicio
        ImageView botonRight = (ImageView) view.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        //Continuar
        ImageView botonContinuar = (ImageView) view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar only acts after something set isPaused; pressing it while counting
                // does nothing, so no second timer runs alongside the first.
                if (!isPaused) return;
                // Cancelling first matters because a paused timer only cancels itself when its
                // next tick arrives, and it may still be alive.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not the full pause. A new timer is needed; the
                // earlier one is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration*10 is the number of milliseconds per progress unit, so a 30
                            // s pause with 12000 ms left gives 12000/300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current so that a further pause and Continuar resumes from here
                            // again.
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Ends silently if a pause or navigation happened after the last tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

            //Llamado del Timer.
            countDownTimer = new CountDownTimer(COUNTDOWN_TIME, 100) {
                // Each tick of the initial countdown, started at the end of onCreateView with a
                // 100 ms interval, either updates the display or cancels the timer once a flag is
                // set.
                @Override
                public void onTick(long millisUntilFinished) {
                    if(!isPaused && !isCanceled){
                        // Integer division truncates, so 29999 ms shows "29".
                        textView.setText("" + millisUntilFinished / 1000);
                        // Runs from 100 at the start (30000/300 for a 30 s pause) down towards 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }else{
                        cancel();
                    }
                }
                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    // The whistle is on by default, like speech, when "pito" was never stored.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M10());
                }
            }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after a return from onPause, isPaused stays true, so the
        // countdown stays stopped until Continuar is pressed.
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
        // Setting the flag here makes the running timer cancel itself at its next tick while the
        // screen is not in the foreground.
        isPaused = true;
    }

    //Nuevo Fragmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread instead of performing it
        // immediately.
        fragmentTransaction.commit(); // save the changes

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made each time the view
        // is recreated.
        ttsManager.shutDown();
    }

}
