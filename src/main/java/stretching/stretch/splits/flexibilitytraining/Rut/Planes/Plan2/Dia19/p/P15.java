/*
 * Runs the rest screen that counts down before exercise 15 of the Dia19 plan. onCreateView takes
 * the exercise's name, description, GIF and video from static fields of Dia19, fills in the title
 * and animation, hooks up the info, pause, previous, next and continue buttons, and starts a
 * countdown of Dia19.timePause seconds. All handlers and both kinds of timer share the isPaused
 * and isCanceled flags, and a timer stops itself on the first tick that finds either set. A
 * countdown that runs out swaps this fragment for M15 in content_main; previous returns to M14 and
 * next moves to M15 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M15;

public class P15 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView  textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, previous, next or onPause; only continue sets it back to false, and
     * continue is ignored while it is false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used as the length of the timer that continue creates; it
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the current timer so continue can cancel the stopped one before creating its
     * successor.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P15() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14's name, announced when the previous button returns to M14.
        ejercicio0Name = Dia19.ejercicio14;
        ejercicioName = Dia19.ejercicio15;
        ejercicioDesc = Dia19.desc15;
        ejercicioGif = Dia19.gif15;
        ejercicioVideo = Dia19.video15;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF asset as a byte array; a failed open or read is caught and ignored,
            // leaving the view without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Set new height
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        // The icon's current params object is edited in place before layout, giving it a height of
        // 100 pixels.
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the detail activity pauses the countdown; on return the user must press
                // continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds parsed from text; non-numeric text throws NumberFormatException, and a zero
        // duration makes the tick's progress division throw ArithmeticException.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar =  rootView.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar shrink toward the opposite side as progress decreases.
        progressBar.setRotation(180);
        textView =  rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 second pause gives a 30000 ms first countdown.
        int milliseconds = duration*1000;

        // Configura el botone de pausa
        ImageView pause_button = rootView.findViewById(R.id.pausa);
        pause_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // Configura el botone de izquierda
        ImageView previous_button = rootView.findViewById(R.id.left);
        previous_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running timer cancels itself on its next tick rather
                // than later loading M15 on top of this navigation.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });
        // Configura el botone de derecha
        ImageView next_button = rootView.findViewById(R.id.right);
        next_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });
        // Configura el botone de continuar
        ImageView continuar_button = rootView.findViewById(R.id.continuar);
        continuar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so tapping continue during a running countdown cannot
                // start a second timer.
                if (!isPaused) return;
                // Stops the old timer so that only the new one can finish and load M15.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer lasts as long as was left at the pause, e.g. 8300 ms remaining
                // gives an 8300 ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are only read here and in onFinish, so the timer runs until its
                        // next tick after pause, info, previous or next, then cancels instead of
                        // loading M15.
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100: with duration 30, 12000 / (30*10) =
                            // 40, and the starting 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // After a resume the countdown moves to M15 silently, skipping the whistle
                        // and spoken name of the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });
        // Teminir el frangmento
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" default to true when unset, so the whistle and the announcement
                // of exercise 15 play unless the user turned them off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on start, but the countdown does not; it waits for continue.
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
        // Any pause of the fragment pauses the countdown, which cancels itself on its next tick.
        isPaused = true;
    }

    // Carga el framento para el reemplazo
    public void loadFragment(Fragment fragment) {
        // Crear una nueva transacción de fragmentos
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        //replacing the fragment
        ft.replace(R.id.content_main, fragment);
        // After the replacement this fragment's view is torn down, and onDestroyView then shuts
        // down the TTS manager.
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created for this view; a recreated view makes
        // its own.
        ttsManager.shutDown();
    }

}
