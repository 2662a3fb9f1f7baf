/*
 * Runs a rest countdown that leads into the exercise whose data sits in Dia05's ejercicio06,
 * desc06, gif06 and video06 fields, showing its title and its GIF loaded from assets. A countdown
 * of Dia05.timePause seconds updates a timer text and a progress bar on each tick, and when it
 * ends it replaces this fragment with M6. The flags isPaused and isCanceled are shared by the
 * button handlers, lifecycle callbacks and timer callbacks: once either is set, a running timer
 * cancels itself on its next tick. timeRemaining carries the time left over to the timer the
 * resume button creates.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M6;

public class P6 extends Fragment {
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Dia05.ejercicio05, which the left button speaks; the other four
     * describe the Dia05 entry this countdown leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Written on every live tick, so it holds the milliseconds still left when the countdown was
     * paused; the resume button restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer runs now, the first one or the latest resumed one, so the resume
     * button can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio05;
        ejercicioName = Dia05.ejercicio06;
        ejercicioDesc = Dia05.desc06;
        ejercicioGif = Dia05.gif06;
        ejercicioVideo = Dia05.video06;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // IOUtils reads the whole asset stream into memory, and GifImageView is given the bytes
        // before its animation starts.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // without the asset the GIF view stays empty
        }


        ImageView ejer = root.findViewById(R.id.ejer6);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the icon's colours with the red while keeping its transparency; the
        // height is set in pixels on the existing layout params.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100; // establecer la nueva altura

        // Final copies for the click listener below, taken from the fields as they are at this
        // point.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown: the timer sees isPaused and
                // cancels itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        // This local variable hides the textView field, so the timer callbacks reach the countdown
        // text through P6.this.textView.
        TextView textView = root.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        // The "voz" and "pito" keys read from these preferences both default to true, so voice and
        // whistle play unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless Dia05.timePause is a decimal integer;
        // duration is also a divisor in onTick, so it must be nonzero.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so the falling progress value empties it from
        // the other end.
        progressBar.setRotation(180);

        this.textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        long milisegundos = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused countdown resumes; while one is running, a second timer would also
                // count down and load M6 twice.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved time, not from the full duration; this timer's onFinish
                // loads M6 with no whistle and no voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            P6.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is a percentage of the full duration: with duration 30,
                            // 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that was paused or cancelled must not move on to M6.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        CountDownTimer countDown = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    P6.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        // Keeping the started timer lets the resume button cancel it before starting a new one.
        countDownTimer = countDown.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the GIF again each time the fragment becomes visible, whether or not the
        // countdown is paused.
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
        // Leaving the screen pauses the countdown too; it only runs again after the resume button
        // is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; getActivity() is dereferenced, so this needs the
     * fragment attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView, so each new view gets a fresh speech
        // engine.
        ttsManager.shutDown();
    }
}
