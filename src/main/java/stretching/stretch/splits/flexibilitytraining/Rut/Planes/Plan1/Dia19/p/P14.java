/*
 * Runs the rest countdown shown before one exercise of the Dia19 routine. It shows that exercise's
 * name and looping GIF, counts down Dia19.timePause seconds on a text view and a progress bar,
 * then swaps itself for the M14 fragment in the host's content_main container. The flags isPaused
 * and isCanceled are shared by every click listener and timer callback: buttons only set them, and
 * a running timer notices them on its next tick and cancels itself. Pausa or onPause freezes the
 * count, continuar starts a new timer from the stored remaining time, and the arrows jump straight
 * to M13 or M14. Spoken cues go through TTSManager while the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, the info panel, both arrows and onPause; every tick and finish callback reads
     * it and stops updating or navigating while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still alive after navigation neither updates the
     * old view nor loads a second fragment; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick; continuar uses it as the length of the resumed
     * timer, and it stays 0 if the screen is paused before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one, spoken when the back arrow is pressed.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View trainFragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Values are read once from static fields of Dia19, so the screen shows whatever they hold
        // when the view is created.
        ejercicio0Name = Dia19.ejercicio13;
        ejercicioName = Dia19.ejercicio14;
        ejercicioDesc = Dia19.desc14;
        ejercicioGif = Dia19.gif14;
        ejercicioVideo = Dia19.video14;


        TextView t = trainFragmentView.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = trainFragmentView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory for GifImageView; if it can't be opened or
            // read, the IOException is swallowed and the screen runs without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer14 = trainFragmentView.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in colorRojo, marking this
        // exercise's slot in the layout.
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        // The height is in pixels and takes effect on the first layout pass, since the view has
        // not been laid out yet.
        ejer14.getLayoutParams().height = 100;




        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = trainFragmentView.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown; the user must press
                // continuar on return to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",title);
                i.putExtra("desc",description);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);

            }
        });

        final TextView textPausa = trainFragmentView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; a non-numeric Dia19.timePause makes parseInt throw
        // NumberFormatException, so the view is never returned.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar= (ProgressBar) trainFragmentView.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain in the opposite direction as its progress falls.
        progressBar.setRotation(180);
        textView = (TextView)trainFragmentView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 10 s gives 10000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = trainFragmentView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag; the timer cancels itself on its next tick, and
                // both timers here are created with a 100 ms interval.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = trainFragmentView.findViewById(R.id.left);

        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes the running timer cancel on its next tick and any late
                // onFinish return early, so M13 is the only fragment loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment;
                fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView adelante = trainFragmentView.findViewById(R.id.right);

        // Skips the rest of the countdown: announces the upcoming exercise and loads M14 at once.
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = trainFragmentView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen can be resumed; pressing continuar while the count runs
                // does nothing, so two timers never run side by side.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the last remaining time, so the count picks up where
                // it stopped rather than from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ((!isPaused) && (!isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full rest, from 100 down to 0: with
                            // duration 10, 5000 ms left gives 5000 / 100 = 50. duration stays the
                            // full length even for a resumed timer.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A timer stopped here is never restarted. Continuar creates a fresh
                            // one.
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M14 on finishing, without the
                        // whistle or the spoken exercise name that the first timer gives.
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();


            }
        });

        // The first countdown starts as soon as the view is built, before onStart runs.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if ((!isPaused) && (!isCanceled)) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // The early return keeps a paused or navigated-away screen from whistling or
                // loading M14.
                if (isPaused || isCanceled) return;
                //aquí debe reproducirse el pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Both the whistle and the voice default to on when the preference has never been
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M14();
                loadFragment(fragment);

            }
        }.start();



        return trainFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again but leaves isPaused as onPause
        // set it, so the count stays frozen until continuar.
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
        // Leaving the foreground pauses the countdown as well as the animation.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment occupies content_main in the host activity; this transaction
        // is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A TTSManager is created for each view in onCreateView and released here when that view
        // goes away.
        ttsManager.shutDown();
    }

}
