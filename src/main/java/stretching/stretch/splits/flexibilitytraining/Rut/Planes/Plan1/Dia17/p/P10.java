/*
 * Runs the rest countdown that comes before exercise 10 of day 17. It counts down Dia17.timePause
 * seconds, then swaps itself for M10 in the content_main container. While it waits it shows the
 * upcoming exercise's title and GIF. Buttons let the user open that exercise's details, pause,
 * resume, go back to M9 or skip straight to M10. Every click handler and timer callback shares the
 * isPaused and isCanceled flags and the timeRemaining field. A running timer stops itself on its
 * next tick once either flag is set, and resuming starts a new timer from the saved time.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back. The
     * other four fields describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * isPaused and isCanceled are checked on every timer tick and finish, so setting either one
     * stops the countdown within about 100 ms and also blocks its navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, updated on each live tick; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current, so that continue can cancel it before creating its
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // The previous exercise is 09 and the upcoming one is 10, matching the M9 and M10 screens
        // used below.
        ejercicio0Name = Dia17.ejercicio09;
        ejercicioName = Dia17.ejercicio10;
        ejercicioDesc = Dia17.desc10;
        ejercicioGif = Dia17.gif10;
        ejercicioVideo = Dia17.video10;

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

        ImageView ejImg = (ImageView)view.findViewById(R.id.ejer10);
        ejImg.setImageResource(R.drawable.ic_ejercicios);
        ejImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the icon's height to 100 pixels, because layout parameters are in pixels.
        ejImg.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener read the values.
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
                P10.this.startActivity(intent);
            }
        });

        TextView textPause = (TextView)view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a string of whole seconds and must parse as an integer.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the progress bar half a turn, so it is drawn mirrored.
        progressBar.setRotation(180);
        textView =  (TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int interval = 1000;
        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms.
        final long pauseCountDown = duration*interval;

        ImageView pausaImg = (ImageView)view.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                String resume;
                // Voice prompts are on unless the "voz" preference has been stored as false.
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
                // Setting both flags makes the running timer cancel itself on its next tick. It
                // also makes its onFinish return early, so it cannot load a second fragment after
                // this one.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back goes to the previous exercise screen, M9.
                M9 fragment = new M9();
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

                // Skipping goes straight to the next exercise without waiting for the countdown.
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView continuarImg = (ImageView)view.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming is ignored unless something paused the countdown first, which prevents
                // two timers from running at once.
                if (!isPaused) return;
                // Cancels the old timer, which may still be ticking if it has not yet seen the
                // flag.
                if (countDownTimer != null) countDownTimer.cancel();

                String resume;
                if(sharedPref.getBoolean("voz",true)) {

                    resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts again from the last saved remaining time. On finish it only loads M10,
                // without the whistle or the spoken exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same scale as the first timer. For example, with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }

                }.start();

            }
        });


        // This first countdown starts as soon as the view is created and runs the full rest,
        // ticking every 100 ms.
        countDownTimer = new CountDownTimer(pauseCountDown, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }
                else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The progress value goes from 100 at the start to 0 at the end. For example,
                    // 30000 / (30 * 10) = 100, and 3000 / 300 = 10.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or abandoned countdown must not play sounds or navigate.
                if (isPaused || isCanceled) return;
                // The whistle is on unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Clears the bar, because the last tick before finishing may not have reached 0.
                progressBar.setProgress(0);

                M10 fragment = new M10();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF. The countdown stays paused until continue is pressed.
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
        // When the fragment leaves the foreground, it marks itself paused so the timer stops on
        // its next tick. The user must press continue to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing this fragment in content_main removes it, so the next screen takes its place.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that was set up in onCreateView.
        ttsManager.shutDown();
    }

}
