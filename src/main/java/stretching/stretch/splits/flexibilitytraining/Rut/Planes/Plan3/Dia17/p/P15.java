/*
 * Shows the rest countdown before the exercise held in Dia17's fields numbered 15, then replaces
 * itself with M15. On view creation it loads that exercise's name, description, GIF and video from
 * Dia17, and times the pause from Dia17.timePause. A timer ticking every 100 ms writes the seconds
 * left, the progress bar and timeRemaining. The controls and onPause set the shared isPaused and
 * isCanceled flags, which stop the timer at its next tick. Continue starts a new timer from
 * timeRemaining, and the speech engine made in onCreateView is released in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia17.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, either skip and onPause, and lowered only by continue. Any running
     * timer cancels itself at the next tick while it holds.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skips, so that after navigation no timer's onFinish replaces the fragment
     * again.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time a tick saw, used as the length of the resumed timer; it is 0 before
     * the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, which continue cancels before creating a replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * The previous exercise's name, spoken when the left control returns to M14.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia17 values are taken fresh each time this view is built.
        ejercicio0Name = Dia17.ejercicio14;
        ejercicioName = Dia17.ejercicio15;
        ejercicioDesc = Dia17.desc15;
        ejercicioGif = Dia17.gif15;
        ejercicioVideo = Dia17.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is loaded fully into a byte array. A missing or unreadable asset
            // throws IOException, which is absorbed below.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the exercise is then shown without its animation
        }

        ImageView ejercicio = view.findViewById(R.id.ejer15);
        // The red SRC_IN tint replaces the icon's color but keeps its outline, highlighting slot
        // 15. The height of 100 is in pixels.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        // Copied into effectively final locals so the anonymous info listener can capture them.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the GIF stopped and isPaused set, the countdown halts while the detail
                // activity is shown, and the user must press continue afterwards.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side as the percentage
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening to long, so 20 seconds gives 20000 ms.
        final long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" is treated as on when the preference was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before navigating makes the old timer cancel, and keeps its
                // onFinish from also loading M15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This ends the pause early and announces the same name that the normal finish
                // speaks.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue only acts on a paused screen, so taps during a running countdown are
                // ignored.
                if (!isPaused) return;
                // This cancel is required because the flags are reset just after. A timer that had
                // not yet ticked since the pause would otherwise run alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the last saved remaining time. A pause before the
                // first tick leaves it at 0, so it finishes immediately.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole pause
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish moves straight to M15, without the whistle, the announcement
                        // or the progress reset of the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here and in onFinish, so a pause or skip stops the
                // countdown at the next tick, up to 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown by truncation, so 4999 ms reads 4. With a duration
                    // of 20, 10000 ms gives 10000 / 200 = 50.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    // Updated on every tick so that a later continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A set flag means the countdown was paused or skipped, and a skip has already
                // swapped the fragment.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick may land up to 100 ms early and leave a small value, so the bar
                // is set to zero here.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause waits for continue.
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
        // Leaving the foreground raises the flag, and the timer then cancels on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This swaps the fragment in content_main of the host activity, and commit queues the
        // change instead of applying it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This frees the speech engine created in onCreateView, and a rebuilt view makes its own.
        ttsManager.shutDown();
    }
}
