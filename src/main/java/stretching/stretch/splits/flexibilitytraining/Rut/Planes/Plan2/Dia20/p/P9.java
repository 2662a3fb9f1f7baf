/*
 * Shows a rest countdown before exercise 09, whose name, description, GIF asset and video come
 * from static fields of Dia20, and then moves on by replacing itself in the activity's
 * content_main container. onCreateView loads the GIF, starts a countdown of Dia20.timePause
 * seconds and wires listeners for info, pause, continue and the two arrows. These share the
 * isPaused, isCanceled and timeRemaining fields with the timers. Any pause or navigation sets a
 * flag that the running timer checks on each tick to cancel itself, and continue starts a new
 * timer from the last remaining time recorded. An unpaused countdown that finishes replaces this
 * fragment with a new M9, and the left arrow loads a new M8 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name (Dia20.ejercicio08) is only spoken by the left arrow. The remaining four
     * describe exercise 09.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Every tick cancels its timer while this is true, and continue ignores taps while it is
     * false. Pause, info, the arrows and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows before navigating, so a running timer stops and its onFinish does not
     * replace the fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue uses as its new total. Pausing
     * at 3100 ms resumes a 3100 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest started timer so that continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio08;
        ejercicioName = Dia20.ejercicio09;
        ejercicioDesc = Dia20.desc09;
        ejercicioGif = Dia20.gif09;
        ejercicioVideo = Dia20.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {

            // The asset is read fully into a byte array because GifImageView is given its data
            // through setBytes.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);

            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Colours the ejer9 icon with colorRojo, with SRC_IN keeping the shape and replacing its
        // colours.
        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Layout heights are in pixels, so this sets 100 px on every screen density.
        int pxFloat = 100;
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = pxFloat;

        // Effectively final copies that the anonymous info listener can capture, as Java requires
        // for locals used in inner classes.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen. On return the GIF restarts in
        // onStart, but the timer waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Reads "voz" for spoken cues and "pito" for the whistle, and both are treated as true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value must parse as a decimal integer number of seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia20.timePause);

        // Init progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize text To Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, so 30 seconds gives 30000.
        long d = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only flags the pause. The timer cancels itself on its next tick, leaving timeRemaining
        // at the value it last recorded.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        // The back arrow speaks exercise 08's name and replaces this fragment with a new M8.
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());

            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        // The forward arrow ends the rest early, speaking exercise 09's name and loading M9, the
        // countdown's own destination.
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps while running are ignored, which keeps two timers from running at once. The
                // previous one is cancelled anyway.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer continues from timeRemaining. When it ends it loads M9 directly,
                // skipping the whistle, the spoken name and the progress reset done by the first
                // timer.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of duration seconds. With duration
                            // 10, 10000 ms gives 10000/100 = 100 and 2500 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M9());

                    }
                };

                countDownTimer = timer.start();

            }
        });

        // CountDownTimer
        final CountDownTimer timer = new CountDownTimer(d, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // None of the controls cancel the timer themselves, so they rely on this check.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Shows truncated seconds, so 9999 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Keeps a cancelled timer from whistling or loading M9 a second time.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // onFinish receives no remaining time, and the last tick may have left a nonzero
                // value, so the bar is emptied here.
                progressBar.setProgress(0);

                loadFragment(new M9());

            }
        };

        // Starts counting right away and keeps the returned timer for continue to cancel.
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on every start whatever isPaused is, so the GIF can play while
        // the countdown is paused.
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
        // Backgrounding pauses the countdown, and only continue resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Swaps the content_main fragment of the host activity, so this fragment must be attached
        // for getActivity() to be non-null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager made in onCreateView. A new view creates another.
        ttsManager.shutDown();
    }

}
