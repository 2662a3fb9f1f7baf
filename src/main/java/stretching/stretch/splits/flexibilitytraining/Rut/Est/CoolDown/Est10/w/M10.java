/*
 * Runs one timed step of a cool-down routine and then hands over to the P11 fragment. It shows the
 * exercise title and an animated GIF from the app assets, and counts down a fixed number of
 * seconds with a text timer and a progress bar. The countdown, the buttons and the lifecycle
 * callbacks share the isPaused and isCanceled flags. A running countdown checks these flags on
 * every tick and stops itself once either is set. Resuming builds a fresh countdown from the
 * milliseconds saved in timeRemaining. Spoken cues and a whistle depend on the "voz" and "pito"
 * preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.CoolEnt10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.p.P11;

public class M10 extends Fragment {
    /**
     * Created in onCreateView after the listeners are registered but before the view is returned,
     * so it exists before any button can be tapped; released in onDestroyView.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of the step in whole seconds, parsed from CoolEnt10.timeSerie.
     */
    private int duration;
    private TextView textView;
    /**
     * Set by the pause, left and info handlers and by onPause. While it is true, a running
     * countdown cancels itself at its next tick. The start button acts only when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by the right button, so the old countdown neither keeps ticking nor runs
     * onCountdownFinish after the screen has moved on. The start button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; a resume starts its new countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;

    String ejercicio, ejercicioNext;
    String video;
    String desc, gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static fields on CoolEnt10. Entry 10 is this step; the name in
        // entry 11 is announced before moving on.
        ejercicio = CoolEnt10.ejercicio10;
        desc = CoolEnt10.desc10;
        gif = CoolEnt10.gif10;
        video = CoolEnt10.video10;
        ejercicioNext = CoolEnt10.ejercicio11;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into a byte array and starts it. An IOException is ignored,
        // which leaves the view with no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e){}

        // These locals give the anonymous info listener values to capture. The local video shadows
        // the field of the same name.
        String titulo = ejercicio;
        String descripcion = desc;
        String GIF = gif;
        String video = this.video;

        // Sets the ejer10 image in this layout to ic_tool_8 and its layout height to 100 pixels.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses first. The countdown then stops at its next tick and
        // waits for the start button after the user returns.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", GIF);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie of "30" gives 30 seconds; a non-numeric string throws NumberFormatException
        // here.
        duration = Integer.parseInt(CoolEnt10.timeSerie);

        ImageView start = (ImageView) view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so repeated taps cannot start a
                // second timer.
                if (!isPaused) return;
                // The previous timer may not have ticked since the pause, so it is cancelled
                // explicitly before the replacement starts.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same tick logic as the first countdown, but it starts from timeRemaining. For
                // example, paused at 12 400 ms, it restarts at 12 400 ms and the timer text reads
                // 12.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 100 down to 0. With a duration of 30,
                            // millis / 300 gives 100 at 30 000 ms, 50 at 15 000 ms and 0 at the
                            // end.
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
                };
                countDownTimer = timer.start();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // Does the same as pause: it stops the GIF, speaks the pause cue and sets isPaused.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the fragment is replaced. The running countdown
                // therefore cancels itself, and its onFinish returns without loading P11 a second
                // time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string immediately followed by the next exercise name; no
                    // separator is added here.
                    String nextTitle = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(nextTitle);
                }

                loadFragment(new P11());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; 30 becomes 30 000, computed as an int before widening to long.
        long timeRemainingInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, with a tick interval argument
        // of 100 ms. The seconds shown use integer division, so 29 950 ms shows 29.
        CountDownTimer timer = new CountDownTimer(timeRemainingInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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
                // A paused or skipped step must not advance when its timer runs out.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until the start button is tapped.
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
        // The countdown also stops when the fragment pauses, such as when another activity covers
        // it.
        isPaused = true;
    }

    /**
     * Natural end of the step. It empties the bar, whistles if "pito" is on and announces the next
     * exercise if "voz" is on, then replaces this fragment with P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String nextTitle = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(nextTitle);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment; this fragment must still
        // be attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager that was created along with this view.
        ttsManager.shutDown();
    }

}
