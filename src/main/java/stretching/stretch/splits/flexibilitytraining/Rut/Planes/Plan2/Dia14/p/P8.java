/*
 * Runs the rest countdown that comes before exercise 8 of the Dia14 routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia14 and counts
 * Dia14.timePause seconds down on a label and a progress bar. When the count ends it whistles,
 * speaks the name and replaces itself with M8. Every click handler and both timers share the
 * isPaused and isCanceled flags: a running timer checks them on each tick and cancels itself once
 * either is set. timeRemaining keeps the last ticked value so the continue button can restart from
 * it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow goes
     * back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Set by the pause, info and arrow handlers and by onPause, and cleared only by continue, so
     * continue is the one way to restart a stopped countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so that neither timer's onFinish can navigate again after this
     * fragment has already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran, and the start value for the timer
     * that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio07;
        ejercicioName = Dia14.ejercicio08;
        ejercicioDesc = Dia14.desc08;
        ejercicioGif = Dia14.gif08;
        ejercicioVideo = Dia14.video08;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Highlight the current exercise marker
        ImageView ejer8 = root.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams l8 = ejer8.getLayoutParams();
        // The existing layout params object is changed in place, making the current exercise's
        // marker 100 pixels tall.
        l8.height = 100;

        // If the asset cannot be opened or read, the exception is swallowed and the view shows no
        // animation, while the rest of the screen works as usual.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        LinearLayout info = root.findViewById(R.id.info);
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Marking the screen paused stops the countdown at its next tick while the detail
                // screen is open, and the user presses continue after returning.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView descripcionTime = root.findViewById(R.id.textPausa);
        descripcionTime.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds, and a non-numeric string makes parseInt throw
        // while the view is being built.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the shrinking fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 10 seconds becomes 10000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // Voice prompts stay on unless the "voz" preference has been saved as false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so that a live timer cancels itself and its onFinish does
                // nothing.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView contiuar = root.findViewById(R.id.continuar);
        contiuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps do not stack timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full length: if the pause came at
                // 6400 ms left, the new timer counts 6400 ms down.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left, because millis / (duration*10) equals
                            // millis*100 / (duration*1000); with duration 10 and 6400 ms left this
                            // gives 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag stops the timer from inside its own tick, leaving
                            // timeRemaining at the previous tick's value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // After a resume, finishing goes straight to M8, without the whistle or
                        // the spoken name that the first timer plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is created and covers the whole pause
        // length.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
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

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly, since otherwise it keeps whatever value the last
                // tick wrote.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        activeTimer = countDownTimer.start();

        return root;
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

        // Leaving the foreground marks the countdown paused, so it stops at its next tick and
        // cannot advance in the background; continue restarts it.
        gifImageView.stopAnimation();

        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        // Replaces whatever fragment occupies the activity's content_main container.
        transaction.replace( R.id.content_main, fragment );
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager that onCreateView created.
        ttsManager.shutDown();
    }
}
