/*
 * Runs the countdown shown before the exercise held in Dia03's 08 fields. It shows that exercise's
 * title and animated GIF, counts down Dia03.timePause seconds, and at the end whistles, speaks the
 * exercise name and swaps in M8. The click handlers, the lifecycle callbacks and both timers share
 * the isPaused and isCanceled flags. Setting either flag makes the running timer cancel itself on
 * its next tick, while timeRemaining keeps the last remainder so continue can start a fresh timer
 * from there. Back and next set both flags before loadFragment replaces this fragment with M7 or
 * M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M8;

/**
 * Each instance starts with both flags false and timeRemaining at 0, and savedInstanceState is
 * never read, so a recreated fragment restarts the full countdown.
 */
public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia03.timePause. It sets the length of the first timer and is also
     * the divisor that turns milliseconds left into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
private TTSManager ttsManager = null;
/**
 * Only continuar stops a timer from outside. The timers check these flags on each 100 ms tick and
 * cancel themselves once either is set.
 */
private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until such a tick has
     * happened.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Filled in onCreateView. ejercicio0Name holds Dia03.ejercicio07, which is spoken when going
     * back to M7.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Builds the view and wires every control. The first timer is started before the view is
     * returned, so the countdown begins at creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // AQUI SE ASEGURAN LOS EJERCICIOS

        ejercicio0Name = Dia03.ejercicio07;
        // These are read once from Dia03's static fields, so later changes there don't reach this
        // instance.
        ejercicioName = Dia03.ejercicio08;
        ejercicioDesc = Dia03.desc08;
        ejercicioGif = Dia03.gif08;
        ejercicioVideo = Dia03.video08;
        // FIN DE EJERCICIO

        final TextView tim = view.findViewById(R.id.titulo);
        tim.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {

            // The GIF is loaded from the app assets by its path. On IOException the empty catch
            // leaves the image blank, and the title and timer still appear.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this exercise's slot (ejer8) in red and sets its height to 100 pixels.
        final ImageView imgProgram = view.findViewById(R.id.ejer8);
        imgProgram.setImageResource(R.drawable.ic_ejercicios);
        imgProgram.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imgProgram.getLayoutParams().height = (100);

        // Final copies, so the anonymous listener can capture them for the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info_ejercicio = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and nothing resumes it on return. The
        // user has to press continue.
        info_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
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
        final TextView sp = view.findViewById(R.id.textPausa);
        sp.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer. For example, "30"
        // gives 30.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTS helper per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 30 seconds gives 30000 ms for the first timer.
        long durationMillis = duration * 1000;
        final ImageView imgPausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The timer sees it on its next tick, within 100 ms, and cancels
        // itself, leaving timeRemaining at the last unpaused tick.
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView btBack = view.findViewById(R.id.left);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the timer on its next tick and makes any onFinish
                // return early, so only this click navigates.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                // Goes back to the previous step after the previous exercise's name is queued for
                // speech.
                loadFragment(new M7());
            }
        });

        final ImageView btNext = view.findViewById(R.id.right);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and moves straight to M8.
                loadFragment(new M8());
            }
        });

        final ImageView bt_continuar = view.findViewById(R.id.continuar);
        bt_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while running, so a second timer is never started on top of a live one.
                if (!isPaused) return;
                // Stops the old timer in case it has not yet ticked since the pause and cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved remainder; the paused one is cancelled
                // above.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer. The display and progress are only
                    // updated while neither flag is set.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 30, the full 30000 ms gives 30000 / 300 = 100 and
                            // 15000 ms gives 50, so the bar runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saving the remainder on every live tick is what lets a later pause
                            // and continue resume from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown that ends moves to M8 without the whistle or the
                        // spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The initial countdown over the full duration, ticking every 100 ms.
        final CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // The integer division drops fractions, so 14950 ms left with duration 30
                    // shows 49.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here instead of in the pause handler keeps every stop path in one
                    // place.
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled timer that reaches its end does nothing, and leaving then
                // depends on the buttons.
                if (isPaused || isCanceled) return;
                // Both the whistle ("pito") and speech ("voz") default to on when the preference
                // is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Reaching zero hands over to M8.
                loadFragment(new M8());
            }
        };
        // Stored so continue can cancel this timer.
        countDownTimer = timer.start();

        return view;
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

    /**
     * Leaving the screen pauses the countdown. Returning does not restart it until continue is
     * pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. It needs the fragment to
     * still be attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // commit schedules the replacement to run later on the main thread rather than at once.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper created in onCreateView.
        ttsManager.shutDown();
    }
}
