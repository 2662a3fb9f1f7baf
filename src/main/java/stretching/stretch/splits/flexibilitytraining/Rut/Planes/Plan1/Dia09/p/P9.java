/*
 * Runs the countdown rest screen shown before exercise nine of day nine, built on the same pattern
 * as the screen for exercise eight. onCreateView loads the exercise data from Dia09's static
 * fields, starts a countdown of Dia09.timePause seconds, and wires pause, continue, info, back
 * (M8) and forward (M9) controls. All callbacks share the isPaused and isCanceled flags. A timer
 * updates the screen only while both flags are false, and otherwise calls cancel(). timeRemaining
 * records progress so that continue can restart from the point of pausing. When time runs out, M9
 * replaces this fragment in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M9;

public class P9 extends Fragment {

    /**
     * Speaks cues when "voz" is on, which defaults to true. It lives from onCreateView until
     * onDestroyView.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia09.timePause. They set both the countdown length and the progress
     * scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Turned on by pause, info, navigation and onPause. Only continue turns it back off.
     */
    private boolean isPaused = false;
    /**
     * True after either navigation button, which keeps a late onFinish from replacing the newly
     * loaded fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond value ticked while running. It is 0 before the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that continue can cancel the current timer before creating another.
     */
    private CountDownTimer countDownTimer;

    /**
     * Previous exercise name, spoken when going back to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Depends on Dia09's static fields having been filled before this view is built.
        ejercicio0Name = Dia09.ejercicio08;
        ejercicioName = Dia09.ejercicio09;
        ejercicioDesc = Dia09.desc09;
        ejercicioGif = Dia09.gif09;
        ejercicioVideo = Dia09.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Loads the GIF asset named by Dia09 fully into a byte array before handing it to the
        // view.
        try {
            InputStream gifStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // the GIF stays empty if the asset cannot be read
        }

        // Marks the ejer9 icon in red at a height of 100 pixels.
        ImageView ejer9 = root.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;

        // Captured by the info listener, which needs final locals.
        final String titleName = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        // The info tap pauses the countdown and opens DetailActCls with the keys titulo, desc, gif
        // and video.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",titleName);
                intent.putExtra("desc",descText);
                intent.putExtra("gif",gifName);
                intent.putExtra("video",videoName);

                startActivity(intent);
            }
        });

        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia09.timePause);

        //PROGRESSBAR
        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees, the bar empties toward the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "15" seconds gives 15000 ms, with a 100 ms tick interval.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100; // ms

        ImageView buttonPausa = root.findViewById(R.id.pausa);
        // Pause sets the flag and stops the GIF. The timer's next tick sees the flag and leaves
        // timeRemaining unchanged.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView buttonLeft = root.findViewById(R.id.left);
        // Back marks the screen canceled, speaks the previous exercise and loads M8.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);
        // Forward speaks this exercise's name and loads M9 directly, without the whistle.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });

        ImageView buttonEnd = root.findViewById(R.id.continuar);
        buttonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so at most one resumed timer is started per pause.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining rather than the full duration. On finishing, it only
                // loads M9, with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long
                                               millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            String segu = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(segu);
                            // Percentage of the rest still left. With duration 15 the divisor is
                            // 150, so 9000 ms left gives 60.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }

        });

        // The initial countdown starts immediately, counting the full duration.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    String segu = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(segu);
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Paused or canceled screens do not advance here.
                if (isPaused || isCanceled) return;
                // Whistle if "pito" is on (default true), then speech if "voz" is on, before
                // loading M9.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, even if the countdown remains paused.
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
        // The countdown stays paused after returning, until continue is tapped.
        isPaused = true;

    }

    /**
     * Swaps content_main for the given fragment. It needs getActivity() to be non-null, so the
     * fragment must be attached.
     */
    public void loadFragment (Fragment fragment){
        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }


}
