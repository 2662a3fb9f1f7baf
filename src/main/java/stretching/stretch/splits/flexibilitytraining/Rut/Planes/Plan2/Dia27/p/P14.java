/*
 * Shows a rest countdown before the exercise whose name, description, GIF and video come from the
 * Dia27 statics ejercicio14, desc14, gif14 and video14, then replaces itself with a new M14 when
 * the countdown ends. onCreateView loads that data, wires the info, pause, previous, next and
 * continue buttons, and starts a countdown of Dia27.timePause seconds that updates the label and
 * progress bar on each tick. Pausing or leaving only raises isPaused or isCanceled; the running
 * timer sees the flag on its next tick and cancels itself. Continue starts a fresh timer from the
 * saved timeRemaining. Voice and whistle cues depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left button is
     * pressed; the other four describe the exercise this countdown leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause; both timers cancel themselves on the next tick
     * once it is true, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away with left or right, so a timer that is still running never
     * loads another fragment after this one has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not paused; continue restarts from this value
     * instead of the full pause length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is index 13 and the current one index 14, so left and right here
        // lead to M13 and M14.
        ejercicio0Name = Dia27.ejercicio13;
        ejercicioName = Dia27.ejercicio14;
        ejercicioDesc = Dia27.desc14;
        ejercicioGif = Dia27.gif14;
        ejercicioVideo = Dia27.video14;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = vista.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the exception is swallowed and the GIF view
            // stays empty while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) { }

        ImageView ejercicio14 = vista.findViewById(R.id.ejer14);
        ejercicio14.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 icon red and sets its height to 100 pixels, since layout param heights
        // are in pixels.
        ejercicio14.setColorFilter(ContextCompat.getColor(getContext(), (R.color.colorRojo)), PorterDuff.Mode.SRC_IN);
        ejercicio14.getLayoutParams().height = 100;

        // Local copies are needed because the anonymous listener below can only capture
        // effectively final locals.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause, so the countdown halts and the user
                // must press continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = vista.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia27.timePause is not a decimal integer, which makes
        // view creation fail.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        this.textView = vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        final long timeMillis = duration * 1000;

        ImageView pausa = (ImageView) vista.findViewById(R.id.pausa);
        // Does not cancel the timer itself; the flag stops it on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //reproducir pausa
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so neither timer's onFinish can navigate
                // after this fragment has been replaced.
                isCanceled = true;
                //reproducir anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //reproducir siguiente
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        // Resumes only after a pause; pressing it while the timer runs does nothing, so two timers
        // are never started this way.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                // Cancelling the old timer first keeps it from ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                //reproducir continuar
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // A resumed timer starts from timeRemaining, and its onFinish skips the whistle,
                // the spoken name and the reset to zero, and only loads M14.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same 0 to 100 scale as the first timer, because duration is still
                            // the full pause length.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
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

        // The first timer covers the full pause length and starts as soon as the view is created.
        countDownTimer = new CountDownTimer(timeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 maps the full length to 100. For example, with
                    // duration 10 and 5000 ms left, 5000 / 100 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // onFinish can still run after a pause or cancel, so the flags are checked again
                // before any cue or navigation.
                if (isPaused || isCanceled) return;
                // Plays the whistle first, then speaks the exercise name, then clears the bar
                // before moving on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //reproducir el nombre del ejercicio actual
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example after
        // returning from the detail screen.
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
        // Leaving the screen pauses the countdown, and it only resumes when continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. The commit is not executed
     * immediately, so the fragment manager applies the change later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS engine is created in onCreateView, so it is shut down together with the view.
        ttsManager.shutDown();
    }
}
