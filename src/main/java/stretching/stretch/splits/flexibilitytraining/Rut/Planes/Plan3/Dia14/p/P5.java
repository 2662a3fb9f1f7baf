/*
 * Shows the rest period before the exercise stored in Dia14's ejercicio05, desc05, gif05 and
 * video05 fields, counting Dia14.timePause seconds down before swapping content_main to M5. A
 * first timer runs from onCreateView. Each continue press after a pause replaces it with a new
 * timer seeded from timeRemaining. isPaused, isCanceled, timeRemaining and countDownTimer are
 * shared by the click handlers, both timers and onPause. Timers never cancel directly from a
 * button; they stop themselves when a tick finds a flag set. The arrows go to M4 or M5, announcing
 * a name when "voz" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M5;

public class P5 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * True from any pause, info press, arrow press or onPause until continue clears it. Every tick
     * and every onFinish checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows as they leave this screen, so a stale timer never navigates
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick. Continue resumes from here, and
     * it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer started, kept so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;

    String ejercicio0Name;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, spoken by the left arrow on the way back to M4.
        ejercicio0Name = Dia14.ejercicio04;

        ejercicioName = Dia14.ejercicio05;
        ejercicioDesc = Dia14.desc05;
        ejercicioGif = Dia14.gif05;
        ejercicioVideo = Dia14.video05;

        // Fixed copies for the info listener, sent to DetailActCls under the keys titulo, desc,
        // gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;



        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try
        {
            // Reads the whole GIF asset named by Dia14.gif05 into memory for the view. On
            // IOException the image stays blank and the countdown still starts.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
            }
        final ImageView iv = view.findViewById(R.id.ejer5);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is given in pixels and is applied when the view is first laid out.
        iv.getLayoutParams().height = 100;

        LinearLayout play = view.findViewById(R.id.info);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Freezes the countdown while the detail screen is shown. Returning does not
                // resume it; only continue does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textExer = view.findViewById(R.id.textPausa);
        textExer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(
                getContext());

        // Seconds of rest, parsed from a string. Text that is not an integer makes parseInt throw.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it empty from the far end as progress decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so "15" becomes 15000.
        long cuenta = duration * 1000;
        final ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaves the timer running until its next tick sees the flag and cancels it.
                // timeRemaining then holds the value to resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer and block its onFinish, so it cannot replace
                // M4 with M5 after this jump.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);

                }


                loadFragment(new M4());


            }


        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                isPaused = true;
                // Jumps ahead without waiting. The flags keep the old timer from loading M5 a
                // second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M5());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A press while counting is ignored, so at most one resumed timer is started per
                // pause.
                if (!isPaused) return;
                // Cancels the previous timer explicitly, in case it has not yet reached a tick
                // that cancels it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved timeRemaining on every press after a pause. Its
                // onFinish goes straight to M5 without the whistle or voice of the first countdown.
                CountDownTimer reloj =   new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Dividing by the full duration keeps the bar on its original scale
                            // after a resume. With duration 15 and 6000 ms left, 6000/150 gives
                            // 40.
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

                        loadFragment(new M5());

                    }
                };
                countDownTimer = reloj.start();
            }
        });

        CountDownTimer reloj2 = new CountDownTimer(cuenta, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set cancels this timer, so its onFinish does not
                // go on to load M5.
                if (!isPaused && !isCanceled) {
                    // Truncated seconds, so 999 ms left already shows 0.
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Remaining time scaled to 100 down to 0. With duration 15, 15000 ms gives 100
                    // and 7500 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Guards the case where the countdown ends before any tick noticed a pause or
                // skip.
                if (isPaused || isCanceled) return;


                // Both cues are optional, and each defaults to on when its preference was never
                // stored.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }
                // Empties the bar, since the last tick ran up to 100 ms before the end.
                progressBar.setProgress(0);


                loadFragment(new M5());
            }
        };
        countDownTimer = reloj2.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The timer resumes through continue.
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
        // Pauses the countdown logic as well as the animation, so a timer ending in the background
        // does not change fragments.
        isPaused = true;

    }

    /**
     * Replaces the fragment in content_main and commits. It is used by the arrows and by both
     * timers' onFinish.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper that onCreateView initialised for this view.
        ttsManager.shutDown();
    }

}
