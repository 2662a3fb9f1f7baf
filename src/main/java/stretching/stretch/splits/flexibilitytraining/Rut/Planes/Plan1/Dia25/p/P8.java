/*
 * Runs the rest countdown shown before exercise 8 of the Dia25 routine. onCreateView reads that
 * exercise's name, description, GIF and video from static fields of Dia25, displays them and
 * starts a timer of Dia25.timePause seconds. The timer, the pause, continue, back and forward
 * buttons and onPause all share the isPaused and isCanceled flags and timeRemaining, which lets a
 * stopped countdown resume from its last tick. If the countdown ends without interruption it
 * whistles, speaks the exercise name and replaces itself with M8. The back button goes to M7 and
 * the forward button skips straight to M8.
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M8;

public class P8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by the continue handler, so
     * after returning from the detail screen the countdown stays stopped until continue is tapped.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or forward, so that a live timer neither ticks nor
     * navigates again after this fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; continue starts its new timer from this value,
     * which stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the preceding exercise, spoken when the back button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIO 8
        ejercicio0Name = Dia25.ejercicio07;
        ejercicioName = Dia25.ejercicio08;
        ejercicioDesc = Dia25.desc08;
        ejercicioGif = Dia25.gif08;
        ejercicioVideo = Dia25.video08;

        TextView txt = rootView.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        //GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory; if it cannot be opened the exception is swallowed
            // and the screen runs without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //MARCA
        ImageView ejer8 = rootView.findViewById(R.id.ejer8);
        // Marks exercise 8 in the progress row by swapping in the exercise icon, tinting it red
        // and setting its height to 100 pixels.
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Final copies, so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ejercicio = rootView.findViewById(R.id.info);
        ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags a pause before opening the detail activity, so the countdown does not run
                // out while that screen is in front.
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

        final TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // A new speech manager is made for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of 30 gives 30000.
        long millisInFuture = duration * 1000;

        ImageView ritmo = rootView.findViewById(R.id.pausa);
        ritmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before navigating, so the timer cancels on its next tick and
                // its onFinish loads no second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Replaces this rest screen with M7, the previous exercise.
                loadFragment(new M7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining rest and goes straight to M8.
                loadFragment(new M8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only while paused, so a tap during a running countdown is ignored
                // and cannot start a second timer.
                if (!isPaused) return;
                // A pause less than one tick ago may have left the old timer alive; cancelling it
                // before the flags are cleared below stops it from ticking again alongside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value; unlike the first timer, this one ends by
                // loading M8 without the whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration is in seconds, so duration * 10 is one hundredth of the
                            // total milliseconds and the result falls from 100 to 0: with 30 s and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs for the full rest
        // length.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels the stored timer, every handler that stops the
                // countdown sets a flag, and the timer checks it every 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle plays unless the "pito" preference has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a small value on the bar, so it is emptied explicitly
                // before leaving.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; if onPause ran, the countdown stays stopped until
        // continue is tapped.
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
        // Flags a pause so the countdown stops on its next tick while the fragment is not in
        // front.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main; getActivity() must return the host, so this is
     * called only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
