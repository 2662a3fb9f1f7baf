/*
 * Shows a timed rest screen before the exercise in Dia06's thirteenth set of fields, with its
 * title and an animated GIF. When the countdown ends it moves on to the M13 fragment. onCreateView
 * reads the exercise data from static Dia06 fields, creates the TTS helper, binds the buttons and
 * starts a countdown of Dia06.timePause seconds. Buttons and onPause never touch the timer
 * directly; they set flags that the running timer checks on each tick. Continue cancels the old
 * timer and starts a new one from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * The ticks and onFinish of whichever timer is running are the only readers of these flags.
     * Either flag being true stops that timer on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; the next timer that continue starts begins from this value.
     */
    private long timeRemaining = 0;
    /**
     * Refers to the timer started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;


    /**
     * Spoken by the left button instead of the current exercise name.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are taken once at creation, so later changes to the Dia06 fields do not
        // reach a view that is already built.
        ejercicio0Name = Dia06.ejercicio12;
        ejercicioName = Dia06.ejercicio13;
        ejercicioDesc = Dia06.desc13;
        ejercicioGif = Dia06.gif13;
        ejercicioVideo = Dia06.video13;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF asset is loaded fully into a byte array. If an IOException occurs, the image
        // stays empty and the rest of the screen, timer included, still goes ahead.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejer13 = (ImageView) view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon red and sets its layout height to 100 pixels.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        int h = 100;
        params.height = h;

        // The info click handler passes these values on as the "titulo", "desc", "gif" and "video"
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the rest countdown; it resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent startIntent = new Intent(getContext(), DetailActCls.class);
                startIntent.putExtra("titulo", titu);
                startIntent.putExtra("desc", des);
                startIntent.putExtra("gif", gif);
                startIntent.putExtra("video", video);
                startActivity(startIntent);
            }
        });

        TextView textPausa2 = (TextView) view.findViewById(R.id.textPausa);
        textPausa2.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an integer count of seconds, or NumberFormatException ends view
        // creation.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        // Created once per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "20" gives 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the active timer cancel on its next tick and skip
                // its onFinish, so only this click replaces the fragment.
                isPaused = true;
                isCanceled = true;
                String resourceString = null;
                if (sharedPref.getBoolean("voz", true)) {
                    resourceString = ejercicio0Name;
                    ttsManager.initQueue(resourceString);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String resourceString = null;
                if (sharedPref.getBoolean("voz", true)) {
                    resourceString = ejercicioName;
                    ttsManager.initQueue(resourceString);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Begins at the time saved by the last tick rather than the full rest. Its own
                // ticks update timeRemaining, so pausing again and continuing resumes from the
                // newer value.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar continues from where
                            // it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path goes to M13 with no whistle or spoken prompt.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());

                    }

                }.start();

            }
        });

        // Timer data


        countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here and in onFinish, so a stop takes effect up to
                // one 100 ms interval late.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown truncated, so 19900 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the rest still left: with duration 20, 10000 ms left
                    // gives 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle sounds unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Resets the bar to zero, since the last tick may have left it slightly above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown waits for continue if onPause stopped it.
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
        // When the fragment goes into the background, this flag halts the countdown on its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content in R.id.content_main of the host activity, without a back stack
        // entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS helper created in onCreateView.
        ttsManager.shutDown();
    }
}
