package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M7;

public class P7 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView, so it is usable only while the view
     * exists.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Raised by pause, info, both arrows and onPause; every tick checks it and cancels its timer
     * when true, and continuar does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow taps, so a timer callback that still arrives after navigating away
     * neither updates the view nor loads a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished a live tick stored; a resumed countdown starts from it,
     * so it may replay up to one 100 ms step.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the sixth exercise's name, which is spoken when the left arrow returns
     * to M6; the other four fields describe the seventh exercise.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These Dia28 statics must already be set when the fragment is created; they are copied
        // here once and never reread.
        ejercicio0Name = Dia28.ejercicio06;
        ejercicioName = Dia28.ejercicio07;
        ejercicioDesc = Dia28.desc07;
        ejercicioGif = Dia28.gif07;
        ejercicioVideo = Dia28.video07;

        //agrego un titulo
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //agrego reproductor de gif a partir del nombre
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the exception is dropped, the gif view stays
        // empty, and the rest of setup goes on.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon is 100 px tall on every screen density.
        ejerImage.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen acts as a pause: the timer cancels itself on its next
                // tick, and the user must tap continuar to go on.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer number of seconds;
        // "30", for example, gives a total of 30000 ms below.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn mirrors the bar, so it drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long total = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on when the "voz" key has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftTap = view.findViewById(R.id.left);
        leftTap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Flagging the fragment as cancelled as well as paused keeps this countdown from
                // loading M7 once the user has gone back to M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView rightTap = view.findViewById(R.id.right);
        rightTap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps while the timer is running are ignored, so two timers never count down
                // together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value a tick stored, in a new timer; the old one is
                // cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of rest still left: with duration 30 and 15000
                            // ms remaining, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed rest ends by going straight to M7, without the whistle or spoken
                    // name used by the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(total, 100) {
            public void onTick(long millisUntilFinished) {
                // The listeners only set flags. The timer notices them here and cancels itself,
                // leaving timeRemaining at the value stored on the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the first tick this is about total / (duration * 10) = 100, and it falls
                    // toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to on, so unless they are turned off the end of
                // the rest whistles and then announces the coming exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, which the last tick can leave slightly above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown that onPause halted stays stopped until
        // continuar is tapped.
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
        // Leaving the screen pauses the countdown, so it cannot run out and switch fragments while
        // the app is in the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity without adding this one
     * to the back stack. It needs the fragment to be attached, since getActivity() is
     * dereferenced.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
