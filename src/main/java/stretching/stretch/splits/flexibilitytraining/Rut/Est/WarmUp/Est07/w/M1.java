/*
 * Runs the first exercise of the routine. It shows WaEnt07's exercise 01 name and animation, and
 * counts down WaEnt07.timeSerie seconds, updating the timer text, the progress bar and
 * timeRemaining every 100 ms. The pause buttons, the info button and onPause set isPaused, which
 * makes the next tick cancel the timer. The continue button then starts a new timer from
 * timeRemaining. When the countdown ends, or when the right button skips ahead, the fragment can
 * whistle and announce the next exercise, then replaces itself with P2. The TTS manager is created
 * with the view and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w;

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

import androidx.annotation.NonNull;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.WaEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.p.P2;

public class M1 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * When set, makes the running timer cancel itself at its next tick and keeps onFinish from
     * advancing. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, so a timer still pending cannot load P2 a second time.
     */
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the last tick. The continue button restarts the countdown from
     * here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These five assignments tie this fragment to exercise 01. Exercise 02's name is used only
        // in the spoken announcement before P2.
        ejercicio = WaEnt07.ejercicio01;
        desc = WaEnt07.desc01;
        gif = WaEnt07.gif01;
        video = WaEnt07.video01;
        ejercicioNext = WaEnt07.ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF is loaded from assets into memory. On an IOException the view simply stays
            // without animation.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Final copies, so the anonymous info listener can pass them to DetailActCls.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the icon is fixed at 100 px high.
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. It does not resume by
                // itself on return: the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For example, "30" gives 30 seconds. A value that is not a whole number makes parseInt
        // throw here.
        duration = Integer.parseInt(WaEnt07.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed, so tapping continue while the timer runs
                // never starts a second one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer copies the original tick logic, but starts from timeRemaining
                // instead of the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText("" + millisUntilFinished / 1000);
                        // Gives the percentage still remaining. For example, with 30 seconds and
                        // 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true, so announcements are on unless the user
                // has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left button behaves exactly like the pause button.
        ImageView pausa2 = view.findViewById(R.id.left);
        pausa2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets both flags so the running timer cancels itself and its onFinish returns
                // without loading P2 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milis = duration * 1000;

        countDownTimer = new CountDownTimer(milis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText("" + millisUntilFinished / 1000);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // The animation follows visibility. onStart restarts only the GIF; the countdown stays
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
        // Leaving the screen pauses the countdown through the same flag the pause buttons use.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, because the last tick can leave it slightly above 0.
        progressBar.setProgress(0);
        // The "pito" preference defaults to true, so the whistle plays unless the user has turned
        // it off.
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager and its content_main container, so P2 replaces
        // this fragment in the same slot.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that was created in onCreateView, so each fragment's view gets
        // its own instance.
        ttsManager.shutDown();
    }
}
