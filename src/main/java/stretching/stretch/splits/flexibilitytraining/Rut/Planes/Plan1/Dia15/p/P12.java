/*
 * Runs a rest screen between two exercises. onCreateView fills in the title, GIF and detail data
 * from static Dia15 fields, wires up the buttons and starts a 100 ms countdown. When the countdown
 * ends it whistles, speaks the next exercise and swaps in M12. The buttons, onPause and both timer
 * callbacks share the isPaused and isCanceled flags, and continue is the only code that clears
 * them again. Voice and whistle cues go through TTSManager and SoundPool, and each is gated by the
 * "voz" or "pito" preference, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M12;

/**
 * Rest countdown shown before exercise 12 of Dia15. It runs for Dia15.timePause seconds and then
 * replaces itself with M12. Back loads M11 instead. Only continue cancels a timer from outside;
 * each one stops itself on its next tick once isPaused or isCanceled is set.
 */
public class P12 extends Fragment {
    /**
     * Created in onCreateView and shut down in onDestroyView, so each created view owns one speech
     * instance.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It sets the starting time and is also the divisor in the progress
     * formula.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue. A tick that sees
     * it set cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, before the fragment is replaced. It also stops a live timer's
     * onFinish from loading anything.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a live tick. Continue restarts from it, and it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    /**
     * Name of the previous exercise, spoken when back returns to M11.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11 feeds only the back announcement. The other four fields describe exercise
        // 12, which follows this rest.
        ejercicio0Name = Dia15.ejercicio11;
        ejercicioName = Dia15.ejercicio12;
        ejercicioDesc = Dia15.desc12;
        ejercicioGif = Dia15.gif12;
        ejercicioVideo = Dia15.video12;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // Loads the GIF from assets by the name in Dia15.gif12. An IOException is swallowed,
            // so the screen still builds with an empty GIF view.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer12 indicator red and sets its height to 100; LayoutParams heights are in
        // pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext()
                , R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These copies are taken at view creation and are what the info intent carries.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here halts the countdown while DetailActCls is shown. After returning it
                // stays paused until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });


        TextView clasepausa = view.findViewById(R.id.textPausa);
        clasepausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia15.timePause is not a plain integer,
        // and the view then is not created.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which it visibly drains.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms.
        long milis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause only sets the flag. The running timer notices on its next tick, within
                // about 100 ms, and cancels itself, so timeRemaining keeps the last live value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the replace. The live timer then cancels on its next
                // tick and its onFinish returns, so it cannot load another fragment over M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);

                }

                loadFragment(new M11());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: it announces exercise 12 and goes straight to M12 without the
                // whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M12());

            }
        });


        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so pressing it mid-countdown cannot start a
                // second timer.
                if (!isPaused) return;
                // Cancels the old timer before the flags are cleared. Otherwise a timer that had
                // not ticked since the pause would see cleared flags and keep counting beside the
                // new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remainder. Example: paused with 12400 ms left, the new
                // timer counts 12400 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop ticking once paused or canceled
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress runs from 100 at the full duration down to 0. Example:
                            // duration 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update time remaining
                        } else {

                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M12 with no whistle,
                        // voice cue or progress reset.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M12());

                    }
                }.start();


            }
        });


        //timer
        countDownTimer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once paused or canceled
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms shows "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update time remaining
                } else {

                    cancel();

                }
            }

            @Override
            public void onFinish() {
                // A flagged pause or cancel wins even if it came after the last tick.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                // The last tick can leave a nonzero value (for example 400 ms / 300 = 1), so the
                // bar is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Flags the pause so the countdown halts when the fragment leaves the foreground.
        isPaused = true;
    }


    /**
     * Replaces whatever is in the host activity's content_main container. It needs the fragment to
     * be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so speech is released together with the view.
        ttsManager.shutDown();
    }

}
