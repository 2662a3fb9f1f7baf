/*
 * Runs a timed rest screen before an exercise, shows that exercise's title and animated GIF, and
 * replaces itself with M15 when the time runs out. onCreateView reads the exercise data from
 * static fields of Dia08, wires the info, pause, previous, next and continue buttons, and starts a
 * CountDownTimer of Dia08.timePause seconds. The buttons and the timer callbacks share isPaused,
 * isCanceled and timeRemaining. A button sets a flag, the next tick cancels the timer, and
 * continue starts a new timer from the last remaining time it recorded. Spoken prompts through
 * TTSManager and the whistle depend on the voz and pito preferences, and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M15;

public class P15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, previous and next buttons and by onPause. Each running timer checks
     * it on every tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons just before they navigate away. Besides stopping
     * the timer, it makes onFinish return early so M15 is not loaded a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continue resumes from this value, so the
     * resumed count can repeat up to one 100 ms interval.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before assigning a replacement, which keeps
     * two timers from updating the views together.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Name of the exercise before this one. The left button speaks it when going back.
     */
    String ejercicio0Name;
    String ejercicioVideo;


    public P15() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia08 fields are copied once here, so changes made to them later do not reach this
        // screen. Field 14 describes the previous exercise and the 15 fields describe the upcoming
        // one.
        ejercicio0Name = Dia08.ejercicio14;
        ejercicioName = Dia08.ejercicio15;
        ejercicioDesc = Dia08.desc15;
        ejercicioGif = Dia08.gif15;
        ejercicioVideo = Dia08.video15;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory for GifImageView. If the asset is missing, the
            // IOException is caught and ignored, so the image stays empty while the timer and
            // buttons still work.
            byte[] gifbytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifbytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights the icon for exercise 15 with a red SRC_IN tint and a fixed layout height of
        // 100 pixels.
        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the countdown, and onPause would set the same
                // flag anyway. The user resumes with continue when coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);
            }
        });

        // textView first points at the pause label only to show the get-ready text. It is then
        // reassigned to the timer view, and only that view gets the countdown digits.
        textView = rootView.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds. parseInt throws NumberFormatException for non-numeric
        // text, and the tick code divides by duration * 10, so it assumes a positive value.
        duration = Integer.parseInt(Dia08.timePause);



        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Created here and shut down in onDestroyView, so each view creation gets its own speech
        // helper.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Whole seconds to milliseconds, multiplied as int and then widened. For example, 45
        // seconds gives 45000.
        final long  mili = duration * 1000;




        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not cancel the timer itself. The timer sees isPaused and cancels itself on
                // its next tick, at most about 100 ms later.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer at its next tick and keep its onFinish from
                // loading M15 after this navigation to M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown: it announces this exercise's name and loads M15
                // at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());

            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause, so pressing continue while the timer is running does
                // not start a second one.
                if (!isPaused) return;
                // Cancels the old timer directly in case it has not ticked since the pause, so it
                // cannot keep running alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The pause and cancel flags are only read in onTick and onFinish.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer, based on the full duration rather
                            // than on timeRemaining, so the bar continues from where it stopped
                            // instead of jumping back to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one loads M15 without playing
                        // the whistle, speaking the name or zeroing the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();



            }
        });

        // Starts counting as soon as the view is created. It ticks every 100 ms but shows whole
        // seconds, so 2900 ms left displays 2.
        countDownTimer = new CountDownTimer(mili, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag ends this timer for good; only continue creates another.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the full rest still left. With duration 45 and 9000 ms remaining,
                    // this gives 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored only on unpaused ticks, so it holds the value continue resumes from.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returns early if a flag is set, so a finish after a pause or a button navigation
                // does nothing.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken exercise name mark the end of the rest. getBoolean
                // returns true for either preference when it was never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again. The isPaused flag set in
        // onPause keeps the countdown stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown so it cannot finish and navigate while hidden.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main in the host activity without adding to the back stack,
     * so Back does not return to this rest screen. It goes through getActivity(), so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView and releases the speech helper when the view
        // goes away.
        ttsManager.shutDown();
    }



}
