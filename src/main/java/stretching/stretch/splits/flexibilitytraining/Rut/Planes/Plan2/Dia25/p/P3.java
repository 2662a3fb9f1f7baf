/*
 * Runs the rest countdown shown before the third exercise of Dia25: it sets the title and looping
 * asset GIF for that exercise, then counts down Dia25.timePause seconds and hands over to M3.
 * Buttons and timers coordinate through two shared flags. Pause, info, the arrows and onPause set
 * them, and a running timer stops on its next tick when it finds one set. Continue resets them and
 * starts a new timer from the last recorded timeRemaining. The left arrow goes back to M2 and the
 * right arrow on to M3, each speaking a name when "voz" is on, and the speech helper is shut down
 * with the view.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M3;

public class P3 extends Fragment {
    /**
     * Seconds of rest from Dia25.timePause; the progress percentage is computed against it.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; only continue resets it, and timers read it on
     * every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, and continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Time left when the last unpaused tick ran; continue restarts the countdown from this value,
     * which is 0 before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so continue can cancel it before creating a new one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name names the exercise before this pause and is spoken on going back; the rest
     * describe the upcoming exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Takes exercise 2 as the previous one and exercise 3 as the next from the shared Dia25
        // fields.
        ejercicio0Name = Dia25.ejercicio02;
        ejercicioName = Dia25.ejercicio03;
        ejercicioDesc = Dia25.desc03;
        ejercicioGif = Dia25.gif03;
        ejercicioVideo = Dia25.video03;

        ((TextView)root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Opens the GIF as an asset path and loads all of its bytes before playback.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejerImage = (ImageView) root.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(
                ContextCompat.getColor(getContext(),R.color.colorRojo),
                PorterDuff.Mode.SRC_IN
        );
        // The height is in pixels, since layout params do not use dp.
        ejerImage.getLayoutParams().height=100;

        // Captured by the info listener, which needs final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final  String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The details screen pauses the countdown, and returning leaves it paused until
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa=(TextView)root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 10 becomes 10000.
        long timerduration=duration*1000;

        ImageView pausa=(ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless "voz" was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left=(ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags halts the running timer on its next tick and stops its
                // onFinish from navigating again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back says the previous exercise's name and shows M2.
                loadFragment(new M2());
            }
        });

        ImageView right=(ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forward goes straight to M3, the countdown's own destination.
                loadFragment(new M3());
            }
        });

        ImageView continuar=(ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so extra taps cannot stack timers.
                if (!isPaused) return;
                // Once the flags are reset the old timer would keep ticking, so it is cancelled
                // first to leave a single timer updating the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining; on finishing it loads M3 directly, with no whistle
                // or spoken name, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int perc = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(perc);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or arrow tap after the final tick still prevents loading M3.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(timerduration, 100) {

            public void onTick(long millisUntilFinished) {

                // Besides continue, which cancels the stored timer, only the flags stop it. It
                // reacts on the next tick, within 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining share of the pause in percent: duration 10 with 4200 ms left gives
                    // 4200 / 100 = 42, and the label shows 4200 / 1000 = 4.
                    int perc = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(perc);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Blocks navigation if the user paused or moved on after the final tick.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the animation on becoming visible; the timer waits for continue.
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
        // Pausing the fragment stops the countdown on its next tick.
        isPaused = true;
    }



    /**
     * Swaps the given fragment into content_main; getActivity() returns null once the fragment is
     * detached, so this only works while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper created with this view.
        ttsManager.shutDown();
    }
}
