/*
 * Shows a timed rest screen before the seventh exercise described by Dia07's static fields. It
 * loads that exercise's title, GIF and details, then runs a countdown of Dia07.timePause seconds.
 * The countdown updates a text timer and a progress bar every 100 ms. When it ends, it can whistle
 * and speak the exercise name, then it replaces itself with M6. The arrow buttons jump to M5 or M6
 * at once. All listeners and timers share the isPaused and isCanceled flags: either one makes a
 * running timer cancel itself on its next tick and turns its finish into a no-op, and
 * timeRemaining lets continue restart from where the count stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.w.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia07.timePause; it is also the base of the
     * progress divisor, so it must be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia07.ejercicio05), which is spoken when
     * going back; the other four describe the exercise this rest precedes.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;

    /**
     * Created in onCreateView and shut down in onDestroyView, so it lives as long as the view.
     */
    private TTSManager ttsManager = null;

    /**
     * Written by pause, info, back, next and onPause; pausing is only this flag write, because
     * each tick checks it and cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which navigate away, and cleared again by continue; while set, no
     * timer can load another fragment on top of the chosen one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, for example 7500 if paused 7.5 s before the
     * end; continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * The current timer: the initial one, or the one continue last started.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio05;
        ejercicioName = Dia07.ejercicio06;
        ejercicioDesc = Dia07.desc06;
        ejercicioGif = Dia07.gif06;
        ejercicioVideo = Dia07.video06;

        TextView texto_ejercicio = rootView.findViewById(R.id.titulo);
        texto_ejercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        byte[] decodedString;
        try {
            // Reads the whole asset named by Dia07.gif06 into memory for the GIF view; if the
            // asset cannot be opened, the exception is swallowed and no animation is shown.
            decodedString = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(decodedString);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise (ejer6) in the layout. The generic icon is tinted with colorRojo
        // through SRC_IN, which keeps the icon's shape but replaces its colour, and a height of
        // 100 pixels is written into its layout params.
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = ejer.getLayoutParams();
        lp.height = 100;

        // Final copies let the info listener capture the values as they are at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the rest count as well as the GIF; the user resumes
                // with continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView texto_inicio = (TextView) rootView.findViewById(R.id.textPausa);
        texto_inicio.setText(R.string.preparate);

        // Every voice and whistle check reads the keys "voz" and "pito" from here, and both
        // default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is an integer string; for example, "10"
        // gives a 10-second rest.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the first timer, for example 10 to 10000.
        long milis = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the count: the running timer sees it on its next tick and
                // cancels, which leaves timeRemaining at its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so any later tick or finish of the
                // running timer does nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name to match the M5 screen being loaded.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, as the normal end of the rest does.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());

            }
        });

        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while the count runs, so it cannot start a second timer
                // next to the first.
                if (!isPaused) return;
                // Also covers a paused timer that has not yet ticked and cancelled itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The timer resumes from the last remaining time saved by a tick. It is a new
                // timer; the paused one is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Uses the same display and percentage formula as the initial timer,
                            // and it still divides by the full duration, so the bar resumes at the
                            // level where it stopped.
                            textView.setText("" + millisUntilFinished / 1000);

                            int duracion = duration * 10;
                            final int porcentaje = (int) (millisUntilFinished / duracion);
                            progressBar.setProgress(porcentaje);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M6 without the whistle,
                        // the spoken name or resetting the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();

            }
        });

        // Starts as soon as the view is built and ticks every 100 ms for the full rest length.
        countDownTimer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds left, so 7500 ms reads as 7.
                    textView.setText("" + millisUntilFinished / 1000);

                    // millisUntilFinished / (duration * 10) is the percentage still left: with
                    // duration 10 and 7500 ms left, 7500 / 100 = 75. A zero duration would make
                    // this divisor zero.
                    int duracion = duration * 10;
                    final int porcentaje = (int) (millisUntilFinished / duracion);
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // Returning when paused or cancelled keeps a late finish from replacing a fragment
                // that back or next has already loaded.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar even if the last tick left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused is unchanged, so a count paused by onPause stays paused
        // until continue.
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
        // Leaving the foreground pauses the count too: the timer cancels on its next tick, and the
        // user must press continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main; getActivity() is used directly, so
     * the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView set up.
        ttsManager.shutDown();
    }

}
