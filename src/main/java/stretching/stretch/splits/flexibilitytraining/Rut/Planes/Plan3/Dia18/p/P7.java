/*
 * Counts down the rest before exercise 07 of Dia18, showing its title, looping GIF and a link to
 * its detail screen, then replaces itself with M7. Timers tick every 100 ms over Dia18.timePause
 * seconds, updating the text and the bar and saving the last value in timeRemaining. Every handler
 * shares the isPaused and isCanceled flags, and a timer that sees either flag on a tick cancels
 * itself, while its onFinish skips navigation. Continue cancels activeTimer and starts over from
 * timeRemaining, and the left and right buttons go to M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest, parsed once, from which both the timer length and the progress
     * divisor are computed.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause and info buttons, the navigation buttons and onPause; the timers poll it
     * on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons and cleared by continue, so a timer running out
     * later cannot navigate again.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, used as the length of the timer that continue starts.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, which continue cancels before starting a new one.
     */
    private CountDownTimer activeTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the previous exercise, spoken when the left button goes back to M6.
        ejercicio0Name = Dia18.ejercicio06;

        ejercicioName = Dia18.ejercicio07;
        ejercicioDesc = Dia18.desc07;
        ejercicioGif = Dia18.gif07;
        ejercicioVideo = Dia18.video07;

    TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // An IOException from the asset is dropped, and the countdown runs without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights this exercise's icon with the red tint and a height of 100 pixels.
        ImageView icon = (ImageView) v.findViewById(R.id.ejer7);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        final String title1= ejercicioName;
        final String desc= ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;

        LinearLayout infoEjercicio = (LinearLayout) v.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The detail screen pauses the countdown, and continue is needed to resume it.
            gifImageView.stopAnimation();
            isPaused = true;

            Intent i = new Intent(getContext(), DetailActCls.class);
            i.putExtra("titulo", title1);
            i.putExtra("desc", desc);
            i.putExtra("gif", gif);
            i.putExtra("video", video);
            startActivity(i);
        }
    });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException before any
        // timer exists.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped half a turn so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Each view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second pause gives 20000 ms.
        long millisTotal = duration*1000;

    ImageView pausar = (ImageView) v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            isPaused = true;
            // Voice prompts play unless "voz" is stored as false; the empty branch keeps quiet.
            if (!sharedPref.getBoolean("voz",  true)) {
            } else {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        }
    });

    ImageView izq = (ImageView) v.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both flags stop the current timer on its next tick and stop its onFinish from
            // loading a fragment as well.
            isPaused = true;
            isCanceled = true;
            if (!sharedPref.getBoolean("voz",  true)) {
            } else {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M6());
        }
    });


    ImageView der = (ImageView) v.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            if (!sharedPref.getBoolean("voz",  true)) {
            } else {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M7());
        }
    });

    ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing while the countdown is running, so at most one timer counts at a time.
            if (!isPaused) return;
            if (activeTimer != null) activeTimer.cancel();

            if (!sharedPref.getBoolean("voz",  true)) {
            } else {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Restarts from the last ticked value. The old timer is cancelled above, as it may
            // not have seen isPaused on a tick yet.
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Example: with duration 20, 5000 ms left gives 5000 / 200 = 25, and the
                        // text shows 5.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                // Reaching zero here goes to M7 with no whistle and no spoken name, unlike the
                // first timer.
                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    loadFragment(new M7());
                }
            };
            activeTimer = countDownTimer.start();
        }
    });

        // The first timer starts as soon as the view is created and spans the full rest.
        CountDownTimer countDownTimer = new CountDownTimer(millisTotal, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(!isPaused && !isCanceled) {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the whole pause
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            } else {
                // After a pause or a navigation the timer ends itself, leaving timeRemaining at
                // the last unpaused value.
                cancel();
            }
        }
        @Override
        public void onFinish() {
            // Returns early so a paused or abandoned countdown never replaces the fragment now on
            // screen.
            if (isPaused || isCanceled) return;
            // The whistle plays unless "pito" is stored as false.
            if (!sharedPref.getBoolean("pito",  true)) {
            } else {
                SoundPool.playWhistle(getContext());
            }
            if (!sharedPref.getBoolean("voz",  true)) {
            } else {
                ttsManager.initQueue(ejercicioName);
            }
            // Empties the bar, which otherwise still shows the last tick's value.
            progressBar.setProgress(0);
            loadFragment(new M7());
        }
    };
        activeTimer = countDownTimer.start();



        return v;
}

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible, whether or not the countdown is
        // paused.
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
        // Going to the background, as when the detail screen opens, pauses the countdown until
        // continue.
        isPaused = true;
    }



/**
 * Swaps the given fragment into content_main of the host activity, which requires the fragment to
 * still be attached.
 */
public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created with this view.
        ttsManager.shutDown();
    }
}
