/*
 * Runs the rest countdown shown before the fourth exercise of Dia24, taking that exercise's name,
 * description, gif and video from static fields of Dia24 and counting down Dia24.timePause seconds
 * before replacing itself with M4 in content_main. The flags isPaused and isCanceled are shared by
 * every click handler and both timers. A click never cancels a timer directly; the timer stops
 * itself on its next 100 ms tick once either flag is set. Pausing leaves the last tick's
 * milliseconds in timeRemaining, and continuar starts a fresh timer from that value. The left and
 * right arrows leave early for M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it also sets the divisor that turns milliseconds into a
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick; setting it true stops the running timer on its next tick without losing
     * timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves the screen so no timer still ticking can navigate afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar resumes from it, and it is
     * still 0 if a pause came before any tick ran.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken only when the left arrow goes back to M3.
        ejercicio0Name = Dia24.ejercicio03;
        ejercicioName = Dia24.ejercicio04;
        ejercicioDesc = Dia24.desc04;
        ejercicioGif = Dia24.gif04;
        ejercicioVideo = Dia24.video04;

        // Set title
        TextView txt = (TextView) view.findViewById(R.id.titulo);
        txt.setText(ejercicioName);
        //set image
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the exercise gif from assets
        try {
            // If the asset can't be opened or read, the IOException is swallowed and the screen
            // still works without an animation.
            InputStream inputStream_gif = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream_gif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        //setear el tamaño
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // Layout params height is in pixels, so this marker is 100 px tall on every screen
        // density.
        params.height = 100;

        // Final copies let the anonymous listener put these strings into the detail Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; onPause also sets the flag when the
                // new activity covers this one, so the user must tap continuar on return.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu);
                myIntent.putExtra("desc",des);
                myIntent.putExtra("gif",g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView title = (TextView) view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia24.timePause holds whole seconds as text; a non-numeric value throws
        // NumberFormatException here and no view is returned.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of "20" gives 20000 ms.
        long timeInMilliSec = duration*1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at that tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise is announced because the left arrow returns to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
               loadFragment(new M3());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                    //voz
                    if (sharedPref.getBoolean("voz", true)) {
                        // The current exercise is announced because the right arrow skips straight
                        // to it.
                        ttsManager.initQueue(ejercicioName);
                    }
                loadFragment(new M4());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so tapping while the countdown runs never starts a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be clear before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;
                // Each tap on continuar after a pause builds a new timer. The previous one is
                // cancelled above.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long l) {
                        if(!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(l/1000));
                            // Same scale as the first timer: with duration 20 the divisor is 200,
                            // so 20000 ms gives 100 and 7000 ms gives 35.
                            int progressBarValue = (int) (l/(duration*10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = l;
                        }
                        else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // When this resumed timer ends it only replaces the screen with M4; the
                        // whistle and spoken name belong to the first timer's finish.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // First countdown, started as soon as the view is built and ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(timeInMilliSec, 100) {
            public void onTick(long l) {
                if(!isPaused && !isCanceled)
                {
                    // Integer division floors the seconds shown, so 2999 ms reads 2 and the last
                    // second reads 0.
                    textView.setText(String.valueOf(l/1000));
                    // Progress falls from 100 to 0: duration 20 gives divisor 200, so 10000 ms
                    // left shows 50.
                    int progressBarValue = (int) (l/(duration*10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = l;
                }
                else {
                    cancel();
                }
            }
            public void onFinish() {
                // A finish after a pause or arrow tap must not replace the screen a second time.
                if (isPaused || isCanceled) return;
                //sonido reloj
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" and "voz" preferences both default to true when nothing is
                    // stored.
                    SoundPool.playWhistle(getContext());
                }

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        // Stored so a later continuar can cancel this timer before building its own.
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible; the countdown's paused state is
        // not touched here.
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
        // Leaving the screen pauses the countdown, and it stays paused after returning until
        // continuar is tapped.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing this fragment destroys its view, which runs onDestroyView; commit schedules
        // the transaction rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager built in onCreateView; each new view creates its
        // own.
        ttsManager.shutDown();
    }

}
