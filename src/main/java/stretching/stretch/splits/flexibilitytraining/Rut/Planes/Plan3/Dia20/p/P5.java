/*
 * Runs the rest countdown before the fifth exercise of the Dia20 routine, taking its name,
 * description, gif and video from static fields of Dia20 and showing the gif, a seconds counter
 * and a progress bar. The length comes from Dia20.timePause. The pause, info, left and right
 * buttons and onPause act only through the isPaused and isCanceled flags, which the live
 * CountDownTimer checks each tick before cancelling itself. Continue builds a fresh timer from
 * timeRemaining. An unpaused finish, or right, replaces this fragment with M5, and left replaces
 * it with M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Read by both timers and continue; true means the count is stopped, and continue returns at
     * once unless it is true.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised only by left and right so that a timer still running after the switch neither ticks
     * nor navigates.
     */
    private boolean isCanceled = false;

    /**
     * Only unpaused ticks write it, so after a pause it holds the last value shown, to within one
     * 100 ms tick.
     */
    private long timeRemaining = 0; // Guarda el tiempo restante
    /**
     * Points to whichever timer continue must cancel; it starts as the first timer and is replaced
     * by each resume.
     */
    private CountDownTimer activeTimer;

    String ejercicioDesc, ejercicioVideo;
    String ejercicioName;
    String ejercicioGif;
    String ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        TextView tit = view.findViewById(R.id.titulo);
        ImageView ejercicioImage = view.findViewById(R.id.ejer5);
        LinearLayout info = view.findViewById(R.id.info);
        TextView textPausa = view.findViewById(R.id.textPausa);
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);
        ImageView continuar = view.findViewById(R.id.continuar);

        // The previous exercise's name, used only as left's spoken prompt; every other field comes
        // from the fifth entry.
        ejercicio0Name = Dia20.ejercicio04;
        ejercicioName = Dia20.ejercicio05;
        ejercicioDesc = Dia20.desc05;
        ejercicioGif = Dia20.gif05;
        ejercicioVideo = Dia20.video05;

        // Effectively final copies for the info listener's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        tit.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the gif bytes from assets; a missing or unreadable asset is swallowed by the
            // empty catch, so the screen shows no animation but keeps working.
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioException) {
        }

        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so it is 100 px on every screen.
        ejercicioImage.getLayoutParams().height = 100;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses first so the countdown halts at its next tick while DetailActCls is in
                // front; continue is needed to resume.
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

        textPausa.setText(R.string.preparate);

        //PAUSE
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Parses whole seconds; non-numeric text throws NumberFormatException and the view is not
        // created.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn mirrors the bar, so it empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // With timePause "30" this is 30000 ms.
        final long durationMillis = duration * 1000; //recibido de Dia20.timePause cada dia

        //funcion de boton pausar
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer cancels itself on its next tick, keeping timeRemaining for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replace, so the old timer stops at its next tick and
                // its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise while moving back to M4.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        //funcion de boton continuar
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while a count is running, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet seen the flag and stopped itself.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Covers only the stored remainder: paused at 18.5 s of a 30 s rest, it runs 18500
                // ms, and progress resumes near 18500 / 300 = 61.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the whole rest: duration 30 gives a
                            // divisor of 300, so 15000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Goes straight to M5 with no whistle or voice, unlike the first timer's
                        // onFinish.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Started at once when the view is built and runs the whole rest.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the timer from outside. Each 100 ms tick it checks isPaused
                // and isCanceled and cancels itself, so a pause lags by at most one tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Each cue plays unless its preference, "pito" for the whistle and "voz" for
                // voice, is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        // The handle lets continue cancel this timer before starting a new one.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused is still true after onPause, so counting waits for
        // continue.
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
        // The count stops while the screen is not in the foreground and resumes only through
        // continue.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity with the given fragment, which
     * removes this one.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView, since each view creation makes a new
        // one.
        ttsManager.shutDown();
    }
}
