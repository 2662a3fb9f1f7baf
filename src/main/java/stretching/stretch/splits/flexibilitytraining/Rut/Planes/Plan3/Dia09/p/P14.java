/*
 * Runs the rest countdown before exercise 14 of the day. It shows that exercise's title and
 * looping GIF, then counts down Dia09.timePause seconds on a text field and a progress bar, and
 * replaces itself in content_main with M14 when the time runs out. The running CountDownTimer
 * reads the isPaused and isCanceled flags on each 100 ms tick. The pause, info, previous and next
 * buttons and onPause set those flags. The continue button starts a fresh timer from
 * timeRemaining, the value saved by the last unpaused tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds. It also divides the tick value when the progress is worked out, so
     * it must not be zero, or the first tick throws ArithmeticException.
     */
    private int duration;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Both countdowns are kept in countDownTimer, which continuing cancels first; otherwise these
     * flags are the only way to stop one. A running timer checks them on every tick and cancels
     * itself within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled= false;

    /**
     * ejercicio0Name holds Dia09.ejercicio13 and is spoken when the left button goes back to M13;
     * the other four describe exercise 14 and feed the title, GIF and detail screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Milliseconds left as of the last tick that ran with neither flag set; continue restarts from
     * here, and it stays 0 until that first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia09.ejercicio13;
        ejercicioName = Dia09.ejercicio14;
        ejercicioDesc = Dia09.desc14;
        ejercicioGif= Dia09.gif14;
        ejercicioVideo= Dia09.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        // A missing or unreadable asset raises IOException, which is swallowed, so the screen
        // still builds, just without an animation.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerImage = root.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp, and applies because the view has not been laid out
        // yet.
        ejerImage.getLayoutParams().height = 100;

        // Anonymous classes can only capture final or effectively final locals, so the values are
        // copied here for the info listener.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String titul = ejercicioName;
        final String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Opening the details counts as a pause: the timer stops at its next tick, and after
            // the user returns nothing resumes until continue is pressed.
            gifImageView.stopAnimation();
            isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titul);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause holds a plain integer, and the
        // view is then never created.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar= root.findViewById(R.id.progressBar);
        // The bar's progress falls as time runs out, and the rotation makes it drain from the
        // opposite end.
        progressBar.setRotation(180);
        textView= root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Each built view makes its own speech manager; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Computed in int before widening to long; 30 seconds gives 30000 ms.
        long millisInFuture = duration *1000;

        ImageView btn_pausa = root.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            gifImageView.stopAnimation();
            // Only the flag and the GIF change here; the running timer cancels itself on its next
            // tick, leaving timeRemaining at the last value it showed.
            isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btn_ejercicioAnte = root.findViewById(R.id.left);
        btn_ejercicioAnte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself and stop its onFinish from
                // loading a second fragment after this one has been replaced.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView btn_ejercicioSg = root.findViewById(R.id.right);
        btn_ejercicioSg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M14, the same target the
                // countdown reaches.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView btn_continue = root.findViewById(R.id.continuar);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen can be resumed, so a second countdown cannot start while
                // one is running.
                if (!isPaused) return;
                // The flags are cleared just below, so an old timer that has not yet seen the
                // pause would otherwise keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Resumes from timeRemaining; this timer's onFinish only loads M14, with no
                // whistle, spoken name or bar reset as in the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (isPaused || isCanceled){ // If user requested to pause or cancel the count down timer
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millis / 1000));
                            // millis / (duration * 10) is the percentage of the pause still left:
                            // with duration 20, 20000 ms gives 100 and 5000 ms gives 25.
                            int progressPercentage = (int) (millis / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms; textView
        // shows whole seconds rounded down, so 4900 ms reads 4.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled){ // If user requested to pause or cancel the count down timer
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millis / 1000));
                    int progressPercentage = (int) (millis / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation in the last interval still takes priority over finishing.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true, so a user who never changed the settings
                // hears both.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even while the countdown stays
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
        // Leaving the screen pauses the countdown, so it cannot finish and swap fragments in the
        // background; back on screen, the user must press continue.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment. The activity must still be
        // attached, or getActivity() gives null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager that onCreateView created; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }
}
