/*
 * Runs the timed rest shown before the exercise stored in Dia09's ejercicio14, desc14, gif14 and
 * video14 fields: it animates that exercise's GIF, speaks prompts, and counts the pause length
 * from Dia09.timePause down in 100 ms ticks. The fields isPaused, isCanceled and timeRemaining are
 * shared by the click handlers, the lifecycle callbacks and both timers. Setting either flag makes
 * a running timer cancel itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. An unpaused countdown that ends, or a tap on the right arrow, replaces this
 * fragment with M14; the left arrow goes back to M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds, parsed from Dia09.timePause; it sets the first timer's length
     * and is the base of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; a running timer checks it on
     * every tick, and the continue handler acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only together with isPaused by the arrow handlers, so the timers stay inert after this
     * fragment is replaced; only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;


    public P14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio13;
        ejercicioName = Dia09.ejercicio14;
        ejercicioDesc = Dia09.desc14;
        ejercicioGif = Dia09.gif14;
        ejercicioVideo = Dia09.video14;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {

            // The whole GIF asset is read into memory because GifImageView takes raw bytes; if
            // opening fails the IOException is ignored and the countdown runs with no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {

        }

        // Marks this exercise's indicator by tinting it colorRojo with SRC_IN and setting its
        // height to 100 pixels, editing the existing layout params before the first layout pass.
        ImageView imageView14 = v.findViewById(R.id.ejer14);
        imageView14.setImageResource(R.drawable.ic_ejercicios);
        imageView14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView14.getLayoutParams();
        params.height = 100;

        // Copies captured by the info listener, so the detail screen receives the values read at
        // view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses the countdown; the timer cancels itself on its
                // next tick, and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);
                // Iniciar DetailActCls
                startActivity(intent);
            }
        });

        TextView tv = v.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped so the bar, which is fed the remaining percentage, drains from the opposite
        // side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // One speech engine per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a duration of 20 gives 20000.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer sees it on the next tick and cancels
                // itself, so timeRemaining keeps the last value shown.
                isPaused = true;

                // The voz preference, true by default, gates every spoken prompt.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the swap so the old timer's onTick cancels and its
                // onFinish does nothing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause and goes straight to M14 with no whistle.
                loadFragment(new M14());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a tap during a running countdown cannot start a second
                // timer.
                if (!isPaused) return;
                // The old timer is cancelled explicitly in case no tick has yet seen the pause
                // flag.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remainder: paused at 12400 ms, the text shows 12 and a
                // new 12400 ms countdown begins.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: with duration 20
                            // and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one ends with no whistle and no
                        // spoken name before loading M14.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts while the view is still being built, before it is returned.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 15900 ms shows as 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that came after the last tick still blocks the whistle, speech
                // and transition here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after the detail
        // activity; the countdown stays paused until continue.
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
        // Marks the countdown paused whenever the fragment leaves the foreground, so resuming
        // needs the continue button.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main, which removes this one; commit schedules the
     * change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();//La transacción debe de hacer sobre el manager de soporte cuando es un fragment dentro de un activity
        ft.replace(R.id.content_main, fragment);// el fragment se va a cargar dentro de este layout
        ft.commit();//El cambio de fragment se debe de aplicar para que el usuario lo pueda visualizar.

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }


}
