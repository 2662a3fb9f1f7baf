/*
 * Runs the rest countdown shown before the second exercise of Dia12. It shows that exercise's
 * title and looping GIF, counts down Dia12.timePause seconds, then replaces itself with M2. The
 * click listeners and the timers share state only through isPaused, isCanceled and timeRemaining.
 * A timer never looks at the buttons; it reads those flags on each 100 ms tick and cancels itself.
 * Pausing just sets a flag, and the continue button builds a fresh timer from timeRemaining. The
 * left and right arrows raise both flags before swapping in M1 or M2, so the old timer cannot also
 * navigate.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds parsed from Dia12.timePause; also the base of the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info header and onPause, and read by every tick and finish
     * callback, so a running timer stops within about one tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left/right arrows so that a timer finishing after navigation does not load a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so that continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

     String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 name is spoken by the left arrow; the 02 entries supply the title, description,
        // GIF asset path and video passed on below.
        ejercicio0Name = Dia12.ejercicio01;
        ejercicioName = Dia12.ejercicio02;
        ejercicioDesc = Dia12.desc02;
        ejercicioGif = Dia12.gif02;
        ejercicioVideo = Dia12.video02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory; if opening fails the IOException is swallowed,
        // the view is left without frames and setup continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {

        }

        // Tints the ejer2 marker red and sets its height to 100 pixels, since layout params are in
        // pixels.
        final ImageView iv3 = view.findViewById(R.id.ejer2);
        iv3.setImageResource(R.drawable.ic_ejercicios);
        iv3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        iv3.getLayoutParams().height = 100;


        // Copied into locals so the anonymous listener can capture the values read at creation
        // time.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g =  ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout header= view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown cancels on its next tick and
        // stays stopped until continuar is tapped.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);

            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia12.timePause is not a plain integer,
        // which would abort view creation.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar so it drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 10 gives 10000 ms for the first timer.
        long totalTimeCountInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the running timer sees it on its next tick and cancels,
        // with timeRemaining already saved.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the swap so the timer still scheduled cancels on its next tick
        // and its onFinish returns early instead of also loading M2.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);


        // Ignored unless paused, so taps while running do not start parallel timers; the old timer
        // is cancelled explicitly because it may not have ticked since the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;




                // Restarts from the saved timeRemaining at the same 100 ms interval; its finish
                // path goes straight to M2 without the whistle or spoken name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();
                        } else {

                            String s = String.valueOf(millisUntilFinished / 1000);

                            textView.setText(s);
                            // Millis left divided by duration*10 gives the percent of the rest
                            // left: with duration 10 and 5000 ms left, 5000 / 100 = 50.
                            int pr = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pr);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();

            }


        });


        // The first countdown starts as soon as the view is built; each tick shows whole seconds
        // (9999 ms shows 9) and saves timeRemaining.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();
                } else {

                    String s = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(s);
                    int pr = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pr);
                    timeRemaining = millisUntilFinished;


                }

            }

            // Reached only if no pause or arrow intervened: whistles when the pito preference is
            // on, speaks the exercise name when voz is on (both default to true), empties the bar
            // and swaps in M2.
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                progressBar.setProgress(0);
                M2 fragment = new M2();
                loadFragment(fragment);

            }
        }.start();
        return view;
    }

    /**
     * Restarts only the GIF; the countdown stays stopped because onPause left isPaused set, so the
     * user resumes with continuar.
     */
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

    /**
     * Leaving the screen raises isPaused, so the timer cancels on its next tick and no fragment
     * swap happens in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces whatever sits in content_main of the host activity; the fragment must be attached,
     * since getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTSManager created in onCreateView; a new one is made each time the view is
     * rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
