/*
 * Runs the rest countdown shown before the second exercise of the Dia15 routine, then hands the
 * screen to the M2 fragment. onCreateView reads the exercise's name, description, gif and video
 * from static fields of Dia15, plays the gif from assets and starts a countdown of Dia15.timePause
 * seconds. The pause, info, left, right and continue buttons and onPause share the isPaused,
 * isCanceled and timeRemaining fields. Setting isPaused makes the running timer cancel itself on
 * its next tick, and continue starts a new timer from the stored timeRemaining. Each move forward
 * or back swaps this fragment out through loadFragment, and onDestroyView shuts down the
 * text-to-speech helper.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M2;

public class P2 extends Fragment {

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
     * Set by pause, info, the arrows and onPause. Each tick cancels the timer while it is true,
     * and onFinish skips navigation when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the left and right buttons, so a timer still ticking cancels.
     * Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. Continue uses this as the length of the replacement
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, which continue cancels before it starts another.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise's name, spoken when going back to M1. The
        // other four fields describe exercise 02.
        ejercicio0Name = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc = Dia15.desc02;
        ejercicioGif = Dia15.gif02;
        ejercicioVideo = Dia15.video02;
        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the gif asset can't be opened, the exception is swallowed and the view has no image,
        // but the rest of the setup carries on.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Tints the ejer2 indicator red and sets its height to 100 pixels.
        ImageView image = (ImageView) view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Final copies taken now, so the info listener sends these values to DetailActCls.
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
        // The preference keys voz and pito, each read with a default of true, switch the spoken
        // cues and the whistle on or off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Pause length in whole seconds. Integer.parseInt throws NumberFormatException if the
        // string is not an integer.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties in the opposite direction to its default.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 10 gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag. The timer stops when its own next onTick sees isPaused,
                // and timeRemaining keeps the last ticked value.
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
                // Both flags are set before the fragment is replaced, so the old timer cancels on
                // its next tick and its onFinish can't load M2 over M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and goes straight to the exercise, announcing its
                // name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it while the timer runs does not start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. This onFinish goes straight to M2, without the
                // whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused) {
                            if (isCanceled) {
                                cancel();
                            } else {
                                // Same display math as the first timer below.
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
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is built. It runs the full pause with a 100 ms
        // tick.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (isCanceled) {
                        cancel();
                    } else {
                        // With a 10 s pause and 7300 ms left, the text shows 7 and progress is
                        // 7300 / 100 = 73. Progress therefore falls from 100 toward 0 over the
                        // pause.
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
                // The whistle and the spoken exercise name mark the end of the rest before moving
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, because the last tick can leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment starts again. The countdown stays paused until
        // continue is pressed.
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
        // Marks the countdown as paused whenever the fragment leaves the foreground, for example
        // when the info screen opens, so the timer cancels on its next tick.
        isPaused = true;
    }



    /**
     * Replaces the fragment shown in content_main with the given one. All button and timer exits
     * go through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper created in onCreateView each time the view is torn
        // down.
        ttsManager.shutDown();
    }

}
