/*
 * Runs the rest countdown shown before the fourth exercise of the Dia20 routine. It reads that
 * exercise's name, description, gif and video from static fields of Dia20, plays the gif from
 * assets, and counts down Dia20.timePause seconds on a text view and a progress bar. Pause, info
 * and onPause only set isPaused, while left and right also set isCanceled; the running
 * CountDownTimer reads these flags on each tick and cancels itself. Continue restarts counting
 * from timeRemaining. When a count ends unpaused, or on right, the fragment replaces itself with
 * M4; left goes to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Shared by the click handlers, onPause and both timers; while true the running timer cancels
     * itself at its next tick, and it is the only state in which continue does anything.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set only by left and right; like isPaused it makes a timer cancel itself, and it also makes
     * onFinish return without loading another fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value, so a resume picks up within one 100 ms tick of where the count stopped.
     */
    private long timeRemaining = 0;
    /**
     * The timer now counting; continue cancels it before starting a replacement so the old one
     * does not keep ticking alongside.
     */
    private CountDownTimer activeTimer;

    String ejercicioDesc, ejercicioVideo;
    String ejercicioName;
    String ejercicioGif;
    String ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        TextView tit = view.findViewById(R.id.titulo);
        ImageView ejercicioImage = view.findViewById(R.id.ejer4);
        LinearLayout info = view.findViewById(R.id.info);
        TextView textPausa = view.findViewById(R.id.textPausa);
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);
        ImageView continuar = view.findViewById(R.id.continuar);

        // ejercicio0Name comes from the third entry and is only spoken by left; the other four
        // fields describe the fourth entry.
        ejercicio0Name = Dia20.ejercicio03;
        ejercicioName = Dia20.ejercicio04;
        ejercicioDesc = Dia20.desc04;
        ejercicioGif = Dia20.gif04;
        ejercicioVideo = Dia20.video04;

        // Final copies for the anonymous info listener, since a listener can only capture
        // effectively final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        tit.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory; on IOException the catch is empty, so the
            // view stays without animation and the rest of the screen still works.
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioException) {
        }

        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejercicioImage.getLayoutParams().height = 100;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening DetailActCls stops the countdown at its next tick; the
                // user resumes with continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        textPausa.setText(R.string.preparate);

        //PAUSE
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timePause holds whole seconds as text; a non-numeric value throws NumberFormatException
        // here and the view is never returned.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example timePause "20" gives duration 20 and 20000 ms.
        final long durationMillis = duration * 1000;

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses; the running timer sees isPaused on its next tick and cancels
                // itself, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the replace makes the running timer cancel at its next
                // tick and keeps its onFinish from loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name while moving back to M3.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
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

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so extra taps do not start extra timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer spans only timeRemaining: with a 20 s pause stopped at 12.4 s
                // left, it runs 12400 ms and its progress starts near 12400 / 200 = 62.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the full pause still left: with duration
                            // 20 the divisor is 200, so 10000 ms left gives 50.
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
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // nothing before moving to M4.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first count starts as soon as the view is created and covers the full
        // durationMillis.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue stops this timer from outside. It checks the flags on every 100 ms
                // tick and cancels itself, so a pause or a move to another screen takes effect
                // within one tick.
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
                // Whistle and voice stay on unless the "pito" and "voz" preferences are stored as
                // false.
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
        // Kept so continue can cancel this timer before starting its own.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif on return to the screen; isPaused stays true from onPause, so the
        // countdown stays stopped until continue.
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
        // Going to the background pauses the countdown, so time does not run while the screen is
        // hidden; continue resumes it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity, removing this one, whose
     * onDestroyView then shuts down the TTS manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine started in onCreateView; a new one is built each time the view
        // is created.
        ttsManager.shutDown();
    }
}
