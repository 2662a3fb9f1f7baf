/*
 * Shows a timed rest screen before exercise 05 of Dia03: it shows that exercise's title and
 * looping GIF, then counts down Dia03.timePause seconds on a text label and a progress bar. When
 * the count ends, it replaces itself with M4. The countdown is stopped through two shared flags,
 * isPaused and isCanceled. The pause, info and arrow handlers and onPause set them, and each tick
 * checks them and cancels its own timer, leaving the last remaining milliseconds in timeRemaining.
 * Continue starts a fresh timer from that value. The left arrow goes back to M3 and the right
 * arrow skips to M4, with spoken cues and a whistle governed by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M4;

public class P4 extends Fragment {

    /**
     * Name, description, GIF asset path and video value of the upcoming exercise, copied from
     * Dia03's 04 fields in onCreateView; ejercicio0Name holds the 03 name, spoken when going back.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it sets the total countdown and is also the divisor that
     * scales the progress value.
     */
    private int duration;
    private TextView textView;

    private GifImageView gifImageView;

    /**
     * Read by every tick of both timers: if either flag is true, the timer cancels itself and
     * onFinish skips navigation. isCanceled is set only by the arrows; isPaused is also set by
     * pause, info and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here. It is 0
     * until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Title of exercise:
        ejercicio0Name = Dia03.ejercicio03;
        ejercicioName = Dia03.ejercicio04;
        ejercicioDesc = Dia03.desc04;
        ejercicioGif = Dia03.gif04;
        ejercicioVideo = Dia03.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = root.findViewById(R.id.gifImageView);

        try {
            // A missing or unreadable asset throws IOException, which is caught below, so the GIF
            // view gets no frames while the rest of the screen still sets up.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Imagen del ejercicio:
        ImageView ejer4Image = root.findViewById(R.id.ejer4);
        ejer4Image.setImageResource(R.drawable.ic_ejercicios);
        ejer4Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams param = ejer4Image.getLayoutParams();
        // LayoutParams height is in pixels; the params object is changed in place, so the new
        // height applies at the view's next layout pass.
        param.height = 100;

        // ON CLICK INFO

        final String titu = ejercicioName;
        // Final copies let the anonymous listener below capture the values as they were when the
        // view was created.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((LinearLayout) root.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick so the rest does not run out behind the
                // detail activity; on return, the user must press continue.
                isPaused = true;
                //Abrimos una nueva activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preference manager
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia03.timePause must hold a decimal integer string; otherwise parseInt throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees reverses the direction it is drawn in as the value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // One speech engine per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20000 ms.
        long totalTime = duration * 1000;

        //PAUSAR O DETENER
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer is cancelled by its own next tick, and
                // timeRemaining keeps the value from the previous tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer and keeps its onFinish from loading
                // another fragment after this one has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before returning to its screen, M3.
                    ttsManager.initQueue(ejercicio0Name);
                }
                M3 mFragment;
                mFragment = new M3();
                loadFragment(mFragment);

            }
        });

        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest: speaks the upcoming name and opens M4 at once instead of
                    // waiting for the count.
                    ttsManager.initQueue(ejercicioName);
                }
                M4 mFragment;
                mFragment = new M4();
                loadFragment(mFragment);

            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // Cancels the old timer in case its self-cancelling tick has not run yet.
                if (countDownTimer != null) countDownTimer.cancel();
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds rather than the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20 and 10000 ms left, 10000 / 200 = 50, so
                            // the value falls from 100 at the start toward 0 at the end.
                            int progress =  (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, this one goes to M4 without a
                        // whistle or a spoken name.
                        if (isPaused || isCanceled) return;
                        M4 mFragment;
                        mFragment = new M4();
                        loadFragment(mFragment);
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds; for example, 19950 ms displays as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress =  (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again in case one was set after the last tick. The whistle
                // and the voice then depend on "pito" and "voz", both true when unset.
                if (isPaused || isCanceled) return;
                // whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M4 replaces this screen.
                progressBar.setProgress(0);
                M4 mFragment;
                mFragment = new M4();
                loadFragment(mFragment);
            }
        }.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown is not
        // restarted here.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also halts the countdown, which resumes only through continue.
        isPaused = true;
    }
    /**
     * Replaces the fragment in the host activity's R.id.content_main container; the fragment must
     * still be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView, so each new view builds its own.
        ttsManager.shutDown();
    }
}
