/*
 * Shows the first exercise of the routine: its title, an animated GIF and a countdown of
 * Dia02.timeSerie seconds, with a progress bar and optional spoken cues. The countdown runs on a
 * CountDownTimer, and two flags, isPaused and isCanceled, stop it. The buttons and lifecycle
 * callbacks only set these flags, and the next tick cancels the timer. Resuming starts a new timer
 * from the last recorded timeRemaining. When the time runs out, or the right arrow is pressed, the
 * fragment replaces itself with P2 in the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia02.p.P2;

public class M1 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in whole seconds, parsed from Dia02.timeSerie. Integer.parseInt throws if that
     * string is not a plain integer.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True while the exercise is paused. The running timer checks it on each tick and cancels
     * itself, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when the user skips ahead. It stops the old timer from ticking on, and from calling
     * onCountdownFinish a second time after P2 is loaded.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused; the continue button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment is fixed to exercise 01, with exercise 02's name read ahead so the spoken
        // cue can announce it.
        ejercicio = Dia02.ejercicio01;
        desc = Dia02.desc01;
        gif = Dia02.gif01;
        video = Dia02.video01;
        ejercicioNext = Dia02.ejercicio02;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Animated GIFS
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable GIF asset is ignored, leaving the view empty while the timer
            // still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final String tit = ejercicio;
        final String dec = desc;
        final String gi = gif;
        final String logo = video;
        ImageView ej1 = v.findViewById(R.id.ejer1);
        ej1.setImageResource(R.drawable.ic_tool_8);
        ej1.getLayoutParams().height = 100;
        ej1.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise so the countdown does not run out
                // while the user is away; continue has to be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gi);
                intent.putExtra("video", logo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, so tapping it during a running set cannot
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one cancelled itself; it runs for
                // timeRemaining milliseconds with the same tick rules as the first timer.
                countDownTimer = new CountDownTimer(M1.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Gives the remaining share in percent: remaining ms divided by
                            // duration*10 equals remaining/(duration*1000)*100. For example, with
                            // duration 30 and 15000 ms left, 15000/300 = 50.
                            int progress= (int)(millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            M1.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends while paused or skipped must not move on, otherwise P2
                        // could be loaded twice or while the user is away.
                        if (isPaused || isCanceled) return;

                        onCountdownFinish();

                    }
                }.start();

                // The voice cues are on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz", true)){

                    String texto =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);

                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause and the left arrow do the same thing: stop the GIF, optionally say the
                // pause cue, and set the flag the timer checks.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the old timer cancels on its next tick
                // instead of going on to its finish handler.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is turned upside down, so the falling percentage drains it from the other end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // The TTS manager is created once per view; onDestroyView shuts it down, and the button
        // handlers and onCountdownFinish use it in between.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are turned into milliseconds; ticks every 100 ms update the text in whole
        // seconds (the remaining ms divided by 1000, rounded down) and the bar.
        long timeInMilliseconds =  duration * 1000;

        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress= (int)(millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The same guard as in the resumed timer, so a skipped or paused set never reaches
                // onCountdownFinish.
                if (isPaused || isCanceled) return;

                onCountdownFinish();

            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {

        super.onStart();

        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen counts as a pause, so the timer cancels itself on its next tick and
        // keeps its remaining time.
        isPaused = true;
    }


    /**
     * Runs once, when a set ends normally: empties the bar, plays the whistle and the voice cue if
     * their preferences allow it, then hands over to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle is on unless the "pito" preference is set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * Goes through the host activity's fragment manager and replaces content_main, so P2 takes
     * this fragment's place in the same container that ActivityFrags filled.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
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
        // Pairs with the init call in onCreateView, so each view's TTS engine is released when the
        // view is destroyed, including when P2 replaces this fragment.
        ttsManager.shutDown();
    }

}
