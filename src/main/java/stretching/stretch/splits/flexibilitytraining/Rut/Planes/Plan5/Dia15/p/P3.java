/*
 * Runs the rest countdown shown before the third exercise of the Dia15 routine, then replaces
 * itself with the M3 fragment. onCreateView takes exercise 03's name, description, gif and video
 * from static fields of Dia15, animates the gif from assets and starts a countdown of
 * Dia15.timePause seconds. The buttons and onPause coordinate through the isPaused, isCanceled and
 * timeRemaining fields. A raised isPaused makes the live timer cancel itself on its next tick, and
 * continue builds a new timer from the saved remainder. Navigation goes through loadFragment, and
 * onDestroyView shuts down the text-to-speech helper.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause. Ticks cancel the timer while it is set, and
     * onFinish then skips navigation.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused when leaving by an arrow, so the old timer stops. Continue lowers
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last tick. This becomes the length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, which continue cancels before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is exercise 02's name, spoken when going back to M2. The remaining fields
        // belong to exercise 03.
        ejercicio0Name = Dia15.ejercicio02;
        ejercicioName = Dia15.ejercicio03;
        ejercicioDesc = Dia15.desc03;
        ejercicioGif = Dia15.gif03;
        ejercicioVideo = Dia15.video03;
        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable gif asset leaves the view without an image, and setup continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Tints the ejer3 indicator red and sets its height to 100 pixels.
        ImageView image = (ImageView) view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Values are captured here for the info listener's intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pause = (TextView) view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        // The voz and pito preferences, both defaulting to true, gate the spoken cues and the
        // whistle.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Pause length in seconds, parsed from a string. A non-integer value throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains in the opposite direction to its default.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 15 gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag is all this does. The timer cancels itself on its next tick,
                // leaving the last remainder in timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised first, so the old timer cancels and its onFinish can't
                // replace M2 with M3 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and jumps to exercise 03, speaking its name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while running, so only one timer counts down at a time.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from timeRemaining. Unlike the first timer, its onFinish only loads
                // M3, with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused) {
                            if (isCanceled) {
                                cancel();
                            } else {
                                // Same seconds and progress math as the first timer below.
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Initial timer covering the whole pause, ticking every 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (isCanceled) {
                        cancel();
                    } else {
                        // With a 15 s pause and 12400 ms left, the text shows 12 and progress is
                        // 12400 / 150 = 82. Progress goes from 100 down toward 0.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused) return;
                // The whistle and the spoken exercise name signal that the rest is over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, because the final tick may leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on every start. The countdown stays paused until continue.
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
        // Leaving the foreground, for example when DetailActCls opens, pauses the countdown so it
        // cancels on the next tick.
        isPaused = true;
    }


    /**
     * Puts the given fragment in content_main in place of this one. Every exit path uses it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech helper made in onCreateView whenever the view is
        // destroyed.
        ttsManager.shutDown();
    }

}
