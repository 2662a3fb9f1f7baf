/*
 * Runs the rest countdown before exercise 14 of Dia13. It fills the pause layout with that
 * exercise's title, looping GIF and red-tinted ejer14 marker, then counts Dia13.timePause seconds
 * down on a label and a progress bar. At zero it whistles, speaks the exercise name and replaces
 * itself with M14. The buttons, lifecycle callbacks and timers share the isPaused and isCanceled
 * flags: setting either one makes the running timer cancel itself on its next tick. timeRemaining,
 * saved on each tick, lets continue restart from where the count stopped. Speech and whistle
 * follow the "voz" and "pito" preferences, which are both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds. It also sets the divisor that scales the remaining
     * milliseconds to the progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    /**
     * Name of the previous exercise, spoken when the left button goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, left, right and onPause. Every tick checks it, so the running timer
     * stops itself and no handler has to cancel it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen. Continue clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first such tick
     * and is the length of any resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continue can cancel it before building a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 13 is the one before this pause. The other values describe exercise 14, which
        // the pause leads into.
        ejercicio0Name = Dia13.ejercicio13;
        ejercicioName = Dia13.ejercicio14;
        ejercicioDesc = Dia13.desc14;
        ejercicioGif = Dia13.gif14;
        ejercicioVideo = Dia13.video14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory. If the asset cannot be opened, the IOException is
        // dropped and the screen carries on with no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(

                    getContext().getAssets()

                            .open(ejercicioGif));

            gifImageView.setBytes(bytes);

            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it solid colorRojo.
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN
        );
        // The height is raw pixels, not dp.
        imageView.getLayoutParams().height=100;

        // Final copies that the anonymous info listener can capture.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing first keeps the countdown from running out and loading M14 while the
                // detail screen is open. On return the screen stays paused until continue is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        // This local shadows the field, and the listeners below capture it.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        this.sharedPref = sharedPref;

        int duration = Integer.parseInt(Dia13.timePause);
        this.duration = duration;

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar half a turn reverses the side it fills from.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        /** Timer**/

        final long startTime = (duration * 1000);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the timer stop on its next tick. Its onFinish then
                // cannot load M14 over M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: it announces exercise 14 and goes straight to M14
                // without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the count is paused.
                if (!isPaused) return;
                // The old timer may still be scheduled if no tick has run since the pause, so it
                // is stopped before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved value: paused at 12,400 ms, the new timer runs
                // 12,400 ms. Its onFinish loads M14 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts to percent of the full rest. With duration 30, 15,000 ms
                            // left gives 15000 / 300 = 50, and the starting 30,000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));


                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or cancel seen here ends this timer for good, and only
                            // continue builds another.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Blocks navigation after the screen was paused or left.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M14());

                    }

                }.start();
            }
        });

        // The first timer starts as soon as the view is built and runs the full startTime.
        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

                // Whistle and spoken name mark the end of the rest before the swap to the exercise
                // screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have fired before it reached zero.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();
        /**end Timer**/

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // When the fragment leaves the foreground the count stops on its next tick. onStart
        // restarts only the GIF, so the count waits for continue.
        isPaused = true;
    }


        /*Cargar Fragment*/

    public void loadFragment(Fragment fragment){

        // Swaps whatever fills content_main for the given fragment. commit() schedules the swap
        // instead of running it at once.
        FragmentTransaction transaction =

                getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main,fragment);

        transaction.commit();




    }
    /*end of Fragment*/

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView, so its life matches the view's.
        ttsManager.shutDown();
    }
}
