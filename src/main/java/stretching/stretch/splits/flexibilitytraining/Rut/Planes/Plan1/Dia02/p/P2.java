/*
 * Runs the rest countdown shown before the Dia02 exercise described by ejercicio02, desc02, gif02
 * and video02, then hands control to M2. onCreateView reads those static fields, loads the
 * exercise GIF from assets, wires the buttons and starts a countdown of Dia02.timePause seconds
 * that ticks every 100 ms. Every listener, the lifecycle callbacks and both timers share the
 * isPaused and isCanceled flags. A tick that sees either flag cancels its own timer, and
 * timeRemaining keeps the last ticked value so the continue button can build a fresh timer from
 * that point. All navigation goes through loadFragment, which replaces this fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M2;

public class P2 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by the info panel, the pause button, both arrows and onPause, and cleared only by the
     * continue button; while it is set, ticks cancel their timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons. A timer that is still alive after navigation then skips its
     * onFinish, so it does not load M2 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick, written only by running timers and used as the
     * length of the resumed timer; it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the previous exercise's name so the left arrow can announce it; the
        // other four fields describe the exercise that follows this pause.
        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView classTitle = view.findViewById(R.id.titulo);
        classTitle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // The whole asset is read into memory. If it cannot be opened or read, the IOException
            // is swallowed and the GIF view stays empty while the rest of the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        ImageView ejercicioImg = (ImageView) view.findViewById(R.id.ejer2);

        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, directly on the layout params, before the view is first
        // laid out.
        ejercicioImg.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown; after returning, the
        // countdown only resumes through the continue button.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView pausaTitulo = view.findViewById(R.id.textPausa);
        pausaTitulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds as text, or parseInt throws NumberFormatException and
        // no view is returned. It must also be non-zero, because duration is the divisor in every
        // progress value.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20 * 1000 = 20000 ms.
        long milliseconds = duration*1000;

        ImageView pausaImage = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The running timer cancels itself on its next tick, at most
        // about 100 ms later, so timeRemaining keeps the last value shown.
        pausaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImage = (ImageView) view.findViewById(R.id.left);
        // Sets both flags so the countdown stops and its finish is skipped, announces the previous
        // exercise, then replaces this fragment with M1.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView rightImage = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause: it announces the coming exercise and loads M2 at once
        // instead of waiting for the timer.
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuarImage = (ImageView) view.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so they neither restart it from
                // timeRemaining nor speak.
                if (!isPaused) return;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer is stopped before the field is overwritten, so it cannot keep
                // ticking unreferenced.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                // The resumed timer counts down from timeRemaining with the same tick logic. Its
                // onFinish loads M2 without the whistle, the spoken name or the progress reset
                // that the first timer's finish performs.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled)
                            cancel();
                        else {
                            String seconds = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(seconds);

                            // The divisor uses the full duration, not timeRemaining, so the bar
                            // carries on from where it stopped. For example, 8000 ms left of 20 s
                            // gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is created, covering the full pause.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled)
                    cancel();
                else {
                    String seconds = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(seconds);

                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For example, with a duration of 20 and 15000 ms left, 15000 / 200 = 75; the
                    // bar is drawn rotated by 180 degrees.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are gated by the preferences "pito" and "voz",
                // each defaulting to true when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible again, for example after
        // DetailActCls closes. isPaused stays set, so the countdown still waits for the continue
        // button.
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
        // Leaving the screen counts as a pause: the next tick cancels the timer and onFinish is
        // skipped, so the workout does not advance in the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity in place of this one. It
     * calls getActivity(), so the fragment must still be attached.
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
        // Releases the TTSManager created in onCreateView, so each view's init is paired with one
        // shutDown.
        ttsManager.shutDown();
    }
}
