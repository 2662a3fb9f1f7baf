/*
 * Runs the rest countdown that comes before exercise 11 of this day, showing that exercise's name
 * and GIF and then moving on to its screen. onCreateView loads the exercise data and the pause
 * length from Dia27, attaches the button handlers and starts a 100 ms ticking timer. The handlers
 * coordinate through isPaused, isCanceled and timeRemaining: pausing stops the timer at its next
 * tick, and continue starts a fresh timer from the saved remaining time. The timer's end or the
 * right button loads M11, and the left button loads M10.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M11;

public class P11 extends Fragment {

    /**
     * ejercicio0Name holds the name of the exercise before this one, which is announced on the
     * left button; the others describe exercise 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in seconds; it also scales milliseconds into the progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every handler and timer. A true value makes the next tick cancel the timer and
     * makes onFinish return early.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Updated on every active tick; continue restarts from this value, which is still 0 if no tick
     * has run yet.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 10 is the previous one and exercise 11 the upcoming one, consistent with the
        // M10 and M11 screens used below.
        ejercicio0Name = Dia27.ejercicio10;
        ejercicioName = Dia27.ejercicio11;
        ejercicioDesc = Dia27.desc11;
        ejercicioGif = Dia27.gif11;
        ejercicioVideo = Dia27.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset named by Dia27.gif11 is loaded fully into a byte array. Any IOException is
            // caught and ignored, so the countdown still runs with an empty image.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // The ejer11 icon is tinted red and given a height of 100 pixels to mark this step in the
        // layout's row of exercise icons.
        ImageView ejercicio = view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // These are final locals so that the click listener can use them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details pauses the countdown, and nothing restarts it automatically
                // when this screen returns.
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
        // parseInt requires Dia27.timePause to be a valid integer string.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite edge as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second pause gives 20000 ms.
        long durMili = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled here directly; it notices the flag on its
                // next tick and stops, so timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the countdown as cancelled, so a tick or finish that arrives after the
                // replacement does nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Skipping ahead announces the upcoming exercise, as the normal end of the
                // countdown does.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, which keeps two timers from running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // The new timer counts down only the remaining time; its finish goes straight to
                // M11, with no whistle or voice.
                long dura = timeRemaining;
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(dura, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String time = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(time);
                            // Gives the percentage of time left: with duration 20, 5000 ms
                            // remaining gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The first countdown starts immediately when the view is created.
        countDownTimer = new CountDownTimer(durMili, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String time = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(time);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a pause or skip that happened between the last tick and the
                // finish.
                if (isPaused || isCanceled) return;
                // The "pito" preference controls the whistle and "voz" controls speech, and both
                // default to true.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the exercise screen replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF animation; the timer needs continue to restart.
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
        // Going to the background counts as a pause, so the timer stops at its next tick instead
        // of switching fragments off-screen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so this only works while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView, since each view creation makes its
        // own.
        ttsManager.shutDown();
    }

}
