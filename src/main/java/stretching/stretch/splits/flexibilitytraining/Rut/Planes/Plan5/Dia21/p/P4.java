/*
 * Runs the rest countdown shown before exercise 04 of Dia21. It fills the pause layout with that
 * exercise's title, looping GIF and info link, then counts Dia21.timePause seconds down in 100 ms
 * ticks, updating a number and a rotated progress bar. When the count ends it plays a whistle and
 * speaks the exercise name, each gated by a preference, and replaces itself with M4. The pause
 * button, the info link and onPause set isPaused, so the running timer cancels itself on its next
 * tick; continuar then starts a new timer from timeRemaining. The arrow buttons set both flags and
 * jump to M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M4;

public class P4 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Every tick and onFinish of both timers checks this flag, so setting it is how a running
     * countdown is stopped; only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave the screen, so a timer still ticking cannot also
     * load a fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer, so continuar resumes from where the count
     * stopped instead of from the full duration.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private TextView textView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All values are read from static fields of Dia21 at the moment the view is created.
        ejercicio0Name = Dia21.ejercicio03;
        ejercicioName = Dia21.ejercicio04;
        ejercicioDesc = Dia21.desc04;
        ejercicioGif = Dia21.gif04;
        ejercicioVideo = Dia21.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF asset is read whole into memory; if it cannot be opened the IOException is
        // swallowed and the screen builds without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}


        // Tints the ejer4 marker red and sets its layout height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A seconds string; for "30", millisInFuture below becomes 30000.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the timer stops on its own next tick, not here.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so neither the initial nor a resumed timer
                // can reach the body of onFinish and load a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so taps while the count is running do not start extra
                // timers.
                if (!isPaused) return;
                // Covers the case where continuar comes before the old timer's next tick has seen
                // isPaused.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes with timeRemaining, e.g. paused at 12400 ms gives a 12.4 s count;
                // progress still divides by the full duration, so the bar continues from where it
                // stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from continuar, which cancels the stored timer, these flags are the
                        // only way to stop one. They are checked every 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the initial timer, a resumed one goes straight to M4 with no
                        // whistle, no speech and no progress reset.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The initial countdown over the full pause length, started at the end of view creation.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29999 ms shows 29 and the final second shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30, 30000 ms left gives 30000 / 300 = 100 and 15000 ms gives
                    // 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both count as on when the preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        // start() returns the timer, which is kept so continuar can cancel it.
        countDownTimer = timer.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays paused until continuar is
        // tapped.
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
        // Leaving the foreground stops the countdown through the same flag the pause button uses.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main in the host activity; called by the arrows and by both
     * timers' onFinish.
     */
    public  void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation makes a new TTSManager, so the one from onCreateView is shut down
        // here.
        ttsManager.shutDown();
    }
}
