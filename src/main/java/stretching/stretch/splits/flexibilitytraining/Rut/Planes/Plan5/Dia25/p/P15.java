/*
 * Runs the rest countdown that precedes the fifteenth exercise of this day. It shows that
 * exercise's title and GIF and counts down Dia25.timePause seconds on a text view and a rotated
 * progress bar. It then whistles, announces the exercise and swaps itself for M15. The click
 * listeners and both timers coordinate only through isPaused, isCanceled and timeRemaining:
 * listeners set the flags, the timers read them on each tick and cancel themselves, and continue
 * resumes from the saved remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; ticks divide by duration * 10, which turns the remaining milliseconds into
     * a value from 100 down to 0.
     */
    private int duration;
    /**
     * A pause request that the timer acts on at its next tick, when it cancels itself; pause,
     * info, back, next and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Marks that back or next has already navigated away, so an old timer must not touch views or
     * navigate again; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the most recent unpaused tick; it is the starting length for
     * the timer that continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise fourteen's name is only spoken when back returns to M14.
        ejercicio0Name = Dia25.ejercicio14;
        ejercicioName = Dia25.ejercicio15;
        ejercicioDesc = Dia25.desc15;
        ejercicioGif = Dia25.gif15;
        ejercicioVideo = Dia25.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);

        // A failed asset read is swallowed, leaving the view without a GIF while everything else
        // still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imagen = (ImageView) root.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height in layout params is in raw pixels.
        imagen.getLayoutParams().height = 100;

        // Local copies captured by the info listener hold the values as they were at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutInfo = (LinearLayout) root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it does not resume on return
                // until continue is tapped.
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);
                startActivity(detailAct);
            }
        });

        TextView textoPausa = root.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Both the "voz" and "pito" lookups default to true when nothing is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: "20" seconds becomes 20000 ms.
        long duration_ = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels itself on its next tick, so
                // timeRemaining keeps the value last shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first stops the old timer at its next tick and keeps its
                // onFinish from replacing the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a pause, so tapping during a live countdown cannot start a
                // duplicate timer.
                if (!isPaused) return;
                // Stops the last started timer in case it has not cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // isCanceled is reset as well, so a countdown can run again after the earlier one
                // was cancelled.
                isCanceled = false;
                // resume the countdown from where it was paused
                // Restarts from timeRemaining, the value of the last tick before the pause. It is
                // 0 if the first timer never ticked.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: for a duration of 20 the divisor is 200, so 10000 ms left
                            // gives progress 50 and timer text 10.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed path goes straight to M15 without a whistle or a spoken
                        // name.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The initial countdown starts when the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(duration_, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skips the whole finish if paused or already navigated away.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every start regardless of the paused state.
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
        // Going into the background or into the detail activity pauses the countdown until
        // continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Valid only while attached, since getActivity() is null otherwise; the content_main
        // container gets the new fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
