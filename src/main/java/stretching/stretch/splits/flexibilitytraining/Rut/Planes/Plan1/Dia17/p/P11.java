/*
 * Shows the rest screen between exercise 10 and exercise 11 of day 17. A countdown of
 * Dia17.timePause seconds updates a number and a progress bar, then replaces this fragment with
 * M11 in content_main. The title and looping GIF show the next exercise, and the info button opens
 * its detail screen. Other buttons pause, resume from the saved remaining time, return to M10 or
 * jump ahead to M11. The isPaused and isCanceled flags are shared by all handlers and timers. A
 * timer that sees either flag cancels itself at its next 100 ms tick, and timeRemaining carries
 * the count over into the timer that continue starts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the name of exercise 10, spoken when going back. The rest describe
     * exercise 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * These flags are read by every tick and finish callback. They are what actually stop a
     * running countdown and block its navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The most recent remaining time in milliseconds, which continue uses to resume the countdown.
     */
    private long timeRemaining = 0;
    /**
     * Points to the most recent timer, so that continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // Exercise 10 comes before this rest and exercise 11 comes after it, in line with the M10
        // and M11 screens below.
        ejercicio0Name = Dia17.ejercicio10;
        ejercicioName = Dia17.ejercicio11;
        ejercicioDesc = Dia17.desc11;
        ejercicioGif = Dia17.gif11;
        ejercicioVideo = Dia17.video11;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream in;
        try {
            in = getContext().getAssets().open(ejercicioGif);
            byte[] loadingBytes = IOUtils.toByteArray(in);
            gifImageView.setBytes(loadingBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejImg = (ImageView)view.findViewById(R.id.ejer11);
        ejImg.setImageResource(R.drawable.ic_ejercicios);
        ejImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value 100 is in pixels, the unit used by layout parameters.
        ejImg.getLayoutParams().height = 100;

        // The anonymous listener needs these values captured as finals.
        final String titu = ejercicioName ;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnInfo;
        btnInfo = (LinearLayout)view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                P11.this.startActivity(intent);
            }
        });

        TextView textPause = (TextView)view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is given in seconds as text, and it is parsed to an integer here.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The progress bar is drawn rotated by 180 degrees.
        progressBar.setRotation(180);
        textView =  (TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int interval = 1000;
        // For example, 20 seconds becomes 20 * 1000 = 20000 ms.
        final long pauseCountDown = duration*interval;

        ImageView pausaImg = (ImageView)view.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                String resume;
                // The default is true, so voice prompts play unless "voz" was saved as false.
                if(sharedPref.getBoolean("voz",true)) {
                    resume = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resume);
                }
            }
        });

        ImageView reAtrImg = (ImageView)view.findViewById(R.id.left);
        reAtrImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the current timer cancels at its next tick and its onFinish
                // does nothing. Only this click navigates.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back returns to the exercise that came before this rest, M10.
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView adeImg = (ImageView)view.findViewById(R.id.right);
        adeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the remaining rest and goes straight to exercise 11.
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView continuarImg = (ImageView)view.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while the countdown is running does nothing, so a second timer
                // is never started.
                if (!isPaused) return;
                // The previous timer may not have ticked since it was paused, so it is cancelled
                // here directly.
                if (countDownTimer != null) countDownTimer.cancel();

                String resume;
                if(sharedPref.getBoolean("voz",true)) {

                    resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. When it finishes it goes to M11 without the whistle
                // or voice announcement that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M11 fragment = new M11();
                        loadFragment(fragment);
                    }

                }.start();

            }
        });


        // The initial countdown for the full rest starts when the view is built.
        countDownTimer = new CountDownTimer(pauseCountDown, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }
                else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 maps the rest onto 100 down to 0. For example,
                    // 20000 / 200 = 100 at the start and 10000 / 200 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Ends quietly if the countdown was paused or abandoned.
                if (isPaused || isCanceled) return;
                // The whistle sounds unless "pito" was saved as false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Sets the bar to zero explicitly, since the final tick can leave it slightly
                // above 0.
                progressBar.setProgress(0);

                M11 fragment = new M11();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown resumes only through the continue button.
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
        // Marks the screen paused so the running timer cancels itself at its next tick when the
        // fragment is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps this fragment out of content_main for the given screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that was created in onCreateView.
        ttsManager.shutDown();
    }

}
