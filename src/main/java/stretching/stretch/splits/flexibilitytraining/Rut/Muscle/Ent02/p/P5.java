/*
 * Shows the rest screen before the fifth exercise and counts down a pause whose length in seconds
 * comes from M02Act.timePause before loading M5. It reads the names, description, GIF and video of
 * the exercise from static M02Act fields. A 100 ms CountDownTimer drives the seconds label and a
 * progress bar. The isPaused and isCanceled flags are set by the Pause, info and arrow buttons and
 * by onPause, and make the active timer cancel itself on its next tick. Continue restarts from
 * timeRemaining, the left arrow returns to M4 and the right arrow skips to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.M02Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w.M5;

public class P5 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise, announced on the left arrow; the rest describe the
     * exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Both are checked on each tick and in onFinish; while either is true the timer cancels itself
     * and finishing does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /*To store the remaining time, when pause is called*/
    private long timeRemaining = 0;
    /**
     * Kept so Continue can cancel the current timer before replacing it.
     */
    private CountDownTimer countDownTimer;

    public P5() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entries 04 and 05: the exercise just done and the one coming next.
        ejercicio0Name = M02Act.ejercicio04;
        ejercicioName = M02Act.ejercicio05;
        ejercicioDesc = M02Act.desc05;
        ejercicioGif = M02Act.gif05;
        ejercicioVideo = M02Act.video05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {

            // A missing or unreadable asset is ignored, leaving the GIF view empty while the rest
            // of the screen still works.
            byte[] buffer = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(buffer);

            // Plays the GIF
            gifImageView.startAnimation();

        } catch (IOException e) { /*KEEP EMPTY*/}

        ImageView ejercicio = view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the fifth step marker with a red tint and a fixed 100 pixel height.
        ejercicio.getLayoutParams().height = 100;
        //Listeners
        final String titu = ejercicioName;
        // Final locals captured by the info click listener to fill the DetailActCls extras.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // The countdown stays paused after the detail activity closes until Continue is
                // pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        //text
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        /*Get the pause length in seconds from the routine activity*/
        duration = Integer.parseInt(M02Act.timePause);
        //progressbar
        progressBar =  view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the falling progress visibly drains from the other end.
        progressBar.setRotation(180);

        //text
        textView =  view.findViewById(R.id.timer);

        // The TTS engine is set up here and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        final long timer = duration * 1000;
        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF and sets the flag; the timer notices on its next tick and cancels
        // itself.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS gongs
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting both flags keeps the abandoned timer from ticking or navigating after
                // the replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }

                // Moves back to M4 and announces the previous exercise if voice is on.
                loadFragment(new M4());

            }
        });
        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                // Skips the rest of the pause and goes straight to M5.
                loadFragment(new M5());

            }
        });
        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so only one timer is active.
                if (!isPaused) return;
                // Cancels the old timer in case no tick has yet run to cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS gongs
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Cleared before start so the resumed timer's ticks are accepted.
                isPaused = false;
                isCanceled = false;
                /*Countdown function on schedule*/
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long l) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // For duration 20 and 5000 ms left, 5000 / 200 = 25, a quarter of the
                            // 100 shown at the start.
                            int progress = (int) (l / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // The resumed timer goes on to M5 without the whistle or the spoken name.
                        loadFragment(new M5());
                    }
                }.start();

            }
        });



        // The first countdown begins immediately, lasting duration × 1000 ms.
        countDownTimer = new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long l) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Finishing after a pause or navigation does nothing.
                if (isPaused || isCanceled) return;

                // Each sound setting defaults to on when the preference is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                // Shows an empty bar, because the last tick rarely reaches exactly zero.
                progressBar.setProgress(0);

                loadFragment(new M5());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown stays paused if isPaused was set.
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
        // Sending the app to the background pauses the countdown, and it needs Continue to resume.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; this requires an attached activity.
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
        // Frees the TTSManager created in onCreateView for this view.
        ttsManager.shutDown();
    }

}
