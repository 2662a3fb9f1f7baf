/*
 * Runs the rest countdown shown before the fifth exercise of Dia06. It shows that exercise's title
 * and looping GIF, taken from Dia06's static fields, then counts Dia06.timePause seconds down in
 * 100 ms ticks. All listeners and both timers share two flags, isPaused and isCanceled. A tick
 * cancels its timer once either flag is set, and timeRemaining holds the last shown milliseconds
 * so Continue can start a new timer from that point. The end of the countdown, or the right arrow,
 * replaces this fragment with M5; the left arrow replaces it with M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M5;

public class P5 extends Fragment {

    public P5() {
    }

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built in onCreateView and shut down in onDestroyView; each spoken cue is skipped when the
     * "voz" preference is false.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by Pause, Info, both arrows and onPause, and cleared only by Continue; while it is true
     * every tick cancels its timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons right before the fragment is replaced, so the running timer
     * cannot load a fragment of its own.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer, kept so Continue can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia06's static fields must be filled before this view is created; they are copied once
        // here.
        ejercicio0Name = Dia06.ejercicio04;
        ejercicioName = Dia06.ejercicio05;
        ejercicioDesc = Dia06.desc05;
        ejercicioGif = Dia06.gif05;
        ejercicioVideo = Dia06.video05;
        // Final copies captured by the info listener for the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A failed asset read is ignored, and the GIF view then stays empty.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException exception) {}

        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // Tints the fifth marker icon red and sets its layout height to 100 pixels.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;

        LinearLayout back = rootView.findViewById(R.id.info);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick, and Continue resumes it after the detail
                // screen is closed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tituloPausa = rootView.findViewById(R.id.textPausa);
        tituloPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; a non-numeric value throws NumberFormatException, and zero would divide
        // by zero in every tick, which uses duration*10.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn makes the bar fill from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened; 20 seconds gives 20000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next 100 ms
                // tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the old timer and keep its onFinish from loading M5 after M4 has
                // replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Set before the jump so the old timer cannot load a second M5 when it runs out.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, so a tap then does not reset it to
                // timeRemaining.
                if (!isPaused) return;
                // A timer that has not ticked since the pause would otherwise see isPaused cleared
                // below and run alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved value; pausing at 8300 ms left restarts at 8300.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full pause still left: with duration 20, 8300 / 200
                            // gives 41.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // After a resume, finishing plays no whistle or voice cue and goes straight to
                    // M5.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown, which starts as soon as the view exists.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 and 10000 ms left, this gives 10000 / 200 = 50, and the
                    // text shows 10.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A pause or arrow tap that lands after the last tick still stops the transition
                // here.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name of the next exercise are on by default when
                // their preferences were never stored.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment becomes visible again, even if the countdown is
        // still paused.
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
        // Going to the background pauses the countdown until Continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces what R.id.content_main of the hosting activity shows; the fragment must still be
     * attached, because getActivity() is not checked.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine built in onCreateView, so every new view starts its own.
        ttsManager.shutDown();
    }
}
