/*
 * Runs a countdown of Dia14.timePause seconds on a screen that shows the name, asset GIF and
 * detail link for the exercise held in Dia14's fourteenth fields, then replaces itself with M14 in
 * content_main. The timer and the click handlers share the isPaused, isCanceled and timeRemaining
 * fields. The handlers only set flags, and the running timer cancels itself on its next tick when
 * it sees one. Resuming starts a fresh timer from timeRemaining. The left and right controls leave
 * early for M13 or M14, and the voice and whistle cues depend on the "voz" and "pito" preferences,
 * both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause control, the info button, onPause and both navigation controls; cleared
     * only by the play control, which is also the only way the countdown restarts once this is
     * set.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away, so a timer that still fires afterwards neither updates views
     * nor loads a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, so it can trail the real time by up to one
     * 100 ms interval; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Replaced on each resume; the play handler cancels the previous instance before creating the
     * next one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the preceding exercise, spoken when the left control goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields of Dia14 each time the view is created, so they reflect whatever
        // Dia14 holds at that moment.
        ejercicio0Name = Dia14.ejercicio13;
        ejercicioName = Dia14.ejercicio14;
        ejercicioDesc = Dia14.desc14;
        ejercicioGif = Dia14.gif14;
        ejercicioVideo = Dia14.video14;

        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory; if it cannot be opened the exception is swallowed
            // and the view stays without animation while the rest of the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = root.findViewById(R.id.ejer14);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it entirely in colorRojo.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The value is in pixels, not dp, and is set on the params object the view already holds.
        params.height = 100;

        // Snapshots for the info listener, so the extras it sends are the values held at view
        // creation.
        String finalTitulo = ejercicioName;
        String finalDescripcion = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;

        LinearLayout botonInfo = root.findViewById(R.id.info);
        botonInfo.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opening the detail screen pauses the countdown, and it does not resume on return
                // until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDescripcion);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);

                startActivity(i);
            }
        });

        TextView tPausa = root.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string; "30", for
        // example, gives a 30 s countdown.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so that the bar, which is set from the remaining time, fills and drains from the
        // opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTimeInMillis = duration * 1000;

        // Initialize CountDownTimer and update progress bar
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) { // 100 ms interval for smooth progress bar animation
            @Override
            public void onTick(long millisUntilFinished) {
                // The handlers never call cancel directly; this branch stops the timer on the
                // first tick after a flag is set.
                if (!isPaused && !isCanceled) { // check if timer is not paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // set the textView text to remaining time in seconds
                    // Scales the remaining time to 0-100: millis / (duration * 1000) * 100 reduces
                    // to millis / (duration * 10), so with duration 30 and 15000 ms left it gives
                    // 15000 / 300 = 50.
                    int progressPercentage = (int) ((millisUntilFinished) / (duration*10)); // set the progress bar percentage
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished; // update the remaining time
                } else {
                    cancel(); // cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // Keeps a timer that finishes after a pause or after navigating away from loading
                // M14.
                if (isPaused || isCanceled) return;
                // timer has finished, call the fragment method
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                gifImageView.stopAnimation();
                // The spoken cue starts at once, but the timer only stops on its next tick, up to
                // 100 ms later.
                isPaused = true;
                // pause Timer
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both flags are set so that the current timer cancels on its next tick and its
                // onFinish cannot load a fragment over the one loaded here.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and goes straight to the fragment the timer
                // would have led to.
                loadFragment(new M14());
            }
        });

        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignored unless paused, so pressing play while the timer runs never starts a
                // second timer.
                if (!isPaused) return;
                // Cancels the old timer directly in case no tick has yet seen the pause flag, so
                // only one timer drives the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // resume Timer
                // This countdown restarts from the last value recorded by a tick, so the display
                // can jump back by up to one 100 ms interval.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // 100 ms interval for smooth progress bar animation
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // check if timer is not paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // set the textView text to remaining time in seconds
                            int progressPercentage = (int) ((millisUntilFinished) / (duration*10)); // set the progress bar percentage
                            progressBar.setProgress(progressPercentage);

                            timeRemaining = millisUntilFinished; // update the remaining time
                        } else {
                            cancel(); // cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing here loads M14 with no whistle and no
                        // spoken exercise name.
                        if (isPaused || isCanceled) return;
                        // timer has finished, call the fragment method
                        loadFragment(new M14());

                    }
                }.start();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays paused until play is pressed.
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
        // Leaving the foreground pauses the countdown through the same flag the pause control
        // uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this needs an attached fragment;
        // commit schedules the replacement rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; each new view creates its own
        // TTSManager.
        ttsManager.shutDown();
    }

}
