/*
 * Shows the pause before exercise eleven of day 14 and counts down Dia14.timePause seconds. The
 * screen shows exercise eleven's title and gif, then swaps itself for M11 inside content_main. The
 * flags isPaused and isCanceled are the only link between the buttons, the lifecycle callbacks and
 * the timers. Each timer reads them on every tick and ends itself when either is true, while
 * timeRemaining keeps the last unpaused position so the continue button can pick up from it.
 * Spoken cues and the closing whistle follow the "voz" and "pito" preferences, both on unless set
 * otherwise.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M11;

public class P11 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Pause, info, previous, next and onPause all set this. The continue button does nothing
     * unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons set this. It keeps a timer that is still finishing from
     * replacing the fragment the user already chose.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed on each unpaused tick. It is 0 until the first tick, so an early resume starts a
     * zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Lets continue cancel the current timer before a new one is created from timeRemaining.
     */
    private CountDownTimer activeTimer;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the name of exercise ten (ejercicio10), announced when the user steps back
     * to M10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio10;
        ejercicioName = Dia14.ejercicio11;
        ejercicioDesc = Dia14.desc11;
        ejercicioGif = Dia14.gif11;
        ejercicioVideo = Dia14.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try{
            // An asset that cannot be opened or read leaves the gif view empty, because the
            // IOException is discarded.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){}

        // Tints exercise eleven's icon red in the day overview. The 100-pixel height is written
        // directly into its current layout params.
        ImageView icono = rootView.findViewById(R.id.ejer11);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = icono.getLayoutParams();
        params.height = 100;

        // Captured as local copies by the info listener.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail activity is opened as a pause, so the countdown halts and waits for
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds. A non-numeric timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so the falling progress value empties from the far
        // side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "15" gives 15000 ms for the first timer.
        long time = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating back, so the running timer cancels itself
                // on its next tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward works the same way but announces exercise eleven and opens M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while the countdown runs has no effect, which keeps a second
                // timer from starting.
                if (!isPaused) return;
                // The old timer is cancelled explicitly here, since clearing isPaused below would
                // otherwise let it tick on.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time. On finish it opens M11 directly, without
                // the whistle or name announcement.
                activeTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated: 14999 ms shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left. With duration 15, 6000 ms remaining gives
                            // 6000 / 150 = 40, and a full 15000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The first timer spans the whole pause and starts right after the listeners are attached.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag set between the last tick and the finish still blocks the switch to M11.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared to 0 because the last tick usually leaves a small positive value on the
                // bar.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        activeTimer = countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here. The timer stays halted until continue, since onPause left
        // isPaused true.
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
        // Marks the countdown as paused whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Puts the new fragment in content_main, replacing this one. This needs getActivity(), so
        // it must run while attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation makes its own TTSManager, which is released here when the view is
        // destroyed.
        ttsManager.shutDown();
    }
}
