/*
 * Runs the timed Dia06 exercise 02 and then passes control to P3. onCreateView reads this
 * exercise's title, description, gif and video from static Dia06 fields, plus exercise 03's title
 * for the spoken hand-over, loads the gif from assets, wires the controls and starts a
 * Dia06.timeSerie-second countdown. The click handlers and the timer communicate only through
 * isPaused, isCanceled and timeRemaining: a pause sets a flag that the next tick acts on, and
 * continue restarts from the stored remaining time. Both an unpaused finish and the right button
 * speak the next exercise's name when "voz" is on, then put P3 in place of this fragment in
 * R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.p.P3;

/**
 * Exercise 2 of Plan4 Dia06. It counts down Dia06.timeSerie seconds, then hands over to P3.
 */
public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    String ejercicio;
    /**
     * Title of exercise 03, appended to the pausa string so the hand-over prompt names what comes
     * next.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    /**
     * Raised only by the right button, together with isPaused, so that neither a late tick nor
     * onFinish can trigger a second move to P3.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick; continue resumes from here, and
     * before any tick it is still 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 02's data and exercise 03's title are copied from static Dia06 fields each time
        // the view is built.
        ejercicio = Dia06.ejercicio02;
        desc = Dia06.desc02;
        gif = Dia06.gif02;
        video = Dia06.video02;
        ejercicioNext = Dia06.ejercicio03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The gif asset is read whole and passed to the view; if it cannot be opened, the
            // IOException is dropped and no animation shows.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageViewEjer1 = view.findViewById(R.id.ejer2);
        imageViewEjer1.setImageResource(R.drawable.ic_tool_8);

        int anchoEnPixeles = 100;
        imageViewEjer1.getLayoutParams().height = anchoEnPixeles;

        int altoEnPixeles = 100;
        imageViewEjer1.getLayoutParams().height = altoEnPixeles;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The detail screen opens with the countdown paused; returning does not restart
                // the timer, only the gif via onStart.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // "voz" gates every spoken prompt and "pito" the whistle; a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView buttCont = view.findViewById(R.id.continuar);
        buttCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing continue while running does nothing, so a live countdown is not
                // restarted from a stale timeRemaining.
                if (!isPaused) return;
                // The old timer is cancelled here because the flags are cleared next; one that had
                // not ticked since the pause would otherwise resume as a second countdown.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 20, 5000 ms remaining gives 5000 / 200 =
                            // 25; the division is integer, so it steps down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Without this guard, a timer ending after a pause or a skip would load P3
                        // a second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttPause = view.findViewById(R.id.pausa);
        buttPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // The left control only pauses, exactly as pause does.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the fragment swap, so the timer, which has not been cancelled
                // directly, stops at its next tick and its onFinish returns.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees while its value drops from about 100 to 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 20 gives 20000 ms for the first countdown.
        long millisInFuture = duration * 1000;

        // The first countdown starts as the view is built; continue later replaces it with an
        // identical timer started from timeRemaining.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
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
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any lifecycle pause, such as opening details or leaving the app, halts the countdown
        // until continue is pressed.
        isPaused = true;
    }

    /**
     * Called only from an unpaused onFinish: it empties the bar, whistles and speaks the next
     * exercise per preferences, then swaps in P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P3());
    }

    /**
     * The swap targets the host activity's R.id.content_main, and commit schedules it rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the TTSManager created in onCreateView; a recreated view makes a fresh one.
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
