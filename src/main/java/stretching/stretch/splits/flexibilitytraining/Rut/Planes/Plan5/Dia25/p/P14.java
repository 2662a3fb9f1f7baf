/*
 * Shows the rest countdown before the fourteenth exercise of this day. It loads the exercise title
 * and looping GIF, then counts down Dia25.timePause seconds on a text view and a progress bar.
 * When the countdown ends it plays a whistle, speaks the exercise name and replaces itself with
 * M14. The pause, continue, back, next and info controls work through two shared flags, isPaused
 * and isCanceled, which every timer tick reads; a tick that finds either flag set cancels its own
 * timer. timeRemaining carries the last ticked value over to the timer that the continue button
 * starts.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it also sets the progress divisor, so the bar runs from 100
     * down to 0 over the whole rest.
     */
    private int duration;
    /**
     * Set by pause, info, back, next and onPause; the running timer reads it on each tick and
     * stops itself at its next tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so after leaving this screen the old timer neither keeps updating
     * views nor fires its own navigation; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is used only as the spoken announcement when back returns
        // to M13.
        ejercicio0Name = Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo = Dia25.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);

        // The GIF asset is read whole into memory; if opening or reading fails, the IOException is
        // swallowed and the screen runs without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imagen = (ImageView) root.findViewById(R.id.ejer14);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        imagen.getLayoutParams().height = 100;

        // Copied into locals so the info listener captures the values present when the view was
        // built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutInfo = (LinearLayout) root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail screen is open; only the
                // continue button resumes it.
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

        // "voz" and "pito" are read with a default of true, so speech and whistle stay on unless
        // the stored value is false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms.
        long duration_ = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag, cancels itself and
                // leaves timeRemaining at the last value shown.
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
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // at its next tick and its onFinish cannot load a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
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
                loadFragment(new M14());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the countdown runs, so a second timer is never started
                // next to the first.
                if (!isPaused) return;
                // Cancels whichever timer was started last, in case it has not yet stopped itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing isCanceled as well lets a fresh countdown run after the previous one
                // was cancelled.
                isCanceled = false;
                // resume the countdown from where it was paused
                // timeRemaining holds the last value written by a tick before the pause. It is
                // still 0 if no tick ran.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with a duration of 30 the divisor is 300, so 15000 ms left
                            // gives 50 and 30000 ms gives 100, while the text shows 15.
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
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before it moves to M14.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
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
                // A pause or a navigation that came first suppresses the whistle, the speech and
                // the fragment change.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even while the countdown is paused.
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
        // Leaving the screen, including opening the detail activity, pauses the countdown, and it
        // stays stopped after return until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached; the new fragment replaces
        // whatever sits in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each recreation of the view builds a
        // new one.
        ttsManager.shutDown();
    }

}
