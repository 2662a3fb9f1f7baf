/*
 * Runs the timed rest screen before exercise nine of the day-nine routine. onCreateView fills the
 * layout from Dia09's static fields, starts a countdown of Dia09.timePause seconds, and wires
 * buttons that pause, resume, or jump to the M7 or M8 fragments. The timers and the click handlers
 * share the isPaused and isCanceled flags. onTick updates the display only while neither flag is
 * set, and otherwise calls cancel(). timeRemaining keeps the last value ticked while running, so
 * the continue button can start a new timer from there. When the countdown runs out, M8 replaces
 * this fragment in the activity's content_main container.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M8;

public class P8 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView. It speaks cues only when the "voz"
     * preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia09.timePause. Both the countdown length and the
     * progress divisor depend on it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info taps, the navigation buttons and onPause. Once it is true, a
     * ticking timer stops updating and calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so that a timer still ticking after navigation does
     * not load another fragment from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so that continue can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the preceding exercise, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static fields of Dia09, so they must already be set when this fragment builds its
        // view.
        ejercicio0Name = Dia09.ejercicio07;
        ejercicioName = Dia09.ejercicio08;
        ejercicioDesc = Dia09.desc08;
        ejercicioGif = Dia09.gif08;
        ejercicioVideo = Dia09.video08;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Reads the whole GIF into memory, using the Dia09 gif name as the asset path.
        try {
            InputStream gifStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // the GIF stays empty if the asset cannot be read
        }

        // Tints the ejer8 icon red and sets its height to 100, which layout params treat as raw
        // pixels.
        ImageView ejer8 = root.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Final locals let the anonymous listener capture the values as they were when the view
        // was built.
        final String titleName = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Tapping the info area pauses the countdown and opens DetailActCls. It passes the title,
        // description, GIF and video under the keys titulo, desc, gif and video.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia09.timePause);

        //PROGRESSBAR
        progressBar = root.findViewById(R.id.progressBar);
        // With a 180-degree rotation, the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10 * 1000 = 10000 ms, with a 100 ms tick
        // interval.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100; // ms

        ImageView buttonPausa = root.findViewById(R.id.pausa);
        // Pausing only stops the GIF and sets the flag. timeRemaining keeps the value from the
        // last tick that ran before it.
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
        // Going back sets canceled as well as paused, so neither timer callback acts after M7
        // replaces this screen.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);
        // Skipping ahead speaks the current exercise name and loads M8 at once, with no whistle.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView buttonEnd = root.findViewById(R.id.continuar);
        buttonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so taps while the timer runs start no extra
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts from timeRemaining, not from the full duration. Its
                // onFinish loads M8 without the whistle or the spoken name that the first timer
                // gives.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long
                                               millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            String segu = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(segu);
                            // This is the remaining time as a percentage of the full rest. With
                            // duration 10 the divisor is 100, so 7300 ms left gives 73 and 500 ms
                            // gives 5.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }

        });

        // The first countdown starts as soon as the view is built, so the rest begins without a
        // tap.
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
                // A paused or canceled screen must not advance, even if the timer reaches its end.
                if (isPaused || isCanceled) return;
                // The whistle plays when "pito" is on, which defaults to true. Then the upcoming
                // exercise name is spoken.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, even while the countdown stays paused.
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
        // Leaving the screen pauses the countdown, and nothing here resumes it. The user must tap
        // continue.
        isPaused = true;

    }

    /**
     * Replaces the content of content_main with the given fragment. getActivity() must be
     * non-null, so the fragment has to be attached.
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
        // Releases the speech engine created in onCreateView. A new one is made if the view is
        // rebuilt.
        ttsManager.shutDown();
    }


}
