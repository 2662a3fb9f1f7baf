/*
 * Runs the timed rest screen before the fifth exercise of Dia27, with the same flow as the fourth:
 * it loads the title, GIF and info from Dia27, then counts down timePause seconds on text and a
 * progress bar. isPaused and isCanceled are shared by the two CountDownTimer instances and the
 * button listeners; the timer stops itself on the next tick once either flag is set. Going back
 * loads M4, going forward loads M5, and a countdown that completes loads M5 after the optional
 * whistle and voice.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, parsed from Dia27.timePause; it also serves as the divisor when progress is
     * computed, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds are saved on each unpaused tick; continue restarts from here
     * instead of from the full duration.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is the name spoken when going back to the previous exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is index 04; all the other data for this screen is index
        // 05.
        ejercicio0Name = Dia27.ejercicio04;
        ejercicioName = Dia27.ejercicio05;
        ejercicioDesc = Dia27.desc05;
        ejercicioGif = Dia27.gif05;
        ejercicioVideo = Dia27.video05;
        TextView textViewTitulo = (TextView) rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset leaves the GIF empty, while the rest of the screen works
        // as usual.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView ejercicio = (ImageView) rootView.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer5 image with colorRojo at a 100 pixel height.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;
        // Captured by the info listener; final locals are needed for the anonymous class.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearInfo = (LinearLayout) rootView.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, which stays paused after the user
                // returns until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textViewPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flips the bar so the fill drains from the other side as progress drops toward 0.
        progressBar.setRotation(180f);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 15 gives 15000 ms.
        long timerCountdownMillis = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer cancels itself on its next 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView izq = (ImageView) rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer and block its onFinish, so only M4 gets
                // loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView der = (ImageView) rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early; the exercise name is spoken here, but the whistle is not
                // played.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                };
                loadFragment(new M5());
            }
        });

        ImageView con = (ImageView) rootView.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early unless paused, which prevents two timers from running at once.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                };
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is started from timeRemaining with the same tick logic as the
                // first one; its onFinish loads M5 without the whistle or the voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){

                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left, for example duration 15 with 6000 ms left gives
                            // 6000 / 150 = 40.
                            int finished = (int) ((millisUntilFinished/(duration*10)));
                            progressBar.setProgress(finished);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a finish that comes after a pause or navigation from loading M5.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts straight away in onCreateView, with a full duration and 100 ms ticks.
        countDownTimer = new CountDownTimer(timerCountdownMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int finished = (int) ((millisUntilFinished/(duration*10)));
                    progressBar.setProgress(finished);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are each skipped only when their preference is
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                };
                // Empties the bar regardless of what the final tick showed.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here even if the countdown remains paused.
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
        // Leaving the foreground pauses the countdown for good until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces the content_main container; this needs an attached activity, since getActivity() is
     * called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created for this view in onCreateView.
        ttsManager.shutDown();
    }
}
