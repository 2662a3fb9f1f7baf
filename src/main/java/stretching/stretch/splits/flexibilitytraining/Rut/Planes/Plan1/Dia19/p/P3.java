/*
 * Counts down a pause before exercise 03 of Dia19, showing its title and looping GIF beside a
 * seconds readout and a progress bar. When the full count ends it whistles, announces the exercise
 * and replaces itself with M3. Pause, info, onPause and the two arrows set shared flags that the
 * timer checks on each tick before cancelling itself. Continue builds a new timer from the saved
 * remaining time. Left goes back to M2 while speaking exercise 02's name, and right jumps straight
 * to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name holds Dia19.ejercicio02 and is spoken only when going left to M2; the other
     * fields hold the 03 entries.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia19.timePause; each tick divides by duration * 10, so it must be
     * nonzero.
     */
    private int duration;
    /**
     * True whenever the countdown should be halted; cleared only in the Continue handler.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, marking that the fragment is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in milliseconds; stays 0 if the pause comes before
     * the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so Continue can cancel it first.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read fresh from Dia19 on every onCreateView.
        ejercicio0Name = Dia19.ejercicio02;
        ejercicioName = Dia19.ejercicio03;
        ejercicioDesc = Dia19.desc03;
        ejercicioGif = Dia19.gif03;
        ejercicioVideo = Dia19.video03;

        TextView ejerTtl = (TextView) view.findViewById(R.id.titulo);

        ejerTtl.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the asset named by ejercicioGif cannot be opened or read, the IOException is ignored
        // and the view simply has no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer3);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Red tint and a 100-pixel height for the ejer3 image.
        ejerImageView.getLayoutParams().height = 100;
        // Captured as finals for the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {

                        // The detail screen pauses the countdown; it resumes only through
                        // Continue, even after returning.
                        gifImageView.stopAnimation();

                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        // Extras read by DetailActCls: title, description, GIF path and video.
                        intent.putExtra("titulo", titu);

                        intent.putExtra("desc", des);

                        intent.putExtra("gif", g);

                        intent.putExtra("video", v);

                        startActivity(intent);
                    }
                }
        );

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw here.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Initialize the TextView widget
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        // Paired with ttsManager.shutDown() in onDestroyView.
        ttsManager.init(getContext());

        // For example a timePause of 20 gives 20000 ms.
        long duration2 = duration*1000;

        ImageView butoonPause = (ImageView) view.findViewById(R.id.pausa);
        butoonPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gifImageView.stopAnimation();
                        // The timer is not cancelled here; its next tick sees the flag and
                        // cancels, leaving timeRemaining at the previous tick's value.
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {

                            Resources res = getResources();

                            ttsManager.initQueue(res.getString(R.string.sn_pause));
                        }
                    }


                }
        );

        ImageView butoonLeft = (ImageView) view.findViewById(R.id.left);
        butoonLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting isCanceled as well as isPaused keeps the old timer's onFinish
                        // from loading M3 after M2 has replaced this fragment.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicio0Name);
                        }
                        loadFragment(new M2());

                    }
                }
        );

        ImageView butoonRight = (ImageView) view.findViewById(R.id.right);
        butoonRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ends the pause early and shows M3 without the whistle.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicioName);
                        }
                        loadFragment(new M3());

                    }
                }
        );


        ImageView butoonContinuar = (ImageView) view.findViewById(R.id.continuar);
        butoonContinuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored while the countdown is running, so only one timer is ever live.
                        if (!isPaused) return;
                        if (countDownTimer != null) countDownTimer.cancel();

                        if (sharedPref.getBoolean("voz", true)) {

                            Resources res = getResources();

                            ttsManager.initQueue(res.getString(R.string.sn_weiter));
                        }

                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // The old timer is cancelled above, and a new one starts from the
                        // remaining time saved by the last tick. The flags are cleared first so it
                        // is not cancelled at once.
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Fraction of the whole pause left, in percent: with 20 s and
                                    // 5000 ms left, 5000 / 200 = 25.
                                    int progress = (int) (millisUntilFinished / (P3.this.duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                // When it ends, this resumed timer loads M3 without a whistle or
                                // spoken name.
                                if (isPaused || isCanceled) return;
                                loadFragment(new M3());
                            }

                        }.start();

                    }
                }
        );

        // The initial countdown over the full pause, started at the bottom of onCreateView.
        CountDownTimer cdt = new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Goes from about 100 at the start to 0: with duration 20, 20000 / 200 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Skips everything if the countdown was paused or left before it ended.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);


                loadFragment(new M3());
            }
        };
        // Keeps the started timer for Continue to cancel.
        countDownTimer = cdt.start();

        return view;

    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown stays halted.
        super.onStart();
        // Start the Gif by calling the method
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop the Gif by calling the method
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown cannot run on while the fragment is not in front; Continue is needed to
        // resume it.
        isPaused = true;
    }



    /**
     * Swaps the fragment in content_main without adding to the back stack; requires an attached
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech manager created in onCreateView.
        ttsManager.shutDown();
    }

}
