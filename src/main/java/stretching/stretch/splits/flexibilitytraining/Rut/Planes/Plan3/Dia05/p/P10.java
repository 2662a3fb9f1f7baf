/*
 * Runs the rest countdown that comes before exercise 10 of day 5. onCreateView reads the exercise
 * name, description, gif and video asset names from static fields of Dia05 and starts the gif. It
 * also starts a CountDownTimer of Dia05.timePause seconds that updates the seconds text and the
 * progress bar every 100 ms. When the timer runs out, it may whistle and speak the exercise name,
 * then replaces this screen with M10 through loadFragment. Click listeners and onPause set
 * isPaused and isCanceled, the timers read those flags, and continuar builds a new timer from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M10;

/**
 * Rest screen shown before exercise 10 of Dia05. It counts down Dia05.timePause seconds, then
 * replaces itself with M10. Only continuar stops a timer from outside: each one checks isPaused
 * and isCanceled on every 100 ms tick and cancels itself.
 */
public class P10 extends Fragment {
    /**
     * Name of exercise 9, spoken when the user steps back with left.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last running tick; continuar starts its new timer from this
     * value. It is still 0 until the first tick, so resuming before any tick starts a timer with
     * no time.
     */
    private long timeRemaining = 0;
    /**
     * The timer now counting; continuar cancels it and replaces it.
     */
    private CountDownTimer countDownTimer;

    public P10() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The Dia05 fields are read once here, so later changes to them don't reach this screen.
        ejercicio0Name = Dia05.ejercicio09;
        ejercicioName = Dia05.ejercicio10;
        ejercicioDesc = Dia05.desc10;
        ejercicioGif = Dia05.gif10;
        ejercicioVideo = Dia05.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole gif is read from the app's assets into memory. If opening or reading fails,
        // the IOException is dropped and the countdown still runs without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejercicioImg = view.findViewById(R.id.ejer10);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this is 100 px, not dp.
        ejercicioImg.getLayoutParams().height = 100;
        // Effectively final copies that the info listener captures for the intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, which cancels itself on its next tick;
        // the user must press continuar to resume.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView numberView = view.findViewById(R.id.textPausa);
        numberView.setText(R.string.preparate);

        // Keys voz (speech) and pito (whistle) default to true, so sound plays unless the
        // preference is set false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia05.timePause is not an integer string; "30" gives a
        // 30 s rest.
        duration = Integer.parseInt(Dia05.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);


        // A new speech manager is made for each view, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 30 becomes 30000.
        final long timeout = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // This only sets the flag. The running timer sees it on its next tick and cancels itself,
        // and timeRemaining keeps the value from its last tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags stops either timer from updating or navigating after the switch; it
        // goes back to exercise 9's screen M9 and speaks that exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and opens exercise 10's screen at once.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume does nothing unless paused, so taps while the timer is counting don't
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The previous timer is cancelled above rather than left to see isPaused on its
                // next tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        // Same tick logic as the first timer below, but counting from
                        // timeRemaining instead of the full timeout.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    // Unlike the first timer's onFinish, this one goes to M10 without a whistle,
                    // without speech and without resetting the progress bar.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built. Once paused it never runs again, because continuar
        // replaces it instead of restarting it.
        countDownTimer = new CountDownTimer(timeout, 100) {
            @Override
            public void onTick(long l) {

                // A paused or cancelled timer stops itself here; pausa, left, right and onPause
                // never call cancel directly.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down: 2999 ms shows 2.
                    textView.setText(String.valueOf(l / 1000));
                    // Remaining ms divided by duration*10 gives the percent of the rest still
                    // left: with duration 30, l = 15000 gives 15000 / 300 = 50.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            public void onFinish() {
                // A pause or navigation just before the end suppresses the whistle, speech and
                // screen change.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M10());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment is visible again; the countdown waits for
        // continuar.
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
        // Leaving the foreground pauses the countdown as well, so the user must press continuar on
        // return.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in the activity's content_main container; the buttons and both
     * timers navigate through this method.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView.
        ttsManager.shutDown();
    }

}
