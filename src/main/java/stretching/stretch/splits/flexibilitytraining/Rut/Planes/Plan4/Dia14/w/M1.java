/*
 * Runs the first exercise of the day's routine as a countdown. It shows exercise 01's name and
 * looping GIF and counts down Dia14.timeSerie seconds with a text readout and a progress bar. At
 * zero it whistles, announces the next exercise by speech and replaces itself with P2. Pause,
 * left, opening details and leaving the foreground only set isPaused; the running timer notices on
 * its next tick, cancels itself and leaves timeRemaining for continuar to restart from. Right
 * skips straight to P2. Voice and whistle each follow a boolean in default shared preferences and
 * are on unless stored as false.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.p.P2;

public class M1 extends Fragment {

    /**
     * Exercise 01's name, description, GIF asset name and video name, plus exercise 02's name,
     * which is used in the spoken hand-off.
     */
    String desc, gif, video, ejercicio, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Both flags make onTick cancel its timer and make onFinish return early. isCanceled is set
     * only by right and cleared by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last tick that ran while not paused; continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio01;
        desc = Dia14.desc01;
        gif = Dia14.gif01;
        video = Dia14.video01;

        ejercicioNext = Dia14.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Copies of the fields for the info click handler, which passes them to DetailActCls as
        // intent extras.
        String tit = ejercicio;
        String descr = desc;
        String gifname = gif;
        String videoname = video;

        ImageView tool8 = view.findViewById(R.id.ejer1);
        tool8.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        tool8.getLayoutParams().height = 100;
        tool8.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the exercise. The timer stops at its next tick, and
                // the user resumes with continuar after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifname);
                intent.putExtra("video", videoname);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number in decimal text, read as seconds; Integer.parseInt
        // throws otherwise.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause. Cancelling any previous timer first keeps two timers
                // from ticking at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start the countdown from the time remaining
                long countdownInterval = 100;
                countDownTimer = new CountDownTimer(timeRemaining, countdownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With duration 30, the full
                            // 30000 ms gives 30000 / 300 = 100, and 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Nothing cancels the timer from outside; this self-cancel on the
                            // first tick after a flag changes is what stops it.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes the running timer cancel itself and
                // blocks its onFinish, so P2 is loaded only once, from here.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // Load the next fragment
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains in the opposite direction to its default fill.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners that use it are set. This works because no click can run
        // before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set the countdown duration
        long millisInFuture = duration * 1000;
        long countdownInterval = 100;
        // The first run starts as soon as the view is built, counting down duration seconds in 100
        // ms ticks, with the same tick and finish logic as the continuar timer.
        countDownTimer = new CountDownTimer(millisInFuture, countdownInterval) {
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
        // Leaving the foreground pauses the countdown. Nothing resumes it automatically; only
        // continuar restarts the timer, even though onStart restarts the GIF.
        isPaused = true;
    }

    /**
     * Called only from a timer's onFinish while the fragment is neither paused nor canceled. It
     * sets the bar to 0, because the last tick may have left it above zero.
     */
    private void onCountdownFinish() {
        int progress = 0;
        progressBar.setProgress(progress);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        // Load the next fragment
        Fragment fragment = new P2();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager and container, the same transaction as
        // ActivityFrags.loadFragment. getActivity() is non-null only while this fragment is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView when this view is destroyed, which
        // happens when P2 replaces this fragment.
        ttsManager.shutDown();
    }
}
