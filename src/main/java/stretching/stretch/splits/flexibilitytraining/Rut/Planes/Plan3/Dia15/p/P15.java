/*
 * Shows the rest countdown before exercise 16 of Dia15, using index-15 fields. It loads the name,
 * description, gif and video from static Dia15 fields, plays the gif, and counts down
 * Dia15.timePause seconds on a label and a progress bar. An undisturbed finish whistles and speaks
 * per the "pito" and "voz" preferences, then swaps in M15. The left button swaps in M14 and the
 * right button swaps in M15 at once. The flags isPaused and isCanceled make live timers cancel
 * themselves on their next tick, and continue resumes from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia15.timePause; it is used for the first timer's length and as
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Marks that a left or right button has already navigated, so no timer finish navigates again.
     */
    private boolean isCanceled = false;
    /**
     * Millisecond count from the last unpaused tick; it is 0 before any such tick, and continue
     * restarts from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Previous exercise's name (Dia15.ejercicio14), spoken when going back to M14.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia15's static fields must be set before inflation; every label, asset and extra here
        // depends on them.
        ejercicio0Name = Dia15.ejercicio14;
        ejercicioName = Dia15.ejercicio15;
        ejercicioDesc = Dia15.desc15;
        ejercicioGif = Dia15.gif15;
        ejercicioVideo = Dia15.video15;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the full gif asset into memory; an IOException only leaves the gif blank.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView1 = view.findViewById(R.id.ejer15);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer15 icon red and fixes its height at 100 pixels.
        imageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView1.getLayoutParams().height = 100;

        // Final locals so the click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pauses the gif and timer, then opens the detail screen with the title,
                // description, gif and video extras. Coming back needs continue, because onStart
                // does not restart the count.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),  DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView title2 = view.findViewById(R.id.textPausa);
        title2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the decreasing fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication widened to long; for example, 10 seconds gives 10000 ms.
        final long milisegundos = duration * 1000;

        ImageView ibPl = view.findViewById(R.id.pausa);
        ibPl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick reads isPaused and cancels.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ibRew = view.findViewById(R.id.left);
        ibRew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the live timer and blocks its finish, speaks the previous name, then loads
                // M14.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M14 stretchFragment = new M14();
                loadFragment(stretchFragment);
            }
        });

        ImageView ibFastF = view.findViewById(R.id.right);
        ibFastF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stopping as the left button, but it speaks this exercise's name and loads
                // M15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M15 stretchFragment = new M15();
                loadFragment(stretchFragment);
            }
        });

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, preventing two timers at once.
                if (!isPaused) return;
                // Cancels the old timer directly in case its tick has not yet cancelled it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining with the same tick logic. On finish it only loads
                // M15, with no whistle, speech or bar reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // For example, duration 40 and 10000 ms left gives 10000 / 400 = 25,
                            // against 40000 / 400 = 100 at the start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel path that makes pausing and navigation stop the count.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M15 stretchFragment = new M15();
                        loadFragment(stretchFragment);
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, started on view creation with 100 ms ticks.
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Skipped when paused or already navigated, so only a completed rest advances.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, which the last tick may have left slightly above zero.
                progressBar.setProgress(0);

                M15 stretchFragment = new M15();
                loadFragment(stretchFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the timer state is left unchanged.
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
        // Halts the countdown at its next tick until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main through the host activity's manager. This requires
     * attachment, and the commit is asynchronous.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; each new view creates another.
        ttsManager.shutDown();
    }

}
