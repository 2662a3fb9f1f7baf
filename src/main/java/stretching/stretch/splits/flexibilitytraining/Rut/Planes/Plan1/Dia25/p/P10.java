/*
 * Runs a timed rest screen before Dia25's tenth exercise (ejercicio10). It shows that exercise's
 * title and GIF and counts down Dia25.timePause seconds on a text label and a progress bar. When
 * the countdown ends it whistles, speaks the exercise name and replaces itself with M10. Pause,
 * info, the arrows and onPause only set the isPaused or isCanceled flags, and each timer tick
 * checks them and cancels itself. The continue button starts a fresh timer from timeRemaining, and
 * the left and right arrows jump straight to M9 or M10.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia25.timePause; it sets the total time and is the
     * divisor base for the progress value.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause; a running timer only notices it on its next
     * tick, up to 100 ms later, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so that a timer still running after the fragment is replaced stops ticking
     * and does not navigate again from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick; the continue button resumes from this value, so it
     * is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Holds Dia25.ejercicio09, which is spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio09;
        ejercicioName = Dia25.ejercicio10;
        ejercicioDesc = Dia25.desc10;
        ejercicioGif = Dia25.gif10;
        ejercicioVideo = Dia25.video10;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // PROCESANDO EL GIF
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the view
            // shows no animation, but the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView mImageView = (ImageView) v.findViewById(R.id.ejer10);
        mImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour with colorRojo; the height of 100
        // is in pixels.
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        mImageView.getLayoutParams().height = 100;


        // Effectively final copies captured by the info listener, fixed at the values they had
        // when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen also pauses the countdown, so the user must press
                // continue after returning.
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
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the other end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a duration of 30 this gives 30000 ms.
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
                // Marks the running timer as canceled before navigating, so its onFinish cannot
                // load M10 a second time.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M9();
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

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = (ImageView) v.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause; otherwise a second timer would run beside the first.
                if (!isPaused) return;
                // Stops any earlier timer so that two timers never update the same views.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Unlike the first timer, this one's onFinish neither whistles nor speaks before
                // loading M10.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if ((isPaused) || (isCanceled)) {
                            cancel();
                        } else {
                            // Integer division rounds down, so 2999 ms left shows as 2.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Scales the time left to 100..0. With a duration of 30, 30000/300
                            // gives 100 at the start and 15000/300 gives 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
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
                // Guard so that a paused or canceled timer never whistles, speaks or navigates.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the screen comes back; the countdown stays paused after
        // onPause until continue is pressed.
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
        // Leaving the screen pauses the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main; getActivity() must be non-null, so this
     * only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView when the view is torn down.
        ttsManager.shutDown();
    }

}
