/*
 * Runs a rest countdown of WEnt05.timePause seconds while showing the title and looping GIF of
 * WEnt05's entries for 14, then replaces itself with M14 in content_main. onCreateView builds the
 * screen, wires the buttons, creates a TTSManager and starts the first timer, whose ticks update
 * the seconds label, the progress bar and timeRemaining. Buttons, lifecycle callbacks and timers
 * interact through the isPaused and isCanceled flags: a running timer cancels itself on its next
 * tick once either is set, and onFinish navigates only when both are clear. Continuar starts a
 * fresh timer from timeRemaining, while back and forward jump to M13 or M14 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.WEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.w.M14;

public class P14 extends Fragment {

    /**
     * Text handed to ttsManager by the back button; copied from WEnt05.ejercicio13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds; sets the first timer's length and scales the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause; continuar does nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, so a timer's onFinish returns early instead of loading a
     * second fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick; continuar restarts the countdown from here.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt05.ejercicio13;
        ejercicioName = WEnt05.ejercicio14;
        ejercicioDesc = WEnt05.desc14;
        ejercicioGif = WEnt05.gif14;
        ejercicioVideo = WEnt05.video14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //set imagen o gif
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory; if it cannot be opened the exception is ignored
            // and the screen works without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        //set color imagen
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with colorRojo.
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer14.getLayoutParams();
        // Edits the params object in place before the first layout, so the 100 px height applies
        // there.
        params.height = 100;

        //ir a detalles
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details acts like pause: the countdown stops on its next tick and stays
                // stopped after returning until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        //Texto Preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on a non-integer string; duration must also be
        // non-zero, since the ticks divide by duration * 10.
        duration = Integer.parseInt(WEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill shrinks toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Made per view; released in onDestroyView.
        ttsManager.init(getContext());

        // Inicia el temporizador
        long milliseconds = duration * 1000;

        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only stops the animation and raises the flag; the timer notices on its next
                // tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //atrás
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before navigating, so the running timer stops and its onFinish
                // does not load another fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio0Name (WEnt05.ejercicio13) and goes back to M13.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        //adelante
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest and goes to M14 as the timer's end would, but without the
                    // whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so it cannot restart the timer or reset
                // timeRemaining.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled explicitly
                // here.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time: pausing with 8300 ms left restarts at 8300 ms and
                // the label shows 8.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer, so the bar continues from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el descanso ha sido pausado o cancelado, cancela el temporizador
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this end goes straight to M14 with no whistle,
                        // announcement or setProgress(0).
                        if (isPaused || isCanceled) return;
                        // Code to be executed when the countdown timer finishes
                        loadFragment(new M14());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // First run covers the full duration * 1000 ms and starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer is never stopped directly; this check is where it cancels itself,
                // leaving timeRemaining at the last running tick.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining ms to 0–100 of the full rest: with duration 20, 5000 ms
                    // left gives 5000 / 200 = 25 while the label shows 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// guarda el tiempo restante cuando el temporizador se pausa
                } else {
                    // Si el descanso ha sido pausado o cancelado, cancela el temporizador
                    cancel();

                }
            }

            @Override
            public void onFinish() {
                // No navigation if the screen was paused or left meanwhile.
                if (isPaused || isCanceled) return;
                // Code to be executed when the countdown timer finishes
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle plays when the pito preference is on, which is the default.
                    SoundPool.playWhistle(getContext()); //sound pitito
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicioName (WEnt05.ejercicio14) when the voz preference is on,
                    // which is the default.
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0 rather than relying on the last tick's value.
                progressBar.setProgress(0); // setProgress to 0 when timer finishes
                loadFragment(new M14());
            }
        };
        // The returned timer is stored so continuar can cancel it.
        activeTimer = countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even though the countdown stays paused after onPause.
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
        // Leaving the foreground pauses the countdown; only continuar resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached host activity, since getActivity() returns null once detached;
        // commit() applies the replacement asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager from onCreateView; a new view creates a new one.
        ttsManager.shutDown();
    }
}
