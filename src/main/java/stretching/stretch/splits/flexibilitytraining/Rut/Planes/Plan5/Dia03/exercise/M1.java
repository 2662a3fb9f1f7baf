/*
 * Runs the day's first exercise as a timed step. On view creation it reads exercise 01's name,
 * description, GIF and video from Dia03, shows the GIF and starts a countdown of Dia03.timeSerie
 * seconds that updates a seconds label and a progress bar. Pause, left and onPause only set
 * isPaused, which the running timer notices on a tick and then cancels itself. Continuar starts a
 * new timer from the saved timeRemaining. When a timer finishes unpaused it may whistle. That
 * finish, and a press on right, may announce the next exercise and then replace this fragment with
 * P2, following the "voz" and "pito" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia03.timeSerie. Both the first timer's length and the
     * progress scale are derived from it.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio,ejercicioNext,desc,gif,video;
    private GifImageView gifImageView;

    /**
     * The two flags are read only inside the timers' callbacks, so setting them stops a timer
     * lazily rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a running timer; continuar restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it before starting a new one.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All of these describe exercise 01. ejercicioNext holds exercise 02's name for the
        // announcement made when moving on.
        ejercicio = Dia03.ejercicio01;
        desc = Dia03.desc01;
        gif = Dia03.gif01;
        video = Dia03.video01;
        ejercicioNext = Dia03.ejercicio02;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView =  view.findViewById(R.id.gifImageView);
        // If the GIF asset can't be opened, the IOException is swallowed and the view stays
        // unanimated. onStart still calls startAnimation on it.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[]  bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // These locals capture the values current at view creation, for the info click listener to
        // pass on.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Sets the icon for ejer1 and a layout height of 100 pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer1);ejer1.setImageResource(R.drawable.ic_tool_8);ejer1.getLayoutParams().height = 100;ejer1.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the session. The timer cancels on its next
                // tick, and the user resumes afterwards with continuar.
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



        // La duración de cada serie se toma de timeSerie
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer, which
        // would make view creation fail.
        duration  =Integer.parseInt(Dia03.timeSerie);





        ImageView continuar = view.findViewById(R.id.continuar);
        continuar .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume does nothing unless paused, so repeated taps don't start parallel timers.
                // The old timer is still cancelled in case it hasn't ticked since the pause.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused =false;
                isCanceled =false;
                // The resumed timer counts from timeRemaining, but progress is still divided by
                // duration * 10, so the bar stays on the full-series scale. Example: with duration
                // 30 and 12000 ms left, progress is 12000 / 300 = 40.
                CountDownTimer timer = new CountDownTimer(M1.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked only here, and isPaused also in onFinish, so a pause
                        // or skip takes effect on the next 100 ms tick. timeRemaining keeps the last
                        // value recorded before it.
                        if (isPaused) {
                            cancel();
                        } else if (isCanceled) {
                            cancel();
                        }  else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10)); // convertir milisegundos a progreso (0 a 100)
                        progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start(); // start the countdown with the remaining time

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_weiter));
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }
                isPaused =true;
            }
        });


        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }
                isPaused =true;
            }
        });
        //----------- siguiente ----------//

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, and makes
                // its onFinish return early if it is reached. The skip therefore doesn't also run
                // onCountdownFinish's transition.
                isPaused =true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.pausa)+ejercicioNext);
                }
                loadFragment(new P2());
            }
        });
        //----------- progreso ----------//
         progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the falling progress value drains from the
        // opposite side.
        progressBar.setRotation(180);
         textView = view.findViewById(R.id.timer);

        // setting up the TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused) {
                    cancel();
                } else if (isCanceled) {
                    cancel();
                } else {
                    // millisUntilFinished / 1000 truncates, so 29950 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 maps the full series onto 0 to 100. With duration
                    // 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // convertir milisegundos a progreso (0 a 100)
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }}
            @Override
            public void onFinish() {
                if (isPaused) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start(); // iniciar el timer
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause set isPaused, the countdown stays stopped until
        // continuar is pressed.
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
        // Leaving the screen pauses the timer on its next tick, as the pause button does, and
        // timeRemaining keeps the point where it stopped.
        isPaused = true;
    }
    /**
     * Called only from a timer's onFinish, and only when not paused. It resets the bar, may
     * whistle and announce the next exercise, and then moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // restablecer progreso a 0
        if (sharedPref.getBoolean("pito", true)) {

            // Play the whistle sound
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String message01 = resources.getString(R.string.pausa);
            ttsManager.initQueue(message01+ejercicioNext);
        }


        loadFragment(new P2());
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this method must run while
        // M1 is still attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager set up in onCreateView, so it lives exactly as long
        // as this fragment's view.
        ttsManager.shutDown();
    }
}
