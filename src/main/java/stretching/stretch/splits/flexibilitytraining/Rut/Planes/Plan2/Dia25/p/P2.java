/*
 * Shows the rest countdown that comes before the second exercise of Dia25, with the exercise
 * title, its looping GIF read from assets, and a timer that counts down Dia25.timePause seconds
 * before swapping in M2. The click handlers and the timers share the isPaused and isCanceled
 * flags. Pause, info, the arrows and onPause raise them, and a running timer cancels itself on its
 * next tick when it sees them. Continue clears them and starts a fresh timer from timeRemaining.
 * The arrows replace this fragment with M1 or M2 at once, speaking an exercise name when the "voz"
 * preference is on, and the speech helper lives from onCreateView until onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.workout.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M2;

public class P2 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia25.timePause; it also sets the divisor used
     * for the progress percentage.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue; every timer
     * checks it on each tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrow buttons, which leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, so continue resumes from there; it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting another; the first timer is
     * stored here at the end of onCreateView.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the preceding exercise, spoken when going back; the other four describe
     * the exercise that follows this pause.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;




    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads the shared Dia25 fields for exercises 1 and 2; P3 reads 2 and 3 the same way, so
        // the pause screens differ mainly in these indexes and their neighbours.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        ((TextView)root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The GIF name is an asset path, and the whole file is read into memory before the
            // view can play it.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejerImage = (ImageView) root.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(
                ContextCompat.getColor(getContext(),R.color.colorRojo),
                PorterDuff.Mode.SRC_IN
        );
        // Layout params take pixels, so this is 100 px, not dp.
        ejerImage.getLayoutParams().height=100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final  String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the details pauses the countdown; coming back does not resume it,
                // because only continue clears the flag.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa=(TextView)root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar shrinks toward the other end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the timer, e.g. a 10 s pause gives 10000.
        long timerduration=duration*1000;

        ImageView pausa=(ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as on when it was never set, as "pito" does below.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left=(ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick and keep its onFinish from
                // loading a second fragment after this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back speaks the previous exercise's name and replaces this screen with M1.
                loadFragment(new M1());
            }
        });

        ImageView right=(ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead reaches M2 at once, the same screen the countdown would load.
                loadFragment(new M2());
            }
        });

        ImageView continuar=(ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // Clearing the flags below would let the old timer run on, so it is cancelled
                // here; otherwise two timers would drive the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with the same 100 ms interval, but its onFinish loads
                // M2 without the whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int perc = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(perc);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or arrow tap after the last tick still blocks navigation here.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(timerduration, 100) {

            public void onTick(long millisUntilFinished) {

                // Except for continue, which cancels the stored timer, only these flags stop it. It
                // notices them on the next tick, within 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Percent of the whole pause still left: with duration 10 and 7500 ms
                    // remaining, 7500 / (10 * 10) = 75, while the label above shows 7500 / 1000 =
                    // 7.
                    int perc = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(perc);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Catches a pause or arrow tap that came after the final tick.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before M2 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the screen becomes visible again; the countdown stays paused
        // until continue is tapped.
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
        // Leaving the screen pauses the countdown, which then cancels itself on its next tick.
        isPaused = true;
    }



    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() returns null
     * once the fragment is detached, so this works only while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper made in onCreateView; each new view creates a fresh one.
        ttsManager.shutDown();
    }
}
