/*
 * Drives the rest countdown shown before Dia25's eleventh exercise (ejercicio11), with its title,
 * GIF and a highlighted ejer11 icon. A timer counts Dia25.timePause seconds down on a label and a
 * progress bar. When it ends it whistles and speaks according to the pito and voz preferences,
 * then swaps in M11. The buttons and lifecycle callbacks never stop a timer directly; they set
 * isPaused or isCanceled, which the next tick reads before calling cancel(). Continue restarts
 * from the saved timeRemaining, and the arrows jump to M10 or M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest from Dia25.timePause, used both for the total time and to scale progress.
     */
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause; the timer checks it on each 100 ms tick and
     * stops itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so the old timer's onFinish cannot replace the fragment after an
     * arrow already has.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick; this is the length of the resumed timer, and it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Holds Dia25.ejercicio10, spoken when going back to M10.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio10;
        ejercicioName = Dia25.ejercicio11;
        ejercicioDesc = Dia25.desc11;
        ejercicioGif = Dia25.gif11;
        ejercicioVideo = Dia25.video11;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // PROCESANDO EL GIF
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset raises IOException, which is ignored, so the GIF stays
            // empty.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView mImageView = (ImageView) v.findViewById(R.id.ejer11);
        mImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's drawn pixels with colorRojo; the height of 100 is in raw
        // pixels.
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        mImageView.getLayoutParams().height = 100;


        // Snapshot of the exercise data taken when the view is created, used by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing details counts as a pause, and the countdown only resumes through
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        TextView tituloPause = (TextView) v.findViewById(R.id.textPausa);
        tituloPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause does not hold an integer.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar shrink toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        final long totalTimeMillis = duration * 1000; // convert to milliseconds

        ImageView btnPause = (ImageView) v.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageLeft = (ImageView) v.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Canceling before navigating keeps the running timer from later loading M11 on
                // top of M10.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView imageRight = (ImageView) v.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = (ImageView) v.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents a second concurrent countdown.
                if (!isPaused) return;
                // Cancels the previous timer so that only one timer writes to the label and the
                // bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer's onFinish goes straight to M11 without the whistle or speech
                // of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if ((isPaused) || (isCanceled)) {
                            cancel();
                        } else {
                            // Rounds down, so 1500 ms left shows as 1.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Yields 100 down to 0. With a duration of 20, 20000/200 is 100 and
                            // 5000/200 is 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view exists, ticking every 100 ms.
        countDownTimer = new CountDownTimer(totalTimeMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if ((isPaused) || (isCanceled)) {

                    cancel();
                } else {

                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Guard so that a stopped timer produces no sound, speech or navigation.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown stays paused until continue is pressed.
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
        // Backgrounding the screen pauses the countdown on the next tick.
        isPaused = true;
    }

    /**
     * Replaces the contents of R.id.content_main; it needs an attached fragment, because
     * getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager created in onCreateView together with the view.
        ttsManager.shutDown();
    }

}
