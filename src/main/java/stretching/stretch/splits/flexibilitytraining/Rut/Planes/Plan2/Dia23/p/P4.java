/*
 * Shows the rest countdown before exercise 04 of Dia23. It reads that exercise's name,
 * description, GIF asset and video from static fields of Dia23, plays the GIF, and counts
 * Dia23.timePause seconds down on a text view and a progress bar. When the first countdown ends it
 * may whistle and speak the exercise name, then replaces itself in content_main with M4. The
 * arrows jump straight to M3 or M4. The shared flags isPaused and isCanceled let the buttons and
 * onPause stop a running timer, and timeRemaining, written on each tick, is where a resumed timer
 * starts from.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Holds the previous exercise's name (ejercicio03), spoken when going back; the four fields
     * after it describe the upcoming exercise 04.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * These flags are only read inside onTick and onFinish. A running timer therefore stops itself
     * on its next tick, within about 100 ms, not at the moment a flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first such
     * tick and is the starting length of every timer made by continuar.
     */
    private long timeRemaining =0;
    private CountDownTimer countDownTimer;

    /**
     * Kept without arguments so the framework can re-create the fragment; all setup happens in
     * onCreateView.
     */
    public P4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia23.ejercicio03;
        ejercicioName = Dia23.ejercicio04;
        ejercicioDesc = Dia23.desc04;
        ejercicioGif =  Dia23.gif04;
        ejercicioVideo = Dia23.video04;


        TextView textViewHeading = v.findViewById(R.id.titulo);
        textViewHeading.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The whole asset is read into memory and handed to the view as bytes. A failed read is
        // ignored, so the timer and buttons are still set up, only without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView imag = v.findViewById(R.id.ejer4);
        imag.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints colorRojo over the drawable's shape only; the height below is in pixels.
        imag.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN  );
        ViewGroup.LayoutParams paramsBar = imag.getLayoutParams();
        paramsBar.height = 100;
        // Final copies so the click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            // Stops the GIF and sets isPaused so the running timer cancels itself, then opens
            // DetailActCls with the extras titulo, desc, gif and video. Coming back restarts the
            // GIF through onStart but not the countdown; only continuar resumes it.
            public void onClick(View v) { {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        }  });

        TextView textViewTitle = v.findViewById(R.id.textPausa);
        textViewTitle.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is used as whole seconds; parseInt throws NumberFormatException if
        // Dia23.timePause is not a number.
        duration = Integer.parseInt(Dia23.timePause) ;

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int product widened to long, for example 20 seconds gives 20000 ms.
        final long milliseconds = duration*1000 ;

        ImageView left = v.findViewById(R.id.pausa);
        left.setOnClickListener(new View.OnClickListener() {
            // Sets only isPaused, so continuar can later resume from timeRemaining; the spoken cue
            // plays when the voz preference is on, which it is by default.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left_ = v.findViewById(R.id.left);
        left_.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before leaving so the old timer neither updates this view nor
            // navigates from onFinish. The previous exercise's name is announced and M3 replaces
            // this fragment.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M3();

                loadFragment(fragment);
            }
        });

        final ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            // Skips the rest of the countdown: stops the timer the same way, announces exercise 04
            // and goes to M4.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M4();

                loadFragment(fragment);


            }
        });

        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing while counting down, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks take effect. The earlier timer is
                // cancelled above, before they are cleared.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds. Its onFinish goes to M4 without the
                // whistle, the spoken name or the bar reset that the first timer's onFinish gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // The value is the percentage of the rest left: with duration 20 and
                            // 15000 ms left, 15000 / (20 * 10) = 75; it starts at 100.
                            int progreso = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M4();

                        loadFragment(fragment);

                    }
                }.start();
            }
        });


        // The first timer starts as soon as the view is built and runs the full rest length.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }

            public void onFinish() {
                // A paused or cancelled timer that still reaches its end leaves navigation to
                // whichever button stopped it.
                if (isPaused || isCanceled) return;

                // Both the pito and voz preferences count as on when unset.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return v;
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

    /**
     * Marks the countdown paused whenever the fragment leaves the foreground, so the timer stops
     * on its next tick and waits for continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main in the host activity.
     * getActivity() must not be null, so this only works while attached, and commit() schedules
     * the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el gestor de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar la transacción de fragmentos
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento existente
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción de fragmentos
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; this also runs after loadFragment replaces
        // this fragment.
        ttsManager.shutDown();
    }
}
