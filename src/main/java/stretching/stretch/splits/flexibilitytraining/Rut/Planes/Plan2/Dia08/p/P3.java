/*
 * Runs a timed rest screen before the exercise described by Dia08's 03 name, description, gif and
 * video, then moves on to fragment M3. A countdown timer, the button listeners and the lifecycle
 * callbacks coordinate through the shared isPaused and isCanceled flags. A tick that sees either
 * flag cancels its own timer. Each live tick records timeRemaining so the continue button can
 * resume from it with a new timer. The back arrow returns to M2 and the forward arrow skips to M3,
 * both after raising the flags.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M3;

public class P3 extends Fragment {

    /**
     * Pause length in seconds from Dia08.timePause. It is used for the initial milliseconds and
     * for scaling the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Name of exercise 02, spoken when the user goes back. The next four fields hold exercise 03's
     * data for the title, gif and detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * isPaused stops ticking without leaving the screen. isCanceled is raised together with it
     * whenever an arrow navigates away. Both are reset only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read when a resume timer is built.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently created timer, so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo = Dia08.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Opens Dia08.gif03 from assets. A failed read is ignored and leaves the gif view
            // empty.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is applied before the view is first measured.
        ejer3.getLayoutParams().height = 100;

        // Copies that the anonymous click listener captures for the intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details also pauses the countdown, which stays paused until continue
                // is tapped.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Throws NumberFormatException for a non-integer string; for example, "20" gives 20
        // seconds.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The reversed bar shrinks from the other side as the remaining time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created here and shut down in onDestroyView, so each view owns one TTS instance.
        ttsManager.init(this.getContext());

        // A 100 ms interval means flag changes are noticed within a tenth of a second.
        long countDownInterval = 100;
        // For example, a duration of 20 gives 20000 ms.
        long initTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps its schedule until its next tick reads this flag and cancels.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first means the current timer neither keeps ticking nor runs
                // its M3 navigation after M2 is shown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so a second timer is never started alongside a
                // running one.
                if (!isPaused) return;
                // Needed when no tick has run since the pause, so the old timer is still
                // scheduled.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining; for example, 8700 ms shows 8 on the first tick. This
                // timer's onFinish skips the whistle, the announcement and the bar reset, and goes
                // straight to M3.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished/(duration*10));
                            // For duration 20 the divisor is 200, so 20000 ms gives 100 and 5000
                            // ms gives 25.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel once the screen is paused or has navigated away.
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a paused or abandoned screen from switching to M3.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }});

        // The initial countdown, started while the view is created.
        countDownTimer = new CountDownTimer(initTime, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences are treated as enabled when absent.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar to empty, because integer division usually leaves it above zero
                // on the final tick.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        // Backgrounding acts like the pause button. onStart only restarts the gif, so the user
        // must press continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment without a back-stack
     * entry. It needs a non-null host activity.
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
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
