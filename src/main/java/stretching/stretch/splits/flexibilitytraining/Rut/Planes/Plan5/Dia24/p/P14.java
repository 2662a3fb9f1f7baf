/*
 * Runs a countdown before exercise fifteen of Dia24, then moves to the exercise itself. It shows
 * the exercise's animated GIF, title and info link, and when the countdown ends it may whistle and
 * speak before swapping itself for an M14 fragment. onCreateView reads the exercise strings and
 * pause length from static fields of Dia24, wires the buttons and starts the timer. The buttons
 * and the timer callbacks share state only through the isPaused and isCanceled flags and
 * timeRemaining. Pausing lets the next tick cancel the timer, and continuing starts a fresh timer
 * from the saved remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.w.M14;

public class P14 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, leaving the screen or navigating away. The next tick that sees either
     * flag cancels its timer, and onFinish does nothing while either flag is set.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Holds the last millisecond value that onTick received while running. continuar restarts the
     * countdown from this value, so it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so that continuar can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name spoken when the left button goes back to M13.
        ejercicio0Name = Dia24.ejercicio13;
        ejercicioName = Dia24.ejercicio14;
        ejercicioDesc = Dia24.desc14;
        ejercicioGif = Dia24.gif14;
        ejercicioVideo = Dia24.video14;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by Dia24.gif14 into memory. If the asset cannot be
            // opened or read, the view stays without an animation and setup goes on.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in pixels. It is set before the view is first laid out, so it takes
        // effect without a layout request.
        ejer.getLayoutParams().height = 100;


        // These are final copies so that the anonymous listener below can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown at its next tick, and the user
                // resumes it with continuar.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        ((TextView)rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia24.timePause holds whole seconds as a string. A non-numeric value makes parseInt
        // throw at this point.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

       //text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second pause gives 30000 milliseconds.
        long totalDurationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so neither timer acts after this fragment
                // is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown runs, so repeated taps cannot start a
                // second timer.
                if (!isPaused) return;
                // The paused timer may not have ticked yet to cancel itself, so it is cancelled
                // here before a new one replaces it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // This scales the remaining time to a 0-100 value. With duration 30, l
                            // = 15000 gives 15000 / 300 = 50, while l / 1000 above shows whole
                            // seconds rounded down.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            // Cancelling leaves timeRemaining at the last value stored while
                            // running, ready for continuar.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The resumed timer goes straight to M14, without the whistle, the speech
                        // or the progress reset that the first timer does.
                        loadFragment(new M14());
                    }

                };

                countDownTimer = timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(totalDurationInMillis, 100) {

            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }

        };

        countDownTimer = timer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, pairing with onStop.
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
        // Leaving the screen pauses the countdown, so it cannot run on or navigate in the
        // background. After coming back, the user must tap continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, and commit schedules the change rather
        // than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView. A new engine is made whenever the
        // view is created again.
        ttsManager.shutDown();
    }
}
