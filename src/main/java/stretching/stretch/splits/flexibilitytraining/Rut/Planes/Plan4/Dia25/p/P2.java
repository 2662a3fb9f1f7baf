/*
 * A rest-and-prepare screen shown before the second exercise of Dia25: it shows that exercise's
 * title and looping GIF, highlights its step icon, and counts down Dia25.timePause seconds on a
 * text label and a reversed progress bar. A CountDownTimer ticks every 100 ms and checks two
 * shared flags, isPaused and isCanceled. The pause, info, left and right controls and onPause
 * never touch the timer itself; they only set those flags. Continuar then builds a fresh timer
 * from timeRemaining, the value the last running tick saved. A countdown that finishes
 * uninterrupted replaces this fragment with M2 through loadFragment, while left and right jump to
 * M1 or M2 at once; spoken cues go through a TTSManager created in onCreateView and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w.M2;

public class P2 extends Fragment {
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * While true, the running timer cancels itself on its next tick, and it is the only state in
     * which continuar acts; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by left and right so that neither timer's onFinish loads M2 after
     * navigating away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest running tick; continuar restarts from here, so the countdown
     * resumes from the last tick rather than from the moment of the pause.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia25's static fields: the 02 entries describe the exercise this rest leads
        // into, and ejercicio01 the one before it.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The whole GIF asset is read into memory; if it can't be opened, the IOException is
        // ignored and the screen shows no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the second step by tinting its icon red and setting its height to 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before opening the detail screen; since onPause also sets isPaused, the user must
        // press continuar on return to resume.
        info.setOnClickListener(new View.OnClickListener() {

            //Run when button is clicked
            @Override
            public void onClick(View pauseView) {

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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a decimal integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened to long: 30 seconds gives 30000 ms.
        final long millisInFuture = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            //Run when button is clicked
            @Override
            public void onClick(View pauseView) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken cues play unless the user has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            //Run when button is clicked
            @Override
            public void onClick(View pauseView) {
                // Both flags are set before navigating, so the running timer stops at its next
                // tick and its onFinish returns without loading M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            //Run when button is clicked
            @Override
            public void onClick(View pauseView) {
                // Skips the rest of the pause and goes straight to M2, announcing the upcoming
                // exercise as a finished countdown would.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            //Run when button is clicked
            @Override
            public void onClick(View continuarView) {
                // Ignored while counting, so repeated presses can't start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than the full rest, with the same tick handling
                // as the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Only continuar cancels the stored timer. Pausing or navigating only sets
                        // flags, and the timer cancels itself on its next 100 ms tick.
                        if ((isPaused) || (isCanceled)) {
                            cancel();
                        } else {
                           textView.setText(String.valueOf(millisUntilFinished / 1000));
                           // Maps remaining time to 0–100: with duration 30 the divisor is 300, so
                           // 30000 ms gives 100 and 15000 ms gives 50.
                           int progress = (int) (millisUntilFinished / (duration * 10));
                           progressBar.setProgress(progress);
                           timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing goes to M2 without the whistle or spoken name
                        // that the first timer's onFinish adds.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }

        });

        // The first countdown covers the full rest and starts as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if ((isPaused) || (isCanceled)) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; the countdown stays
        // paused until continuar is pressed.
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
        // Leaving the screen freezes the countdown at its next tick, the same way the pause button
        // does.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; getActivity() is
     * non-null only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
