package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p.P3;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04.*;

/**
 * Shows exercise 2 of the day with a countdown of timeSerie seconds. When time runs out or
 * the user skips, it hands over to P3.
 */
public class M2 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;

    // Definieren Sie ein TTSManager-Objekt (Define a TTSManager object)
    private TTSManager ttsManager=null;

    // Definieren Sie eine Variable, um den Pausenstatus zu speichern (Define a variable to store the pause state)
    private boolean isPaused = false;
    // Definieren Sie eine Variable, um den Abbruchstatus zu speichern (Define a variable to store the canceled state)
    private boolean isCanceled = false;

    // Definieren Sie eine Variable, um die verbleibende Zeit zu speichern (Define a variable to store the remaining time)
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Hard-wired to exercise 02; exercise 03's name is used only for the spoken announcement
        // of what comes next.
        ejercicio = ejercicio02;
        desc = desc02;
        gif = gif02;
        video = video02;
        ejercicioNext = ejercicio03;

        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Final copies so the anonymous click listener can capture them.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer2 = (ImageView) rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, not dp.
        ejer2.getLayoutParams().height = 100;
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the running timer cancel itself on its next tick. timeRemaining
                // keeps its last value, so continuar can resume from there.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc",descText);
                intent.putExtra("gif",gifPath);
                intent.putExtra("video",videoPath);
                startActivity(intent);
            }
        });

        // Holen Sie die freigegebene Einstellung aus dem Standardprofil (Get the shared preference from the default profile)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Übungsdauer in Sekunden aus der Tagesdefinition lesen (Read the exercise duration in seconds from the day's definition)
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Übung fortsetzen (Resume exercise)
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the field, which is why the progress formula below reaches it
                // through M2.this.
                // Each resume starts a new timer for the remaining time; the stopped one is not
                // reused.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked on every 100 ms tick, so pausing takes effect
                        // within one tick. The tick that sees a flag does not update
                        // timeRemaining.
                        if (!isPaused && !isCanceled) {
                            // Zählen Sie, bis der Benutzer auf die Pause-Schaltfläche klickt (Count until the user clicks the pause button)
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left. For example, duration 30 with 15000
                            // ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (M2.this.duration * 10));
                            progressBar.setProgress(progress);
                            // Speichern Sie die verbleibende Zeit (Save the remaining time)
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Timer abbrechen (Cancel the timer)
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Fragment nach Ablauf des Timers wechseln (Switch fragment after timer expires)
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so announcements are on until the setting is turned off.
                if (sharedPref.getBoolean("voz",true)) {
                    // Sprachansage zum Fortsetzen (Voice announcement for resuming)
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    // Sprachansage für die Pause (Voice announcement for the pause)
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
                isPaused = true;

            }
        });

        // Behaves exactly like the pause button.
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    // Sprachansage für die Pause (Voice announcement for the pause)
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });


        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stoppen Sie die Übung und wechseln Sie zum P3 (Stop exercise and switch to P3)
                isPaused = true;
                // isCanceled stops the running timer on its next tick, so it does not go on
                // counting after this button has already switched the fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Pause und nächste Übung ansagen (Announce the pause and the next exercise)
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);

                }
                // Ändern Sie das Fragment zu P3 (Replace fragment to P3)
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Initialisieren Sie das TTSManager-Objekt (Initialize the TTSManager object)
        ttsManager = new TTSManager();
        // Created before the countdown starts. Every click handler that speaks relies on
        // ttsManager already being set.
        ttsManager.init(getContext());

        // Umwandeln Sie die Übungsdauer in Millisekunden. (Convert the exercise duration to milliseconds)
        long DURATION = (long) (duration * 1000);

        // Ticks every 100 ms. The label shows whole seconds rounded down, so 29999 ms left shows
        // 29.
        countDownTimer = new CountDownTimer(DURATION, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Zählen Sie, bis der Benutzer auf die Pause-Schaltfläche klickt (Count until the user clicks the pause button)
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula as on resume: 100 at the start, falling toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Speichern Sie die verbleibende Zeit (Save the remaining time)
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Timer abbrechen (Cancel the timer)
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Fragment nach Ablauf des Timers wechseln (Switch fragment after timer expires)
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays paused until continuar is tapped.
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
        // Leaving the screen, including opening DetailActCls, pauses the countdown. Nothing but
        // continuar clears isPaused.
        isPaused = true;
    }

    /**
     * Resets the bar and plays the whistle if "pito" (default on). It announces the next exercise
     * if "voz" is on, then switches to the pause fragment.
     */
    private void onCountdownFinish() {
        // Fortschrittsbalken zurücksetzen (Reset progress bar)
        progressBar.setProgress(0);
        // Fragment nach Ablauf des Timers wechseln (Switch fragment after timer expires)
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            // Pause und nächste Übung ansagen (Announce the pause and the next exercise)
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        // Ändern Sie das Fragment zu P3 (Replace fragment to P3)
        loadFragment(new P3());
    }


    /**
     * Uses getActivity, which is null once the fragment is detached, so this must run while the
     * fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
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
        ttsManager.shutDown();
    }
}
