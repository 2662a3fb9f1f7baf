/*
 * Runs the rest countdown shown before the fourth exercise of Dia06. It shows that exercise's
 * title and looping GIF, read from Dia06's static fields, then counts Dia06.timePause seconds down
 * in 100 ms ticks. Every listener and timer shares two flags, isPaused and isCanceled. Each tick
 * cancels its own timer once either flag is set, and timeRemaining keeps the last shown
 * millisecond count so Continue can start a fresh timer from there. When the countdown ends, or
 * the right arrow is pressed, the fragment is replaced with M4; the left arrow replaces it with
 * M3.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M4;

public class P4 extends Fragment {

    public P4() {
    }


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created in onCreateView and shut down in onDestroyView; every spoken cue goes through it and
     * is skipped when the "voz" preference is false.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by Pause, Info, both arrows and onPause, and cleared only by Continue; while it is true
     * every tick cancels its timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before the fragment is replaced, so a timer still
     * running cannot also load a fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first such tick has
     * run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so Continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of Dia06 must already be set when the view is created; they are read
        // once here and not refreshed.
        ejercicio0Name = Dia06.ejercicio03;
        ejercicioName = Dia06.ejercicio04;
        ejercicioDesc = Dia06.desc04;
        ejercicioGif = Dia06.gif04;
        ejercicioVideo = Dia06.video04;
        // Final copies so the info click listener can pass them on to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored, leaving the GIF view empty while the rest of
        // the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException exception) {}

        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // Tints the fourth marker icon red and sets its layout height to 100 pixels.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        params.height = 100;

        LinearLayout back = rootView.findViewById(R.id.info);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick, and the user resumes it with Continue.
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

        // Parsed as whole seconds. A non-numeric value throws NumberFormatException, and the value
        // must be above zero because every tick divides by duration*10.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar fills from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int, then widened; for example, 30 seconds gives 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only sets a flag. The running timer is not cancelled here; it cancels itself
                // on its next 100 ms tick.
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
                // Both flags are set so the running timer cancels on its next tick, and its
                // onFinish cannot load M4 after M3 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Set before the jump so the old timer cannot load a second M4 when it would have
                // finished.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so a tap then does not restart it from
                // timeRemaining.
                if (!isPaused) return;
                // Without this, a timer that has not ticked since the pause would see isPaused
                // cleared below and keep running next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved milliseconds; pausing with 12400 ms left resumes at
                // 12400.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full pause that is left: with duration 30, 12400 / 300
                            // gives 41.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // After a resume, finishing plays no whistle or voice cue and goes straight to
                    // M4.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 and 15000 ms left, this gives 15000 / 300 = 50, and the
                    // text shows 15.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A pause or arrow tap that comes between the last tick and the finish still
                // blocks the transition here.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name of the next exercise both default to on when
                // their preferences were never saved.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even while the countdown
        // stays paused.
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
        // Leaving the screen pauses the countdown, which then needs Continue to resume.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in R.id.content_main of the hosting activity; the fragment must
     * still be attached, because getActivity() is used without a check.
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
        // Releases the speech engine made in onCreateView, so each rebuilt view creates its own.
        ttsManager.shutDown();
    }
}
