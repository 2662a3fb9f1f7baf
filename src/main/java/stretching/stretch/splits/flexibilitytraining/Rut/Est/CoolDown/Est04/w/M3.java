/*
 * Shows one timed exercise of a cool-down sequence, with its name, GIF and video read from
 * CoolEnt04's third set of static fields and the fourth name kept for announcing what comes next.
 * A countdown of CoolEnt04.timeSerie seconds drives a label and a progress bar. Pause, left, the
 * info panel and onPause set isPaused, and the running timer cancels itself when it next ticks.
 * Play cancels whatever timer is current and starts a new one from timeRemaining, whether or not
 * the screen is paused. When the time runs out or right is tapped, the next name may be spoken and
 * P4 takes over the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.CoolEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.p.P4;

public class M3 extends Fragment {

    /**
     * Initialized late in onCreateView and released in onDestroyView; listeners reach it only on
     * clicks, which come after the view is returned.
     */
    private TTSManager ttsManager  = null;

    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Whole seconds from CoolEnt04.timeSerie; both the start time and the progress divisor derive
     * from it.
     */
    private int duration;
    private TextView textView;

    /**
     * Any control except play, and onPause, set it true; each timer checks it on every tick and
     * cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, so a timer that still reaches onFinish does not load P4 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Updated by every active tick; it is the starting point for the timer that play creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt04.ejercicio03;
        desc = CoolEnt04.desc03;
        gif = CoolEnt04.gif03;
        video = CoolEnt04.video03;
        ejercicioNext = CoolEnt04.ejercicio04;

        TextView Title = view.findViewById(R.id.titulo);
        Title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole asset is read into a byte array; if it is missing or unreadable, the
            // exception is dropped and the GIF stays blank.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        final String title = ejercicio;
        final String description = desc;
        final String strgif = gif;
        final String strvideo = video;

        final ImageView ej1 = view.findViewById(R.id.ejer3);
        ej1.setImageResource(R.drawable.ic_tool_8);
        ej1.getLayoutParams().height = 100;
        ej1.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the count while the detail activity is shown, because the
                // next tick sees the flag.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", strgif);
                intent.putExtra("video", strvideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as an int or NumberFormatException is thrown; "45" gives 45 seconds.
        duration = Integer.parseInt(CoolEnt04.timeSerie);

        final ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no paused check here: a tap while the count runs also lands here, and
                // the current timer is replaced by one starting from the last stored
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Cancel before replacing the field, since the old timer's ticks only check the
                // two flags, which were just cleared.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // 100 ms ticks from the stored remainder: 8300 ms left resumes at 8300 and shows
                // 8.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full time remaining: for duration 45 the divisor is
                            // 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a pause or a skip does nothing; only an undisturbed
                        // run moves on to the next screen.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" is treated as on when it has never been stored; sn_weiter is spoken after
                // the restart.
                if (sharedPref.getBoolean("voz", true)){
                    String texto = "";
                    String ttsWeiter = getResources().getString(R.string.sn_weiter);
                    texto = texto + ttsWeiter;
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String texto = "";
                    String ttstext = getResources().getString(R.string.sn_pause);
                    texto = texto + ttstext;
                    ttsManager.initQueue(texto);
                }
                // Only sets the flag; the active timer cancels itself on the next tick, keeping
                // timeRemaining at its last value.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String texto = "";
                    String ttstext = getResources().getString(R.string.sn_pause);
                    texto = texto + ttstext;
                    ttsManager.initQueue(texto);
                }
                // Identical to pause; this control never changes fragment.
                isPaused = true;
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags go up first so the running timer cancels and its onFinish returns early,
                // leaving this handler as the only path to P4; a skip plays no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String texto = "";
                    String ttsPausa = getResources().getString(R.string.pausa);
                    texto = texto + ttsPausa + ejercicioNext;
                    ttsManager.initQueue(texto);
                }

                P4 fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long: 45 seconds becomes 45000 ms.
        long startTime = duration*1000;
        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 1999 ms left shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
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
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until play.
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
        // Any interruption, such as opening the detail activity, halts the count at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Whistle only on a natural finish, and only when "pito" is on, which is its default.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String texto = "";
            String ttsPausa = getResources().getString(R.string.pausa);
            texto = texto + ttsPausa + ejercicioNext;
            ttsManager.initQueue(texto);
        }
        P4 fragment = new P4();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps the content_main fragment with no back-stack entry, so this fragment's view is
        // destroyed and its TTS shut down; commit() queues the transaction.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
