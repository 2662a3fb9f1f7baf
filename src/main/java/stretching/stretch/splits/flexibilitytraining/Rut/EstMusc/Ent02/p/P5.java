/*
 * Runs the rest interval before the exercise stored in EstMusc02's ejercicio05, desc05, gif05 and
 * video05 fields. onCreateView loads the title and GIF, wires the buttons and starts a countdown
 * of EstMusc02.timePause seconds. The listeners and both timers share the isPaused and isCanceled
 * flags, and either one makes a running timer cancel itself at its next tick and skip its onFinish
 * work. timeRemaining is updated on every tick, so the continue button can start a new timer from
 * where the countdown stopped. The countdown's end and the right button both load M5 through
 * loadFragment; the left button loads M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w.M5;

public class P5 extends Fragment{

    /**
     * These are copied from EstMusc02 in onCreateView. ejercicio0Name takes the ejercicio04 value
     * and only the left button speaks it.
     */
    String ejercicio0Name ,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in seconds from EstMusc02.timePause; the timer length and progress percentage
     * are both derived from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Set by the pause and info buttons, the left and right buttons and onPause; cleared only by
     * the continue button.
     */
    private boolean isPaused = false; // add a flag variable
    /**
     * Set only by the navigation buttons; it blocks both timers, and the continue button resets
     * it.
     */
    private boolean isCanceled = false; // add a flag variable
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the most recent tick; the continue button uses it as the length of the
     * resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos de la clase actual
        ejercicio0Name = EstMusc02.ejercicio04;
        ejercicioName = EstMusc02.ejercicio05;
        ejercicioDesc = EstMusc02.desc05;
        ejercicioGif = EstMusc02.gif05;
        ejercicioVideo = EstMusc02.video05;

        // Mostrar el título del ejercicio
        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the empty catch leaves the GIF view blank and
            // skips startAnimation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }





        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Writes a height of 100 pixels into the icon's current layout params object.
        params.height = 100;

        // Local copies captured by the info listener and sent to the detail screen as extras keyed
        // titulo, desc, gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag stops the countdown at its next tick, so the rest time is kept while
                // the detail activity is shown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView cuentaText = view.findViewById(R.id.textPausa);
        String preparate = getResources().getString(R.string.preparate);
        cuentaText.setText(preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(EstMusc02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it empty from the other side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager ();
        // Released again by shutDown in onDestroyView.
        ttsManager.init(getContext());


        // Seconds converted to milliseconds for the first timer; for example, 20 becomes 20000.
        int durationSeg= duration*1000;

        // Set click listener for button
        ImageView circulo = view.findViewById(R.id.pausa);
        circulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it cancels itself at its next tick, and
                // timeRemaining keeps the last value for the continue button.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView circulo2 = view.findViewById(R.id.left);
        circulo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the current timer before it can load M5 on top of M4.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M4 nextFragment = new M4();
                loadFragment(nextFragment);
            }
        });

        ImageView circulo3 = view.findViewById(R.id.right);
        circulo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M5 nextFragment = new M5();
                loadFragment(nextFragment);


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can resume, so tapping this while the countdown runs does
                // nothing.
                if (!isPaused) return;
                // Cancels the old timer directly in case no tick has run since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved milliseconds. Its onFinish only loads M5, with no whistle
                // or speech, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the timer
                            return;
                        }
                        // This reduces to millisUntilFinished / 1000 with integer division; for
                        // example, 12900 ms shows 12.
                        textView.setText("" + (duration  - (duration - (millisUntilFinished / 1000))));
                        // With duration 20, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives 25,
                        // so the bar shows percent remaining.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M5 nextFragment = new M5();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // First countdown, started when the view is created, with a 100 ms tick interval.
        countDownTimer = new CountDownTimer(durationSeg, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancel the timer
                    return;
                }
                textView.setText("" + (duration  - (duration - (millisUntilFinished / 1000))));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Stored on every tick that runs, which is what lets the continue button resume
                // from this point.
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Guards against a pause or cancel that happens after the last tick but before the
                // finish.
                if (isPaused || isCanceled) return;
                // The whistle and voice preferences both count as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M5 nextFragment = new M5();
                loadFragment(nextFragment);
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by isPaused still waits for the continue
        // button.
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
        // Pausing the fragment sets the flag, so the countdown stops at its next tick instead of
        // running or changing screens in the background.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the host activity's R.id.content_main container in place
        // of the current one.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made if the view is built
        // again.
        ttsManager.shutDown();
    }



}
