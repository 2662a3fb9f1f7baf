/*
 * Runs the rest countdown before Dia16's seventh exercise, taking its name, description, GIF and
 * video from static Dia16 fields and the previous exercise's name from ejercicio06. A timer of
 * Dia16.timePause seconds drives the timer text and progress bar. The pause, info, previous and
 * next buttons and onPause do not cancel it; they set isPaused or isCanceled, which each tick
 * checks before the timer cancels itself. Continue cancels the current timer and starts a new one
 * from timeRemaining. A normal finish may whistle and speak per preferences, then loadFragment
 * shows M7; previous goes to M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    /**
     * The most recently started timer, kept so continue can cancel it before starting its own.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Get data
        ejercicio0Name = Dia16.ejercicio06;
        // Title, GIF, details and navigation on this screen all use the 07 fields; ejercicio06 is
        // spoken only by the previous button.
        ejercicioName = Dia16.ejercicio07;
        ejercicioDesc = Dia16.desc07;
        ejercicioGif = Dia16.gif07;
        ejercicioVideo = Dia16.video07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Load Gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // An unreadable or missing asset throws IOException, which is swallowed, leaving the
            // view without GIF bytes while the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Exercises circle
        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels; only circle ejer7 is tinted with colorRojo and resized
        // here.
        ejercicioImageView.getLayoutParams().height = 100;

        final String clase = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Set a click listener for the LinearLayout containing the image and title
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // Opening details only raises isPaused; the countdown stays stopped after returning until
        // continue is tapped.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the animation immediately
                gifImageView.stopAnimation();

                // Pause the countdown
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", clase);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Timer
        TextView textoTimer = rootView.findViewById(R.id.textPausa);
        textoTimer.setText(R.string.preparate);

        //**************************& COUNTDOWNTIMER **********************
        // Shared preferences with the audio settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be an integer string; "20" means 20 seconds and a 20000 ms countdown.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // start Voice
        ttsManager = new TTSManager();
        // Has to run before any initQueue call below; shutDown in onDestroyView is its pair.
        ttsManager.init(getContext());

        // Set the countdown time in milliseconds
        long countdownTime = duration * 1000;


        //**************************& COUNTDOWNTIMER **********************
        // BOTONES
        // Pause
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Previous
        ImageView previous = rootView.findViewById(R.id.left);
        // Both flags are raised so neither timer's onFinish can also load M7 after M6 has replaced
        // this screen.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());
            }
        });

        // Next
        ImageView next = rootView.findViewById(R.id.right);
        // Same target as a finished countdown, M7, reached at once and without the whistle.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        // Continue
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // The old timer may not yet have ticked since isPaused was raised, so it is cancelled here
        // before a new one replaces it; a tap while not paused does nothing.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long countdownTime = timeRemaining; // Tiempo restante en milisegundos
                // Starts from the remaining time of the last unpaused tick, not from the full
                // duration.
                countDownTimer = new CountDownTimer(countdownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 9950 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 5000 ms left gives 25 and
                            // the bar keeps its scale after a resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));// progress 100% to 0%
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A tick that finds either flag raised ends this timer, so a pause
                            // takes effect on the next tick rather than at once.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed timer goes straight to M7 without the whistle or spoken
                        // name the first timer gives.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // First timer for the full rest; it counts down while both flags stay false.
        countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));// progress 100% to 0%
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both count as on when the preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                   ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since onFinish does not run the tick code that sets it.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even while the countdown is still paused; isPaused is
        // left unchanged.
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
        // Raising the flag stops the countdown whenever the fragment leaves the foreground; only
        // continue starts it again.
        isPaused = true;
    }

    /**
     * Calls getActivity, so the fragment must be attached; the new fragment replaces whatever
     * occupies content_main.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run later on the main thread rather than applying it
        // immediately.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager built in onCreateView, pairing one init with one shutDown per view.
        ttsManager.shutDown();
    }
}
