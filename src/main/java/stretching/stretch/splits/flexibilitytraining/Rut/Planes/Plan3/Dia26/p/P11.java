/*
 * Runs the rest countdown that leads into the next exercise of the routine. It shows that
 * exercise's title, GIF and pause length taken from static Dia26 fields, and counts down with a
 * text and a progress bar. The buttons and the timer callbacks communicate only through the
 * isPaused and isCanceled flags, which each tick checks before it updates the view. A paused count
 * resumes from timeRemaining when continue is pressed. Navigation goes through loadFragment, to
 * M10 from the left button and to M11 from the right button or when the count ends.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M11;

public class P11 extends Fragment {

    /**
     * Set in onCreateView from Dia26. ejercicio0Name is spoken before M10 is loaded; the others
     * feed the title, the detail screen and the announcement made on the way to M11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest from Dia26.timePause. It sets the first timer's length and the divisor
     * for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared by the click handlers, onPause and the timer callbacks. A running timer cancels
     * itself at the first tick that sees either flag set, and onFinish then returns without
     * navigating.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Updated on each unpaused tick and starts at 0. Continue resumes from it.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is referenced, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio10;
        ejercicioName = Dia26.ejercicio11;
        ejercicioDesc = Dia26.desc11;
        ejercicioGif = Dia26.gif11;
        ejercicioVideo = Dia26.video11;

        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset only leaves the GIF view blank, because the
            // IOException is caught and ignored.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ImageView imageVieww2 = rootView.findViewById(R.id.ejer11);
        imageVieww2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it red. The height of 100 is in pixels.
        imageVieww2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageVieww2.getLayoutParams().height = 100;

        // Copied into finals so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag halts the countdown at its next tick. When this screen is visible
                // again, onStart resumes the GIF but not the timer, which waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textView2 = rootView.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a decimal integer string; for
        // example "15" means 15 seconds.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite end as the pause runs
        // out.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds becomes 15000 ms for the first timer.
        long timingInMilliSec = duration * 1000;

        ImageView imagepause = rootView.findViewById(R.id.pausa);
        imagepause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so announcements play unless the stored setting turns
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageleft = rootView.findViewById(R.id.left);
        imageleft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Both flags are set so the timer stops and its onFinish cannot load a fragment
                // after this handler has navigated.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView imageright = rootView.findViewById(R.id.right);
        imageright.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Mirrors the left button, but announces this exercise and jumps to M11
                // immediately, cutting the pause short.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });


        ImageView imagecontinuar = rootView.findViewById(R.id.continuar);
        imagecontinuar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Does nothing while the countdown is running, so extra taps cannot start parallel
                // timers.
                if (!isPaused) return;
                // Cancels the previous timer first, so only one timer writes to the text and the
                // bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Start a new CountDownTimer from the remaining time
                // Resumes from the last saved timeRemaining, which is still 0 if no tick ran
                // before the pause. When this timer finishes it loads M11 without the whistle or
                // the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are only polled here and in onFinish, so pausing or leaving
                        // stops the countdown at its next tick, up to 100 ms later, and the text
                        // and bar keep their last values.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);

                            // Save the remaining time so the timer can be resumed
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Start the initial CountDownTimer
        countDownTimer = new CountDownTimer(timingInMilliSec, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 3900 ms shows 3.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full pause left. With duration 15 the divisor is 150, so
                    // 15000 ms gives 100 and 7500 ms gives 50.
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);

                    // Save the remaining time so the timer can be resumed
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" whistle setting defaults to true as well.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // Only this first timer whistles and announces the next exercise before
                    // loading it.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF restarts each time the fragment becomes visible, but the countdown stays stopped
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
        gifImageView.stopAnimation();
        // Going to the background sets the shared pause flag. The timer then stops at its next
        // tick, and onFinish will not switch fragments while the screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one. The fragment must still be attached
     * because getActivity() is used directly, and commit() schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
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
        // Shuts down the TTSManager built in onCreateView. Each new view creates its own instance,
        // so creation and shutdown stay matched.
        ttsManager.shutDown();
    }
}
