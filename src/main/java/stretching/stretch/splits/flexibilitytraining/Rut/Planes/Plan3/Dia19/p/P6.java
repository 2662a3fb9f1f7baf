/*
 * Runs a timed pause screen for one step of the Dia19 plan, using the title, description, GIF
 * asset and video values from Dia19's 06 fields, and counts down Dia19.timePause seconds on a text
 * view and a progress bar. The countdown timer, the button listeners and the lifecycle callbacks
 * share the isPaused, isCanceled and timeRemaining fields, which decide whether a tick updates the
 * screen or cancels the timer. When the first countdown ends it may whistle and speak the exercise
 * name, then swaps in M6 through loadFragment; the left and right buttons swap in M5 or M6 at
 * once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, parsed from Dia19.timePause in onCreateView and used both for the
     * starting milliseconds and as the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; a running timer checks it on
     * each tick and cancels itself, and the continue button only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons so a timer still ticking after navigation neither
     * updates the screen nor loads another fragment; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; continue starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Held so continue can cancel it before starting a replacement, keeping a single countdown
     * active.
     */
    private CountDownTimer countDownTimer;
    /**
     * Taken from Dia19's 05 field and spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise data is read from static fields of Dia19 each time the view is created.
        ejercicio0Name = Dia19.ejercicio05;
        ejercicioName = Dia19.ejercicio06;
        ejercicioDesc = Dia19.desc06;
        ejercicioGif = Dia19.gif06;
        ejercicioVideo = Dia19.video06;
        ((TextView) view.findViewById(R.id.titulo))
                .setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is opened from the app's assets by file name and handed to the view as raw
            // bytes; if opening or reading fails the IOException is swallowed and the screen shows
            // no animation.
            InputStream is = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(is);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        // Marks this step's icon in the layout row by tinting it red and setting its height to 100
        // pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer6);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Copies captured by the info listener below and sent as the "titulo", "desc", "gif" and
        // "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout clickButton = view.findViewById(R.id.info);
        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown too; the user must press continue
                // on return to resume it.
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

        ((TextView) view.findViewById(R.id.textPausa))
                .setText(R.string.preparate);

        // The "voz" (speech) and "pito" (whistle) switches are read from the default preferences,
        // both treated as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar from the opposite side, so it visibly drains as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech helper lives as long as the view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of "10" gives 10 * 1000 = 10000 ms.
        long millis = duration*1000;

        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick, within 100 ms, sees the flag and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the still-scheduled timer stops on its
                // next tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Speaks the stored previous name, then replaces this fragment with M5.
                loadFragment(new M5());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces this screen's exercise name before moving on to M6, the same
                    // fragment the countdown ends on.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so tapping continue during a running countdown
                // cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement timer starts from timeRemaining with the same 100 ms tick; when
                // it ends it loads M6 directly, without the whistle, the speech or the bar reset
                // done by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the pause left: with duration 10, 7500
                            // ms left gives 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10)) ;
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a finish after pausing or navigating, which would
                        // otherwise replace the fragment again.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());

                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, ticking every 100 ms over the
        // full pause.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 7999 ms shows as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10)) ;
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();



        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the countdown is left alone, so after onPause it stays stopped
        // until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Leaving the screen also stops the countdown, since the timer cancels itself on its next
        // tick once isPaused is true.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in the content_main container with the given one; the
     * fragment must be attached, since getActivity() is dereferenced.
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
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
