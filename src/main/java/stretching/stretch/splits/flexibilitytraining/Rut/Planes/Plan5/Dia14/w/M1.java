/*
 * Runs the day's first exercise as a countdown. It reads the exercise's name, GIF, description and
 * video from Dia14's static fields, plays the GIF, and counts down Dia14.timeSerie seconds,
 * updating a number and a progress bar every 100 ms. Pause, resume, skip and info work through the
 * shared flags isPaused and isCanceled, which a running timer checks on each tick to stop itself.
 * timeRemaining lets resume start a fresh timer where the old one stopped. When the count ends or
 * the user skips, the fragment may whistle and speak, then replaces itself with P2 in the host's
 * container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p.P2;

public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to the first exercise; ejercicioNext is the name announced when moving on to P2.
        ejercicio = Dia14.ejercicio01;
        desc = Dia14.desc01;
        gif = Dia14.gif01;
        video = Dia14.video01;
        ejercicioNext = Dia14.ejercicio02;

        final TextView nombre = v.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final copies are needed because the anonymous listener below can only capture
        // effectively final locals.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView e1 = v.findViewById(R.id.ejer1);
        e1.setImageResource(R.drawable.ic_tool_8);
        e1.getLayoutParams().height = 100;
        e1.getLayoutParams().height = 100;

        LinearLayout i1 = v.findViewById(R.id.info);
        i1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening details stops the GIF and sets isPaused, so the timer cancels itself on
                // its next tick. After returning, the user must press resume, which continues from
                // timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a plain integer. The value is
        // in seconds: "30" becomes a 30000 ms timer below.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume does nothing unless the fragment is paused, so repeated taps cannot start
                // several timers at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is started on each resume; the paused one is cancelled
                // first.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only live ticks store this, so after a pause it holds the value from
                            // the last tick before it, and the next resume restarts from there.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        // The left arrow behaves exactly like pause: it stops the GIF, announces the pause and
        // sets isPaused.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the old timer cancels on its next tick and its onFinish
                // cannot also call onCountdownFinish and load P2 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the opposite side as the progress value
        // falls toward zero.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int timerDuration = duration * 1000;

        // Ticks every 100 ms. The text shows whole seconds left, and the progress value divides
        // the remaining milliseconds by duration times 10. With duration 30 the divisor is 300, so
        // 30000 ms left gives 100 and 15000 gives 50.
        countDownTimer = new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // Pause and skip handlers only flip flags; the timer stops itself here on the next
                // tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // This guard keeps a timer that was paused or skipped after its last tick from
                // still advancing to P2.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return v;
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
        // Leaving the screen counts as a pause, so the countdown stops on its next tick and the
        // user has to resume explicitly.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The "pito" and "voz" preferences both default to true when never set, so a fresh install
        // whistles and speaks.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager and its content_main container, so P2 replaces
        // this fragment instead of nesting inside it.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created, together with the view.
        ttsManager.shutDown();
    }
}
