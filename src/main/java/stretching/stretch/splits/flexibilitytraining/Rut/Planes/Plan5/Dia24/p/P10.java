/*
 * Runs a rest countdown of Dia24.timePause seconds that previews the upcoming exercise: its title,
 * a GIF read from assets, and a link to a detail screen. When time runs out it whistles, speaks
 * the exercise name and swaps itself for M10 in content_main. The pause button, the info link and
 * the lifecycle pause only set isPaused; the running timer sees the flag on its next tick, cancels
 * itself and leaves the last remaining time in timeRemaining. Continue builds a fresh timer from
 * that value, while left and right set isCanceled and jump to M9 or M10. The "voz" and "pito"
 * preferences gate speech and whistle, both defaulting to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name is the text spoken when the left button steps back to M9; the other four
     * describe the exercise this rest leads into and are copied from Dia24 statics in
     * onCreateView.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every onTick and onFinish reads isPaused and isCanceled; setting either one stops the
     * countdown at its next tick and keeps onFinish from navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio09;
        ejercicioName = Dia24.ejercicio10;
        ejercicioDesc = Dia24.desc10;
        ejercicioGif = Dia24.gif10;
        ejercicioVideo = Dia24.video10;

        TextView tituloT = view.findViewById(R.id.titulo);
        tituloT.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory for GifImageView; if the asset cannot be opened
        // the IOException is caught and setup carries on without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Marks ejer10 in the layout with the exercise icon tinted colorRojo and a height of 100,
        // which LayoutParams takes as pixels.
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; onPause sets the same flag, so on
        // return the user must press continue to resume.
        info.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view2){
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView preparateText = view.findViewById(R.id.textPausa);
        preparateText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia24.timePause)  ;// Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar by 180 degrees; progress is set from the remaining time, so it decreases
        // as the countdown runs.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms.
        final long durationInMillis = duration * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels itself on its own next onTick, leaving
        // timeRemaining at the last value it showed.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        // Sets isCanceled as well as isPaused, so neither onTick nor onFinish of the old timer can
        // act after this fragment is replaced.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());

            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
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

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses while the countdown is running are ignored, so a second timer is never
                // started on top of the first.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not yet ticked since the pause flag
                // was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Inicia una nueva cuenta regresiva con el tiempo restante
                CountDownTimer continuedTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto 0 to 100: with duration 30, 30000 /
                            // 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on to M10 without the whistle or speech that
                        // the first timer's onFinish plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                // Keeps the new timer so a later continue can cancel it.
                countDownTimer = continuedTimer.start();
            }
        });

        // Inicia la cuenta regresiva
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or skipped rest stops here; timeRemaining keeps the value from the last
                // tick that ran.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped rest must not navigate, even if the end is reached before a
                // tick has seen the flag.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        // Counting starts as soon as the view is built; the started timer is kept so continue can
        // cancel it.
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown is not resumed
        // here.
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
        // Leaving the screen pauses the countdown, which then resumes only through the continue
        // button.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment; getActivity() is dereferenced,
     * so this needs the fragment still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView, so each view lifetime owns one
        // instance.
        ttsManager.shutDown();
    }
}
