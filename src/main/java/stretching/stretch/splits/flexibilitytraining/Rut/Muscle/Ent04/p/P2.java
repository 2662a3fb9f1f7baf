/*
 * Shows a timed rest screen before the exercise whose name, description, GIF asset and video come
 * from the static ejercicio02, desc02, gif02 and video02 fields of M04Act, then moves on by
 * replacing the content_main container with a new M2 fragment. onCreateView wires everything: it
 * loads the GIF from assets, starts a countdown of timePause seconds and attaches click handlers
 * for info, pause, continue, previous and next. The handlers and both timers share isPaused,
 * isCanceled and timeRemaining: pausing only raises a flag, the running timer cancels itself on
 * its next tick, and continuing starts a new timer from the last recorded remaining time. The left
 * button loads M1, while the right button and any countdown that finishes unpaused load M2. Spoken
 * cues go through TTSManager when the "voz" preference is on (default true), and a whistle plays
 * at the first countdown's end when "pito" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.fragments.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M2;

public class P2 extends Fragment {

    /**
     * Read from ejercicio01 and spoken only by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; every tick and onFinish
     * check it, so raising it stops the countdown without a direct cancel, and Continuar acts only
     * while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right navigation and cleared by Continuar; with isPaused it keeps a
     * timer from loading another fragment after the user has already navigated.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining-millisecond value seen by a tick while running; Continuar uses it as the new
     * timer's length, so a resume starts from the last tick, not from the exact moment of pausing.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so Continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Rest length in whole seconds, also used to scale remaining milliseconds for the progress
     * bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M04Act.ejercicio01;
        ejercicioName = M04Act.ejercicio02;
        ejercicioDesc = M04Act.desc02;
        ejercicioGif = M04Act.gif02;
        ejercicioVideo = M04Act.video02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset path comes from gif02; a missing or unreadable asset throws IOException,
            // which is swallowed, so the screen still works without an animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        //IMAGEN
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels with colorRojo and keeps its shape; the height of
        // 100 is in pixels and applies at the first layout, since the view is not attached yet.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        //DESCRIPCION
        String finalTitulo1 = ejercicioName;
        String finalTitulo2 = ejercicioDesc;
        String finalTitulo3 = ejercicioGif;
        String finalTitulo4 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The listener captures the local copies above and sends them to DetailActCls under the
        // extras keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and it stays stopped after
                // returning until Continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo1);
                intent.putExtra("desc", finalTitulo2);
                intent.putExtra("gif", finalTitulo3);
                intent.putExtra("video", finalTitulo4);
                startActivity(intent);
            }
        });

        //TIME
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException out of onCreateView.
        duration = Integer.parseInt(M04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties toward the opposite end as the
        // count falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of 10 gives 10000 ms for the first timer.
        long pause = duration * 1000;

        //BTN PAUSA
        final ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised; the running timer sees it on its next tick and cancels
                // itself, and timeRemaining keeps the previous tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //BTN LEFT
        final ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well means neither timer's onFinish can load M2 after M1
                // has been shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        //BTN RIGHT
        final ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        //BTN CONTINUAR
        final ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while running, so repeated presses cannot start parallel timers.
                if (!isPaused) return;
                // The old timer may still be live if no tick has run since pausing; cancelling it
                // stops two timers from writing to the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // If no tick has recorded a value yet, timeRemaining is still 0 and the new timer
                // starts with a length of 0.
                final long[] timeRemaining2 = {timeRemaining};
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Repeats the first timer's tick logic, but its onFinish plays no whistle and
                // speaks nothing before loading M2.
                countDownTimer = new CountDownTimer(timeRemaining2[0], 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining time onto 0 to 100: with
                            // duration 10, 7500 ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how a pause or a navigation
                            // actually stops this timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        //PAUSA
        countDownTimer = new CountDownTimer(pause, 100) {
            // Same scaling and self-cancelling as the resume timer; each running tick records
            // timeRemaining so Continuar can pick up from it.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a navigation returns here, so it cannot
                // load M2 a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty instead of leaving the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already assigned gifImageView before onStart runs, so the animation
        // restarts whenever the fragment becomes visible again.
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
        // onStart restarts only the GIF, so after leaving the screen the count resumes only
        // through Continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main and commits without adding to the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView; each rebuild of the view creates a
        // new one.
        ttsManager.shutDown();
    }
}
