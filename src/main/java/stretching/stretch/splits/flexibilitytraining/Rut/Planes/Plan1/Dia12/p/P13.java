/*
 * Shows a timed break before the exercise whose name, description, GIF and video are read from
 * Dia12's static fields, and replaces itself with M13 when the break ends. onCreateView parses the
 * break length, loads the GIF, wires the buttons and starts a CountDownTimer that ticks every 100
 * ms, refreshing the seconds label, the progress bar and timeRemaining. Pause, info and onPause
 * only set flags that the timer checks on its next tick to cancel itself; continue starts a new
 * timer from timeRemaining. Left and right set both flags and go straight to M12 or M13, and the
 * finish handler then returns without navigating.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M13;

public class P13 extends Fragment {

    String  ejercicio0Name , ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo ;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Break length in seconds from Dia12.timePause; it also divides the remaining time in every
     * tick handler.
     */
    private int duration;//segundos
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only continue stops a timer directly, by cancelling the stored one. Setting either flag
     * makes the running timer cancel itself on its next tick, at most 100 ms later.
     */
    private boolean isPaused = false ,isCanceled= false;
    private GifImageView gifImageView ;
    /**
     * Remaining milliseconds recorded by the last uncancelled tick; continue starts the next timer
     * from here, so paused time is not counted.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer started; continue cancels it before creating a new one, so the old one
     * stops before the new one starts.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio12 ;
        ejercicioName = Dia12.ejercicio13 ;
        ejercicioDesc = Dia12.desc13 ;
        ejercicioGif = Dia12.gif13 ;
        ejercicioVideo = Dia12.video13 ;
        TextView exerTitle = view.findViewById(R.id.titulo);
        exerTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the entire asset named by Dia12.gif13 into a byte array; an IOException is
            // ignored and setup goes on without the animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        ImageView ejer13=  (ImageView) view.findViewById(R.id.ejer13);;
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its alpha shape and is filled entirely with the red color.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        // This value is in pixels, so it gives 100 px regardless of screen density.
        params.height = 100;

        // Captures the current values for the info listener, so the intent carries what was set
        // above.
        final String title =ejercicioName;
        final String desc =ejercicioDesc;
        final String gif =ejercicioGif;
        final String video =ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the details halts the countdown as well; it stays stopped after
                // returning until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes this throw NumberFormatException before any timer exists.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar empties toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // A 20 second break, for instance, gives 20000 ms; the product is computed in int and then
        // widened to long.
        final long d = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        //pausar
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts are on unless "voz" was stored as false; all handlers here share
                // that default.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags stop the running timer on its next tick and make its onFinish return,
                // so only this jump to M12 replaces the fragment.
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        });

        // continuar

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, so repeated taps cannot stack
                // timers.
                if (!isPaused) return;
                // Cancelling here also covers a timer that has not yet ticked since the pause flag
                // was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;
                // Continues from the last recorded remaining time; its onFinish goes to M13
                // without the whistle or voice that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused | isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Falls from 100 toward 0: with duration 20 and 5000 ms left, 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment newFragment = new M13();
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });

        // Initial countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(d, 100) {

            public void onTick(long millisUntilFinished) {
                // If the user request to cancel or pause the
                // CountDownTimer we will cancel the current instance
                if (isPaused | isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished;

                }

            }

            public void onFinish() {
                // Returns if a pause or jump came after the last tick; a left or right press has
                // already replaced the fragment.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0 explicitly, since the final tick can leave a small value, e.g.
                // 100 ms left with duration 1 gives 10.
                progressBar.setProgress(0);
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, whether or not the countdown is
        // paused.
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
        // Going to the background pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity in place of this one; used by
     * the finish handlers and the arrow buttons.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine created in onCreateView, so each new view builds
        // its own TTSManager.
        ttsManager.shutDown();
    }
}
