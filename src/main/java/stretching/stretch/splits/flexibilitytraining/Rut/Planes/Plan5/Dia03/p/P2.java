/*
 * Runs the rest countdown before the second exercise of this day, taking that exercise's name,
 * description, GIF and video path, and the rest length, from static fields of Dia03. onCreateView
 * wires every control and starts a CountDownTimer whose ticks write the seconds left, a percentage
 * progress and timeRemaining. When it finishes unpaused, it can whistle and speak the exercise
 * name, then replaces itself with M2. Pause, info and onPause only raise isPaused, which makes the
 * running timer cancel itself on its next tick, and continue builds a fresh timer from
 * timeRemaining. The left and right arrows also raise isCanceled and navigate at once to M1 or M2.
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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M2;

public class P2 extends Fragment {

    /**
     * Name of the exercise before this one, spoken when the left arrow goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are only read by the countdown ticks and onFinish; either one set makes the next
     * tick cancel its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right arrows, which leave this fragment, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a tick that was neither paused nor canceled; continue
     * restarts its new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 is the previous exercise and index 02 is the one this rest leads into.
        ejercicio0Name = Dia03.ejercicio01;
        ejercicioName = Dia03.ejercicio02;
        ejercicioDesc = Dia03.desc02;
        ejercicioGif = Dia03.gif02;
        ejercicioVideo = Dia03.video02;

        TextView textViewTitle = (TextView) rootView.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // The GIF path names a file under the app's assets; if it cannot be opened or read,
            // the exception is swallowed and the view shows no animation while the countdown still
            // runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ImageView ejerImage = (ImageView) rootView.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are raw pixels, so 100 is not scaled for screen density.
        ejerImage.getLayoutParams().height = 100;

        // The info listener captures these final copies, so its extras hold the values as they
        // were when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and coming back does not resume
                // it; only the continue button does.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // the view is never built; it must also be nonzero, because ticks divide by duration * 10.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar fills from the opposite end, so it shrinks toward that end
        // as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Each view creation makes a new TTS manager, and onDestroyView releases it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds; with timePause "30" this is 30000.
        final long millisecondes = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer runs until its next tick sees the flag and
                // cancels, leaving timeRemaining at the last value shown.
                isPaused = true;

                boolean sonidos = sharedPref.getBoolean("voz", true);
                if (sonidos) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Together with isPaused, this makes the old timer cancel on its next tick and
                // return early from onFinish, so it cannot load a second fragment after this one.
                isCanceled = true;
                boolean sonidos = sharedPref.getBoolean("voz", true);
                if(sonidos) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean sonidos = sharedPref.getBoolean("voz", true);
                if(sonidos) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView cont = (ImageView) rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses while the countdown is running are ignored, because acting on them would
                // start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled first, so only one instance ticks and calls
                // loadFragment.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean sonidos = sharedPref.getBoolean("voz", true);
                if (sonidos) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same tick logic; this timer's onFinish goes
                // to M2 without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full rest, because
                            // millisUntilFinished / (duration * 10) equals remaining ms * 100 /
                            // (duration * 1000); with duration 30 and 12400 ms left, the label
                            // shows 12 and progress is 12400 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A paused or canceled timer that still reaches its end does nothing, so
                        // continue or the arrows handle navigation.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        // First run of the rest countdown, started as soon as the view is built, ticking every 100
        // ms.
        countDownTimer = new CountDownTimer(millisecondes, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 999 ms left shows 0.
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
                // The "pito" and "voz" preferences default to true, so the whistle and the spoken
                // name both play unless they were switched off.
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sonidos = sharedPref.getBoolean("voz", true);
                if(sonidos) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared by hand, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays as isPaused leaves it.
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
        // Leaving the screen pauses the countdown, so after returning the user must press
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity, so this must only be
     * called while the fragment is attached and getActivity() is non-null; commit() schedules the
     * change rather than applying it at once.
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
        // Releases the TTS manager that onCreateView made for this view, keeping one manager per
        // view.
        ttsManager.shutDown();
    }

}
