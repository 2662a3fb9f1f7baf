/*
 * Fills the shared pause layout from Dia18's fifth-exercise fields and keeps the fourth exercise's
 * name for the back button. The countdown, the progress bar and the GIF are all driven from
 * onCreateView and the lifecycle callbacks. Every control, and onPause as well, affects the timers
 * only by setting isPaused or isCanceled, which each tick and finish callback reads. timeRemaining
 * carries the last ticked value into the timer that continue builds. The "voz" and "pito"
 * preferences, both true when unset, gate speech and the whistle, and the TTS engine exists from
 * onCreateView until onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.exercise.Exercise4Fragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M5;

/**
 * Rest screen shown before exercise 5 of Dia18. It counts down Dia18.timePause seconds and then
 * replaces itself with M5. Continue cancels the stored timer before starting a new one;
 * otherwise each timer ends itself on the first tick after isPaused or isCanceled is set.
 */
public class Exercise5PauseFragment extends Fragment {
    /**
     * Starts on the textPausa label and is reassigned to the timer label before any timer runs, so
     * ticks only ever update the timer label.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds parsed from Dia18.timePause; it is used both for the start time and as the
     * progress divisor.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause; a running timer that sees it on a tick
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, alongside the fragment swap, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds written by the latest tick, which continue resumes from.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest started timer, kept so that continue can cancel it first.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo ;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name of exercise 4, spoken when going back.
        ejercicio0Name = Dia18.ejercicio04;
        ejercicioName = Dia18.ejercicio05;
        ejercicioDesc = Dia18.desc05;
        ejercicioGif = Dia18.gif05;
        ejercicioVideo = Dia18.video05;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF asset as bytes; an IOException is ignored, leaving the view blank.
            byte[] apkData = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(apkData);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        ImageView img = rootView.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Colors the ejer5 icon with colorRojo and gives it a layout height of 100 pixels, applied
        // when the view is first laid out.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Effectively final locals for the click listener to capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g= ejercicioGif;
        String v= ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while the details screen is open and needs continue to run
                // again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Shows the preparation string on textPausa; the field is then pointed at the timer view.
        textView = rootView.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not a plain integer makes this throw NumberFormatException.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar empty toward its other end.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of 45 this is 45000 ms; the multiplication happens in int first.
        long miliDuration = duration*1000;
        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken only while "voz" is true, its default.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView anteriorejer = (ImageView) rootView.findViewById(R.id.left);
        anteriorejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the old timer's tick and onFinish from acting once this
                // fragment is gone.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back goes to Exercise4Fragment and speaks the previous exercise's name.
                Fragment newFragment = new Exercise4Fragment();
                loadFragment(newFragment);
            }
        });

        final ImageView siguienteejer = (ImageView) rootView.findViewById(R.id.right);
        siguienteejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forward ends the rest early, speaks this exercise's name and loads M5.
                Fragment newFragment = new M5();
                loadFragment(newFragment);

            }
        });

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while the countdown is running, so only one timer advances
                // at a time.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Last remaining time stored by a tick. This is 0 if none has run.
                // Fresh timer in place of the one cancelled above. Its finish is silent,
                // with no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Because duration is unchanged the scale matches the first timer:
                            // 9000 ms left of a 45 s rest gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration*10) );
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment newFragment = new M5();
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(miliDuration, 100) {
            // Called every 100 ms; a raised flag turns this call into a cancel.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 44999 ms is shown as 44.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining share in percent: a duration of 45 makes the divisor 450, so 45000
                    // ms gives 100 and 22500 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration*10) );
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The timer may finish before a tick notices a raised flag, so the flags are
                // checked again here.
                if (isPaused || isCanceled) return;
                // Whistles unless "pito" is stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the swap, whatever value the last tick left on it.
                progressBar.setProgress(0);
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment is visible again, but the countdown does not.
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
        // Marks the countdown as paused, so it stops on its next tick and waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment contenidos){
        // Swaps the host activity's content_main container; commit queues the transaction rather
        // than running it immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, contenidos);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the engine built in onCreateView, so each new view gets its own.
        ttsManager.shutDown();
    }

}
