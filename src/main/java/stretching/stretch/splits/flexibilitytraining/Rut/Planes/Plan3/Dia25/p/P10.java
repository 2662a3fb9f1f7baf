/*
 * Runs the timed rest screen that comes before Dia25 exercise 10. It shows that exercise's title
 * and asset GIF, counts down Dia25.timePause seconds on a text view and a progress bar, and then
 * replaces itself with M10. The flags isPaused and isCanceled are shared by the click listeners,
 * the lifecycle callbacks and each CountDownTimer, which checks them every 100 ms. Pausing keeps
 * the last tick's time in timeRemaining, so Continue can start a fresh timer from there. The arrow
 * buttons leave early for M9 or M10, and every screen change goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it is also the base of the divisor that turns remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause; a tick that sees it true cancels its timer, and
     * Continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they navigate, so a timer still running cannot load a
     * second fragment from onFinish.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran unpaused; it is the starting length of the
     * timer Continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from static fields of Dia25, so they must be set before this view is
        // created.
        ejercicio0Name = Dia25.ejercicio09;
        ejercicioName = Dia25.ejercicio10;
        ejercicioDesc = Dia25.desc10;
        ejercicioGif = Dia25.gif10;
        ejercicioVideo = Dia25.video10;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);


        // If the asset cannot be opened or read, the IOException is swallowed and the screen is
        // built without GIF bytes.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels in colorRojo and keeps its shape.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Layout params are in pixels, so the icon is 100 px tall at any screen density.
        ejerImage.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout sugerencia = (LinearLayout) view.findViewById(R.id.info);

        // Opening the detail screen also pauses the rest, so the countdown stops on its next tick
        // and needs Continue to resume.
        sugerencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);


            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration in seconds
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar's filled part shrinks toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Paired with shutDown in onDestroyView, so each created view frees its own engine.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Get the duration, make it milliseconds
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only stops the GIF and raises the flag; the running timer notices within
                // 100 ms and cancels, keeping timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues depend on the voz preference, which counts as true when never set.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString((R.string.sn_pause));
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer stops and cannot navigate on its own.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the countdown and goes straight to exercise 10.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while running is ignored, so no parallel timer is started.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString((R.string.sn_weiter));
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Example: a 30 s rest paused at 12,400 ms runs 12,400 ms more, and its ticks keep
                // updating timeRemaining in case of another pause.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                            // Integer division: duration 30 gives a divisor of 300, so 30,000 ms
                            // shows 100 and 12,400 ms shows 41.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // This finish loads M10 without the whistle or the spoken exercise name that
                    // the first timer's finish gives.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // Continue cancels this timer through countDownTimer. Otherwise it is stopped only by
        // polling isPaused and isCanceled every 100 ms and cancelling itself.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 12,400 ms shows 12 and the last second shows 0.
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle on the pito preference, true by default, then the coming exercise's name
                // if voz is on.
                Boolean soundWhistle = sharedPref.getBoolean("pito", true);
                if(soundWhistle) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar for the final stretch below the last tick.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment is visible again, but the countdown stays paused
        // until Continue.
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
        // Leaving the screen pauses the rest, so on return the countdown is stopped until Continue
        // is tapped.
        isPaused = true;
    }

    /**
     * Load new fragment
     */

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills content_main; with no back stack entry this fragment's view is
        // destroyed, which runs onDestroyView.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
