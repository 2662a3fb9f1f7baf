/*
 * Shows the rest countdown before exercise 8 of the Dia22 routine, with that exercise's title, GIF
 * and a red marker on its icon. onCreateView reads the exercise data from Dia22's static fields,
 * wires the buttons and starts a countdown of Dia22.timePause seconds. The buttons, onPause and
 * the timer ticks share the isPaused, isCanceled and timeRemaining fields: a button sets a flag,
 * the running timer cancels itself on its next tick, and play starts a new timer from
 * timeRemaining. An unpaused countdown that reaches zero, or a tap on right, replaces this
 * fragment with M8; left goes back to M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds exercise 07, which is spoken when the user steps back; the other four
     * describe exercise 08, shown here.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds. It is also the divisor that turns remaining milliseconds into a 0 to
     * 100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;


    /**
     * Set by the pause, info, left and right buttons and by onPause. Each tick checks it and
     * cancels the timer, so a pause lands within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen. It stops a late onFinish from loading a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Play restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that play can cancel the current timer before it starts a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio07;
        ejercicioName  = Dia22.ejercicio08;
        ejercicioDesc  = Dia22.desc08;
        ejercicioGif   = Dia22.gif08;
        ejercicioVideo = Dia22.video08;
        TextView ejercicioText = (TextView) rootView.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // The GIF is read as an asset. If it can't be opened or read, the IOException is
            // swallowed: the view stays without animation and the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer8 = (ImageView) rootView.findViewById(R.id.ejer8);
        // Marks exercise 8 in the row of exercise icons. SRC_IN keeps the icon's shape and paints
        // it entirely in the red colour.
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        // The height is written straight into the layout params, so the value is in pixels.
        ejer8.getLayoutParams().height = 100;

        // Final copies, so the info click listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Opens the detail screen for this exercise. The countdown is paused first so the rest
        // doesn't run out unseen, and the user resumes it with play.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView11 = (TextView) rootView.findViewById(R.id.textPausa);
        textView11.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException. It
        // must be above zero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new speech engine is made for each view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long timerLength = duration * 1000;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.pausa );
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so lines are spoken unless the user
                // turned speech off. The same check guards every spoken line in this class.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImage = (ImageView) rootView.findViewById(R.id.left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both flags are set before navigating. The old timer then cancels itself on its
                // next tick, and its onFinish cannot load another fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces the previous exercise, which the user is going back to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView rightImage = (ImageView) rootView.findViewById(R.id.right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces exercise 8 before M8 takes over the screen.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps can't start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the last remaining time recorded by a tick. The paused
                // timer is cancelled above. Unlike the first timer, this one's onFinish plays no
                // whistle and speaks nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 7500 ms shows as 7.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scaled against the full duration, not against timeRemaining, so
                            // after a resume the bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(timerLength, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are noticed here, so they take effect at the next 100 ms tick.
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Gives a percentage of the full rest. With duration 15, 7500 ms left gives
                    // 7500 / 150 = 50.
                    int progress =(int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Written only on running ticks, so a tick that cancels the timer leaves the
                    // resume point as it was.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that was stopped by a flag does nothing here.
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true and plays a whistle to mark the end of
                // the rest.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);

                Fragment fragment = new M8();
                loadFragment(fragment);
            }

        }.start();


        return rootView;
    }

    @Override public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays paused, whether by onPause or a button, until
        // play is tapped.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown at its next tick, and the user resumes it
        // with play.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host's content_main container, this fragment included. It calls
     * getActivity(), so the fragment must still be attached when a click or onFinish calls it.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager frg = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = frg.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView.
        ttsManager.shutDown();
    }
}
