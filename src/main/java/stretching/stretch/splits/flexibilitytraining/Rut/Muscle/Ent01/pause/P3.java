/*
 * Runs the rest countdown between the second and third exercises of the M01Act routine, reading
 * the third exercise's details and the second's name from M01Act statics. A timer ticks every 100
 * ms through M01Act.timePause seconds, updating a seconds label and a progress bar. At the end it
 * whistles, announces the next exercise and replaces itself with M3. The pause, info and continue
 * buttons and onPause steer that timer through the shared isPaused, isCanceled and timeRemaining
 * fields. Left and right leave early for M2 or M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.pause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.M01Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is the earlier exercise's name, spoken on the back button; the rest describe
     * the exercise that follows and go to DetailActCls.
     */
    String ejercicioDesc, ejercicio0Name,  ejercicioName, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds; every progress value is scaled against it.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Each tick reads both flags and cancels its own timer once either is set, so a stop takes
     * effect within one 100 ms tick. Only continue cancels from outside.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right only, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by an active tick; continue resumes from here, and from
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Replaced by continue after it cancels the previous instance, so only one timer updates the
     * views.
     */
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Snapshot of the M01Act statics at view creation.
        ejercicio0Name = M01Act.ejercicio02;
        ejercicioName = M01Act.ejercicio03;
        ejercicioDesc =M01Act.desc03 ;
        ejercicioGif =M01Act.gif03 ;
        ejercicioVideo =M01Act.video03 ;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        byte[] gifBytes;
        try {
            // A missing or unreadable asset is swallowed, leaving the GIF blank while the
            // countdown proceeds.
            gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // nothing
        }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        // Red tint and a 100 px height on the third routine icon mark the upcoming exercise.
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Captured by the info listener, which needs final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // The countdown halts for the detail screen and stays halted after returning until
                // continue is tapped.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView tipotiempo =  view.findViewById(R.id.textPausa);
        tipotiempo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(M01Act.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Drawn upside down, so the falling value empties the bar from the other side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Init TTS
        ttsManager = new TTSManager();
        // Created per view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // For example, "20" becomes 20000 ms.
        long millisTime = duration *1000;

        //PAUSA
        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and stops itself.
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                // Both flags make any pending onFinish return early, so the old timer cannot
                // navigate after this.
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to the second exercise, speaking its name first.
                M2 m2Fragment= new M2();
                loadFragment(m2Fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Ends the pause early and opens the third exercise.
                M3 m3Fragment= new M3();
                loadFragment(m3Fragment);
            }
        });

        //CONTINUAR
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown runs does nothing, so no second timer starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;


                // New timer from the saved remainder. When it ends it opens M3 directly, with no
                // whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 20 the divisor is 200, so
                            // 15000 ms gives 75.
                            int prog = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(prog);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M3 m3Fragment= new M3();
                        loadFragment(m3Fragment);
                    }
                }.start();
            }
        });

        // Starts at once with the full pause and a 100 ms tick.
        countDownTimer = new CountDownTimer(millisTime, 100) { //0.1 sec

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Whole seconds, truncated, e.g. 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int prog = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(prog);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                // A timer that ends after a stop request leaves without navigating.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forces the bar to empty, since the final tick can leave a small nonzero value.
                progressBar.setProgress(0);
                M3 m3Fragment= new M3();
                loadFragment(m3Fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on return, but the countdown waits for continue because onPause already
        // set isPaused.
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
        // Going to the background or to DetailActCls pauses the countdown through the flag.
        isPaused=true;
    }


    /**
     * Swaps in the given fragment in content_main. It needs the fragment attached, because
     * getActivity returns null after detaching.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                (getActivity()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager made in onCreateView.
        ttsManager.shutDown();
    }
}
