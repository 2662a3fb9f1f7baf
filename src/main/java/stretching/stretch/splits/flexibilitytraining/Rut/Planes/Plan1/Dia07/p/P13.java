/*
 * Shows a rest countdown before the exercise whose data sits in the Dia07 fields numbered 13.
 * onCreateView fills in the title and looping GIF, hooks up info, pause, continue and arrow
 * buttons, and starts a timer of Dia07.timePause seconds. Each 100 ms tick writes the seconds left
 * and a 0 to 100 progress value, then stores the remaining milliseconds. At the end the timer may
 * whistle and speak the exercise name before M13 replaces this fragment. The shared isPaused and
 * isCanceled flags make a running timer cancel itself on its next tick, and continue then builds a
 * fresh timer from timeRemaining; onDestroyView shuts down the TTSManager created with the view.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M13;

public class P13 extends Fragment {

    /**
     * Name announced by the left arrow; taken from Dia07.ejercicio12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; also scales the progress value in both timers.
     */
    private int duration; //Seconds
    /**
     * True once the count is stopped by pause, info, an arrow or onPause; continue is ignored
     * while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set only on arrow navigation so no timer ticks or finishes into another fragment swap
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen while running; the starting point for continue.
     */
    private long timeRemaining = 0;
    /**
     * Cancelled by continue before a new timer starts, so only the new one drives the display.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio12;
        ejercicioName = Dia07.ejercicio13;
        ejercicioDesc = Dia07.desc13;
        ejercicioGif = Dia07.gif13;
        ejercicioVideo = Dia07.video13;

        final TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF asset as bytes; an IOException is caught, leaving the view without
            // animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicioImagen = (ImageView)view.findViewById(R.id.ejer13);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Sets the ejer13 icon's layout height to 100 pixels after tinting it with colorRojo via
        // SRC_IN.
        ejercicioImagen.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the count; returning leaves
                // it paused until continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", gif);
                mIntent.putExtra("video", video);
                startActivity(mIntent);
            }
        });

        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that cannot be parsed as an int throws NumberFormatException here.
        duration = Integer.parseInt(Dia07.timePause); //Seconds

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds as an int product before widening: 45 becomes 45000.
        long duracion = (duration) * 1000;

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Announces the sn_pause string only when the "voz" preference is on, its default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView flecha1 = (ImageView)view.findViewById(R.id.left);
        flecha1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the live timer cancel on its next tick and its
                // onFinish return early, so only M12 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView flecha3 = (ImageView)view.findViewById(R.id.right);
        flecha3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the count: announces this exercise and loads M13 immediately.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused count can be resumed; otherwise the tap is ignored.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining: with duration 45 and 9000 ms left, the first tick
                // shows 9 and progress 9000 / 450 = 20.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int val = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(val);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed count goes straight to M13, without the whistle, announcement
                        // or progress reset.
                        loadFragment(new M13());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Millis / (duration × 10) gives the percent left: with duration 45 and 22500
                    // ms remaining, 22500 / 450 = 50.
                    int val = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(val);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Does nothing if the count was paused or cancelled just before finishing.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, then hands over to M13 after the optional whistle ("pito") and
                // announcement.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts; the countdown itself stays paused.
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
        // Going into the background pauses the count, and only continue restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Swaps R.id.content_main of the host activity to the given fragment; needs an attached
        // activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
