/*
 * Runs the rest countdown shown before the eighth exercise of Dia06. onCreateView reads that
 * exercise's name, description, GIF and video from static fields of Dia06, fills the pause layout,
 * and starts a timer of Dia06.timePause seconds that updates the number and the progress bar. The
 * flags isPaused and isCanceled are shared by every click handler and both timers: ticks check
 * them and stop the running timer, while timeRemaining carries the last ticked value so the
 * continue button can start a fresh timer from there. An unpaused finish or the right arrow
 * replaces this fragment with M8, and the left arrow replaces it with M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M8;

public class P8 extends Fragment {


    /**
     * Default preferences, where key "voz" gates spoken prompts and "pito" the whistle, both
     * treated as on when unset.
     */
    private SharedPreferences sharedPref;

    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia06.timePause, and also the base of the
     * progress percentage.
     */
    private int duration;

    /**
     * Set by pause, info, the arrows and onPause, and the next tick of a running timer sees it and
     * cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer that fires after navigation neither updates views
     * nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which the continue handler uses as its new
     * timer length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioDesc, ejercicioName, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the seventh exercise's name, spoken when the left arrow opens M7,
        // and the other four fields describe the eighth exercise.
        ejercicio0Name = Dia06.ejercicio07;
        ejercicioName = Dia06.ejercicio08;
        ejercicioDesc = Dia06.desc08;
        ejercicioGif = Dia06.gif08;
        ejercicioVideo = Dia06.video08;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is silently ignored, leaving the view without
        // animation while the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView ejerImage = root.findViewById(R.id.ejer8);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with red.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // Changes the height in the icon's existing layout params before the view is first laid
        // out.
        layoutParams.height = 100;
        // Local copies captured by the info listener, which passes them to DetailActCls as extras.
        String titu = ejercicioName, des = ejercicioDesc, g =ejercicioGif, v = ejercicioVideo;
        ((LinearLayout) root.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown, and onPause also sets the flag when the
                // new activity covers this one, so the timer stays stopped until continue is
                // tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's fill direction on screen.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // duration * 1000 is computed in int and then widened, so 30 seconds gives 30000 ms.
        long totalDurationMillis = duration * 1000;

        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag: the running timer cancels itself on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });
        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // isCanceled stops any late tick or onFinish from touching views or loading a
                // second fragment after this replacement.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ((ImageView) root.findViewById(R.id.continuar)).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start more than one resumed
                // timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick that would stop it.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long remainingDuration = timeRemaining; // Utiliza el tiempo restante guardado

                // Llama al segundo CountDownTimer con el tiempo restante
                countDownTimer = new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante actualizado
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        } );


        // Crea y configura el primer CountDownTimer
        countDownTimer = new CountDownTimer(totalDurationMillis, 100) { // intervalo de 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in percent, since millis / (duration*10) equals millis*100 /
                    // (duration*1000): with duration 30 and 15000 ms left, 15000 / 300 gives 50.
                    int progress = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante actualizado
                } else {
                    cancel();
                }
            }


            public void onFinish() {
                // A pause or cancel made after the last tick still reaches this call, so the guard
                // blocks the whistle and navigation.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        }.start();




        return root;
    }
    /**
     * Restarts only the GIF when the fragment becomes visible again, and the countdown stays as
     * the flags left it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen marks the countdown paused, so its next tick cancels it and only continue
     * starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main, using getActivity(), so the fragment must
     * still be attached.
     */
    public void loadFragment( Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS instance initialized in onCreateView.
        ttsManager.shutDown();
    }

}
