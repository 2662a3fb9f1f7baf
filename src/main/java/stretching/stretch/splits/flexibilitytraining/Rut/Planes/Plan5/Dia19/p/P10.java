/*
 * Runs a rest countdown that introduces the next exercise, read from Dia19's ejercicio10, desc10,
 * gif10 and video10. It shows that exercise's title and GIF and counts down Dia19.timePause
 * seconds. When the count ends it whistles, speaks the name and swaps in M10. The click handlers,
 * lifecycle callbacks and timers share isPaused and isCanceled: handlers only set these flags, and
 * each timer cancels itself on its next tick. Play builds a fresh timer from timeRemaining, and
 * the arrows leave early for M9 or M10 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia19.timePause; it sets the first timer's length
     * and scales the progress value.
     */
    private int duration;
    /**
     * Name of the exercise before this rest, spoken when the left arrow goes back to M9;
     * ejercicioName is the one that follows.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pause, info, both arrows and onPause, and only play clears it; only the
     * arrows set isCanceled. Either flag makes the running timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; play restarts the count from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio09;
        ejercicioName = Dia19.ejercicio10;
        ejercicioDesc = Dia19.desc10;
        ejercicioGif = Dia19.gif10;
        ejercicioVideo= Dia19.video10;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is read from the app's assets by file name; on an IOException the view gets no
        // image and the rest of the screen still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Tints this step's marker icon and sets its height to 100, a pixel value because layout
        // params are in pixels.
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture the values read when the view
        // was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen sets isPaused, so the countdown stops on its next tick
                // and stays stopped after return until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView texth = (TextView) view.findViewById(R.id.textPausa);
        texth.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string, so Dia19 must hold one.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as its progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a duration of 30 this gives 30000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        final long countDownInterval = 100;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues depend on the "voz" preference, which counts as on when unset; the
                // same check guards every initQueue call here.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before M9 replaces this fragment, so the timer stops on its
                // next tick and its onFinish returns without loading M10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Play acts only while paused, so a tap during a running count never starts a
                // second timer; the stored timer is cancelled before being replaced.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer counts from timeRemaining; its onFinish goes straight to M10,
                // without the whistle or spoken name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The seconds label truncates, so 2900 ms shows "2". Progress is the
                            // remaining share in percent: with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int i = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Only continue cancels this timer from outside. Otherwise each tick checks isPaused and
        // isCanceled and stops the timer itself. timeRemaining is updated only on ticks that were
        // not stopped, so play resumes from the last value shown.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int i = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or an arrow already stopped this count, so finishing must not move on to
                // M10.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M10 fragment = new M10();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays halted until play, because onPause already
        // set isPaused.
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
        // Leaving the screen sets isPaused, so the timer stops itself on its next tick instead of
        // advancing while hidden.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without a back stack entry, so this screen's view is
     * torn down and onDestroyView runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a new TTSManager is built each time the
        // view is created again.
        ttsManager.shutDown();
    }
}
