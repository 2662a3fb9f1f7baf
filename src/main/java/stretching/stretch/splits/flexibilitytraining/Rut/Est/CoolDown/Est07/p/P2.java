/*
 * Runs the rest countdown shown before the second exercise of the CoolEnt07 routine, reading that
 * exercise's name, description, GIF asset and video from CoolEnt07's static fields. onCreateView
 * builds the screen, wires the buttons and starts a timer of CoolEnt07.timePause seconds that
 * ticks every 100 ms; when it ends, the fragment replaces itself with M2. The pause, info, back
 * and forward clicks and onPause set the shared isPaused/isCanceled flags, and each tick checks
 * them to cancel its own timer. Continue starts a new timer from timeRemaining, the value saved by
 * the last tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.CoolEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.w.M2;

public class P2 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause; ticks and onFinish read it to stop counting
     * without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or forward; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick, used as the resume length: pausing at 6300 ms left
     * makes continue count down from 6300.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of the previous exercise, spoken when going back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 entry is the exercise before this rest; the 02 entries describe the one it leads
        // into.
        ejercicio0Name = CoolEnt07.ejercicio01;
        ejercicioName = CoolEnt07.ejercicio02;
        ejercicioDesc = CoolEnt07.desc02;
        ejercicioGif = CoolEnt07.gif02;
        ejercicioVideo = CoolEnt07.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // On an IOException the GIF gets no frames, and the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the ejer2 icon with a red SRC_IN tint and a layout height of 100 pixels.
        ImageView ejercicio2 = view.findViewById(R.id.ejer2);
        ejercicio2.setImageResource(R.drawable.ic_ejercicios);
        ejercicio2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejercicio2.getLayoutParams().height = 100;

        // Copies of the exercise fields, sent as extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and it stays paused on return until
        // continue is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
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

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // an integer string.
        duration = Integer.parseInt(CoolEnt07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a duration of 15 gives 15000.
        long total = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels itself on its next tick, up to 100 ms
        // later.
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
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the old timer cancel on its next tick and make its onFinish skip
                // navigation, so after M1 opens the timer cannot also load M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: it announces the upcoming exercise and opens M2 at
                // once.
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
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so a second timer never runs alongside
                // the first.
                if (!isPaused) return;
                // The old timer may still be alive if it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; unlike the first timer, its onFinish goes to M2
                // without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration*10 ms is 1% of the total, so this is a percentage: with a
                            // duration of 20, 13000 ms left gives 13000/200 = 65.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Started right away, so counting begins as soon as the view is created.
        countDownTimer = new CountDownTimer(total, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the whistle ("pito") and the voice ("voz") default to on when the
                // preference is unset.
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

    /**
     * Restarts only the GIF; after onPause, the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground sets isPaused, so the timer stops itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Replaces the fragment in content_main with the given one; the fragment must still be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTS engine created in onCreateView; a new one is made if the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
