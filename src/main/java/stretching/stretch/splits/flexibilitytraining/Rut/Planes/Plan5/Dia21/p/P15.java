/*
 * Runs the timed rest before the fifteenth Dia21 exercise. It shows that exercise's title and
 * animated GIF, counts down from Dia21.timePause seconds, and then loads M15. Everything is built
 * in onCreateView, which also starts the first CountDownTimer. The listeners and onPause never
 * stop the timer themselves; they set isPaused or isCanceled, and the timer cancels itself on its
 * next tick and skips navigation in onFinish. The continue button restarts counting from
 * timeRemaining, while left and right leave at once for M14 or M15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest from Dia21.timePause; it sets both the starting time in milliseconds and the
     * divisor for the progress percent.
     */
    private int duration;

    /**
     * True after the pause button, the info panel, onPause or navigation; only the continue button
     * sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so the timer stops and onFinish returns without
     * navigating.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an active tick, in milliseconds. It is 0 before any tick and
     * is what the resumed timer counts down from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The previous exercise name, spoken when going back; the fields after it belong to
        // exercise 15.
        ejercicio0Name = Dia21.ejercicio14;
        ejercicioName = Dia21.ejercicio15;
        ejercicioDesc = Dia21.desc15;
        ejercicioGif = Dia21.gif15;
        ejercicioVideo = Dia21.video15;

        final TextView exe = rootView.findViewById(R.id.titulo);
        exe.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into a byte array. On IOException the view is left without
        // data and the screen continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer15 = (ImageView) rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels on the icon's existing layout params; before that, the red
        // SRC_IN filter recolours only the icon's drawn shape.
        ejer15.getLayoutParams().height = 100;

        // Captured by the info listener as final values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout imgdet = (LinearLayout) rootView.findViewById(R.id.info);
        imgdet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Viewing the details pauses the rest timer; counting resumes only through the
                // continue button.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        //read preferences and pause duration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException and the view is not created.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flips the bar so its shrinking progress empties from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //initialize tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds; for example, 20 gives 20000.
        long time = duration * 1000 ;

        ImageView start = (ImageView) rootView.findViewById(R.id.pausa);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Sets the flag only; the next tick sees it, cancels the timer and leaves
                // timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first keeps the dying timer's onFinish from loading a
                // fragment on top of this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M14, the exercise before this rest.
                loadFragment(new M14());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the rest early and opens M15.
                loadFragment(new M15());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // Cancels the previous timer outright rather than waiting for its next tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Counts down only what was left; a 20 s pause stopped at 8300 ms starts again
                // from 8300.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a percent: with duration 20, 8300 / 200 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The pause or navigation flags are acted on here.
                            cancel();
                        }

                    }

                    public void onFinish() {
                       // A resumed rest goes straight to M15, with no whistle, voice or progress
                       // reset.
                       if (isPaused || isCanceled) return;
                       loadFragment(new M15());

                    }
                }.start();
            }
        });


        // Initial countdown over the full rest, with a tick every 100 ms.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // No navigation once the rest was paused or left.
                if (isPaused || isCanceled) return;

                // pito and voz both default to true when the user has not set them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before M15 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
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
        // Pausing here stops the countdown at its next tick; returning to the screen restarts only
        // the GIF, not the timer.
        isPaused = true;
    }



    /**
     * Swaps content_main to the given fragment through the host activity's support fragment
     * manager, which requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView; a new view creates a fresh one.
        ttsManager.shutDown();
    }

}
