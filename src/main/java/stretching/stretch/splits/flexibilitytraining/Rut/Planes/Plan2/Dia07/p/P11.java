/*
 * Runs the rest countdown shown before the twelfth exercise (Dia07.ejercicio11). It loads that
 * exercise's text and gif from Dia07's static fields and plays the gif from assets. A 100 ms
 * countdown refreshes a seconds label and a reversed progress bar, and stores the time left.
 * Pause, the info panel and onPause only raise isPaused, and the live timer cancels itself on its
 * next tick. The continue button starts a new timer from timeRemaining. A timer that finishes
 * unpaused replaces this fragment with M11. The arrows switch to M10 or M11 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken on the left arrow. The rest describe
     * the upcoming exercise and are passed to DetailActCls as extras.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest parsed from Dia07.timePause. It gives both the timer length and the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared with every click listener and timer callback. Any true value makes the current timer
     * stop at its next tick or skip its onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's milliseconds remaining, used as the length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the current timer so continue can cancel it before creating its replacement.
     */
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio10;
        ejercicioName = Dia07.ejercicio11;
        ejercicioDesc = Dia07.desc11;
        ejercicioGif = Dia07.gif11;
        ejercicioVideo = Dia07.video11;
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView componentTitulo = (TextView) view.findViewById(R.id.titulo);
        componentTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // A missing or unreadable gif raises IOException, which is swallowed. The countdown starts
        // regardless.
        try {

            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer11.getLayoutParams();
        // Changes the existing LayoutParams height to 100 pixels.
        layoutParams.height=100;

        LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It stays paused until continue
                // is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric Dia07.timePause makes parseInt throw NumberFormatException.
        duration =  Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar by 180 degrees
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The int product is widened to long. For example, 20 seconds becomes 20000 ms.
        long millisInTimerPause = duration*1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only the flag is set. The timer notices it within one 100 ms tick and cancels
                // itself, so timeRemaining holds the value at pause.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are raised so no timer can reach onFinish and load a second fragment
                // after this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while paused, which prevents two timers counting down together.
                if (!isPaused) return;
                // Stops the previous timer in case it has not yet cancelled itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Counts down from the saved value. For example, if paused with 8760 ms left, the
                // new timer runs 8760 ms.
                CountDownTimer timerCont = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Milliseconds divided by duration times 10 gives the percentage left.
                            // For example, with a 20 s rest, 10000 / 200 is 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer only navigates to M11, without the whistle and voice
                        // played by the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };

                countDownTimer = timerCont.start();


            }
        });

        CountDownTimer timerPause = new CountDownTimer(millisInTimerPause, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Any pause or cancel source stops the countdown through this check on each tick.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle and voice are on by default and controlled by the "pito" and "voz"
                // preferences.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly, since the last tick may have left a small positive
                // value.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        };

        // Stored so continue can cancel this first timer.
        countDownTimer = timerPause.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to the visible state restarts the gif, while the countdown waits for
        // continue.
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
        // Pausing the fragment also pauses the countdown, so it cannot finish and switch fragments
        // while the screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment. It requires an
     * attached activity because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragmentLoad)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragmentLoad);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager built in onCreateView, since a new one is created for every
        // view.
        ttsManager.shutDown();
    }

}
