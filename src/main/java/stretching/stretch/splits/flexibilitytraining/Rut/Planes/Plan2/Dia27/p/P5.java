/*
 * Runs the rest countdown before the fifth exercise of the Dia27 plan and then hands over to M5.
 * onCreateView reads that exercise's data from Dia27 statics, animates its GIF from assets and
 * starts a 100 ms-tick timer lasting Dia27.timePause seconds. Pause, info, left, right and onPause
 * only raise the isPaused or isCanceled flags, which each tick checks. Continue builds a fresh
 * timer from the saved timeRemaining. Speech is set up in onCreateView and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M5;

public class P5 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. Continue works only while this is true and
     * lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right before they navigate. It also makes onFinish return early, so the
     * timer cannot load M5 after the user has left.
     */
    private boolean isCanceled = false;
    /**
     * Remaining time stored by the last tick. For example, a pause at 8400 ms lets continue
     * restart at 8400 ms.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the previous timer before it starts another, leaving only one
     * running.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;

    /**
     * Previous exercise's name, spoken when left returns to M4.
     */
    String ejercicio0Name;
    /**
     * Name, GIF asset path, video and description of the upcoming exercise.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built; later changes to Dia27 do not reach this screen.
        ejercicio0Name = Dia27.ejercicio04;
        ejercicioName = Dia27.ejercicio05;
        ejercicioDesc = Dia27.desc05;
        ejercicioGif = Dia27.gif05;
        ejercicioVideo = Dia27.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the whole asset into a byte array for GifImageView. On an IOException nothing
            // is set, and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and replaces its color with red, marking ejer5; its
        // height is then set to 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        // Final locals give the anonymous info listener access to these values.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing first keeps the rest from expiring while the detail activity covers this
                // screen.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titu);
                detail.putExtra("desc",des);
                detail.putExtra("gif",g);
                detail.putExtra("video",v);
                startActivity(detail);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest as a string; parseInt throws NumberFormatException if it is not numeric.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second rest gives 20000 ms in 100 ms steps.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the replace makes the old timer cancel at its next
                // tick, so it cannot push M5 over M4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, matching what the countdown says when it
                    // ends by itself.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }// load next ejercicio
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses while running are ignored, so no second timer is started on top.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each resume builds a new timer from timeRemaining, because the cancelled one is
                // not restarted.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

                    @Override
                    public void onTick(long millis) {

                        // Apart from continue, which cancels the stored timer, flags are the only
                        // way to stop this timer, so a pause takes effect within one 100 ms tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millis / 1000));
                            int percentComplete = (int) (millis / (duration * 10));
                            progressBar.setProgress(percentComplete);

                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one moves to M5 without the whistle or the
                        // spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millis / 1000));
                    // Percent left: with a 20-second rest, millis 10000 divided by 200 gives 50,
                    // falling from 100 toward 0.
                    int percentComplete = (int) (millis / (duration * 10));
                    progressBar.setProgress(percentComplete);

                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" whistle preference also defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar moves only on ticks, so it is cleared here before M5 takes over.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF when the fragment becomes visible again, such as after the detail
        // screen. The countdown stays held by the isPaused flag from onPause until continue is
        // pressed.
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
        // Leaving the foreground halts the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing this fragment destroys its view, which leads to onDestroyView and the TTS
        // shutdown.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, so each view releases the TTS engine it created.
        ttsManager.shutDown();
    }
}
