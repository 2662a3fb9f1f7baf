/*
 * Runs the fourth exercise of the CoolEnt06 cool-down routine as a timed screen. It reads the
 * title, description, GIF asset and video from CoolEnt06's static fields, loops the GIF, and
 * counts down CoolEnt06.timeSerie seconds on a text counter and a progress bar. Pause, left, info
 * and onPause set isPaused; the running timer then cancels itself on its next tick, and
 * timeRemaining keeps the last ticked value for continuar to restart from. When the countdown
 * ends, or right is tapped, the next exercise is announced and P5 replaces this fragment in
 * content_main, with the voz and pito preferences gating speech and whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.CoolEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est06.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from CoolEnt06.timeSerie. The timers multiply it by 1000 to get milliseconds
     * and by 10 to get the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause. Every tick checks it and cancels the timer, and
     * continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, so a timer that is still outstanding neither ticks on nor runs onFinish
     * after the skip; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished recorded by a tick; continuar builds its new timer from this
     * value so a resume continues where the count stopped.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data come from CoolEnt06's static fields, so they must be filled before this
        // fragment is created. ejercicioNext is only used in the spoken announcement.
        ejercicio = CoolEnt06.ejercicio04;
        desc = CoolEnt06.desc04;
        gif = CoolEnt06.gif04;
        video = CoolEnt06.video04;
        ejercicioNext = CoolEnt06.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the gif asset cannot be opened or read, the IOException is swallowed and the GIF view
        // stays empty, while the timer and buttons still work.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final String titulo_ = ejercicio;
        final String desc_ = desc;
        final String gif_ = gif;
        final String video_ = video;

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout layout = view.findViewById(R.id.info);

        // Opening the detail screen pauses this one without any speech, so after coming back the
        // user must press continuar to resume.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-integer string. A value of 0 makes the
        // divisor duration * 10 zero, so the first tick would throw ArithmeticException.
        duration = Integer.parseInt(CoolEnt06.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the timer is running does nothing, which keeps two timers from
                // counting at once.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause and so may still be live,
                // which is why it is cancelled before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is millisUntilFinished / (duration * 10), so it falls from
                            // 100 to 0: with duration 30, 30000 ms gives 100 and 12000 ms gives
                            // 40. The text truncates to whole seconds, so 12999 ms shows 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or skip that lands after the last tick must not advance the
                        // routine.
                        if (isPaused || isCanceled) return;

                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });

        // Behaves exactly like pause: it stops the GIF, speaks sn_pause and sets isPaused, and it
        // does not go back an exercise.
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

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the transaction so the live timer stops; this path
                // speaks the next exercise but plays no whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the falling value drains from the opposite end of the bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started last because onTick writes to textView and progressBar, which must already be
        // assigned.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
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

                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even though the countdown stays
        // paused until continuar.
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
        // Leaving the screen pauses the countdown, so on return the user resumes it with
        // continuar.
        isPaused = true;

    }

    /**
     * Runs after a completed countdown. It zeroes the bar, whistles if pito is on, speaks pausa
     * plus the next exercise name if voz is on, then loads P5; both preferences default to true.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {


            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P5());

    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null, so the fragment has to be attached. The given fragment
        // replaces whatever is in content_main, including this one.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView; each created view makes its own TTSManager.
        ttsManager.shutDown();
    }
}
