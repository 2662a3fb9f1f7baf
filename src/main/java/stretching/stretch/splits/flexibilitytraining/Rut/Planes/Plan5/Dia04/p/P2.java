/*
 * Runs a timed pause before one exercise. The exercise's title, description, gif and video come
 * from Dia04's "02" fields, and the gif is played from the app's assets. The countdown length is
 * Dia04.timePause seconds. If the countdown finishes while the screen is neither paused nor
 * canceled, it can whistle and speak the exercise name, then replaces content_main with M2. The
 * pause button, the info panel and onPause only set isPaused; the running timer cancels itself on
 * its next tick and keeps its last millis in timeRemaining, and play starts a new timer from that
 * value. The left and right buttons set both flags and navigate at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so it lives exactly
     * as long as this fragment's view.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds; it sets the timer's length and is also the divisor that
     * scales tick millis to progress.
     */
    private int duration;
    /**
     * Last millis reported by a tick that was not paused; play resumes from this value. It stays 0
     * until the first such tick arrives.
     */
    private long timeRemaining = 0L;
    /**
     * Whichever timer was started last (the first countdown or a resumed one), so play can cancel
     * it before starting another.
     */
    private CountDownTimer activeTimer;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by play; any timer that ticks
     * while it is true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so that after manual navigation no timer tick or finish touches
     * the screen or navigates again.
     */
    private boolean isCanceled = false;

    /**
     * ejercicio0Name holds the preceding exercise's name and is spoken only when the left button
     * is tapped.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The preceding exercise comes from the "01" fields, and everything shown here comes from
        // the "02" fields.
        ejercicio0Name = Dia04.ejercicio01;
        ejercicioName = Dia04.ejercicio02;
        ejercicioDesc = Dia04.desc02;
        ejercicioGif = Dia04.gif02;
        ejercicioVideo = Dia04.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif readout from asset & display in gif view
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is swallowed and the gif view stays empty,
        // while the rest of the screen is still built.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView image = (ImageView) view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        //alto
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The height is in pixels, not dp.
        layoutParams.height = 100;

        //detalle ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout infoEjercicio = (LinearLayout) view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewLib) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until play is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        int in = Integer.parseInt(Dia04.timePause);
        duration = in;

        //Progress Bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it drains from the opposite side.
        progressBar.setRotation(180);

        //Temporizador
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened; for example, a timePause of "10" gives
        // 10000 ms.
        long millis = (long) (duration * 1000);

        //Botones
       ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next onTick sees the flag and calls
                // cancel(), leaving timeRemaining at the last value it showed.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the replacement, so the still-running timer neither
                // updates the old view nor navigates a second time.
                isPaused= true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused= true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown is running are ignored, so repeated taps never start
                // parallel timers.
                if (!isPaused) return;
                // Cancels the earlier timer outright, in case it has not yet ticked and stopped
                // itself since the pause.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer covering only the time left; for example, a pause taken at 6400 ms
                // resumes counting from 6400 ms.
                CountDownTimer countDownTimerRemaining = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {

                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Dividing by duration*10 makes the start equal 100 whatever the
                            // length: with duration 10 the divisor is 100, so 10000 ms gives 100
                            // and 5000 ms gives 50.
                            progressBar.setProgress((int) (l / (duration * 10)));
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer goes straight to M2, with no
                        // whistle, no speech and no progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
                activeTimer = countDownTimerRemaining;
            }
        });

        //Inicio y duracion del temporizador
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resumed timer: millisUntilFinished/(duration*10) runs
                    // from 100 down toward 0.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A timer that reaches its end while paused, or after left or right, does nothing.
                if (isPaused || isCanceled) return;
                // Both "pito" and "voz" default to true when the preference has never been stored.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        activeTimer = countDownTimer;


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, even while the countdown is
        // still paused.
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
        // Backgrounding the app pauses the countdown as well, and returning does not resume it
        // until play is tapped.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's support
     * FragmentManager, so it needs the fragment to be attached (getActivity() non-null).
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView once this view is torn down.
        ttsManager.shutDown();
    }
}
