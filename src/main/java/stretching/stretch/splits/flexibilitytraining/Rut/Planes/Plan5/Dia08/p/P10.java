/*
 * Shows a countdown before the exercise stored in Dia08.ejercicio10, with that exercise's title
 * and animated GIF, and leads into M10. The countdown length comes from Dia08.timePause in
 * seconds, and a timer starts as soon as the view is created. Each 100 ms tick updates the seconds
 * label and progress bar; at the end it plays a whistle and speaks the exercise name, each only if
 * its preference allows, then replaces itself with M10. The flags isPaused and isCanceled are
 * shared by every click handler, lifecycle callback and timer. Setting either makes the running
 * timer cancel itself on its next tick and skip its finish step, and only the continue button
 * clears them and restarts counting from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M9;

public class P10 extends Fragment {
    /**
     * Created in onCreateView and shut down in onDestroyView; every spoken prompt in this screen
     * is queued through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, also used as the divisor when turning remaining milliseconds
     * into progress.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; while true, a
     * running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick; continue uses it as the length of the
     * resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Dia08.ejercicio09, spoken when the left arrow goes back.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioGif, ejercicioVideo, ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio09;
        ejercicioName = Dia08.ejercicio10;
        ejercicioDesc = Dia08.desc10;
        ejercicioGif = Dia08.gif10;
        ejercicioVideo = Dia08.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The GIF is read fully from assets into memory; if opening or reading fails the
            // exception is swallowed, the GIF view stays empty and the rest of the screen is still
            // built.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        // Only the height on the existing params object changes, in pixels.
        params.height = 100;

        // Final copies let the anonymous info listener capture these values.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown before the detail
                // activity opens; counting resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, so building
        // the view fails.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int before widening to long, e.g. 30 seconds gives 30000
        // ms.
        final long timeLeft = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick sees isPaused and cancels itself,
                // leaving timeRemaining at the last ticked value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced so the old timer neither
                // ticks nor runs its finish step after M9 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and announces the current exercise before
                // loading M10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continue while already counting does nothing, so a second timer is never
                // started alongside the first.
                if (!isPaused) return;
                // The old timer is cancelled first so only one timer writes to the shared fields.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restarts from where counting stopped, e.g. paused with 12400 ms left gives a new
                // 12400 ms timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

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
                        // Unlike the first timer, this finish plays no whistle or voice and only
                        // loads M10.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }

                }.start();
            }
        });

        // Starts at once when the view is created and counts timeLeft milliseconds in 100 ms
        // steps.
        countDownTimer = new CountDownTimer(timeLeft, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the duration left: with duration 10 and 7500
                    // ms left, 7500 / 100 = 75, while the label shows 7500 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancelling on the flags is how pause, the arrows and onPause take
                    // effect on a running timer.
                    cancel();
                }
            }

            public void onFinish() {
                // Keeps a timer that ends after a pause or navigation from loading a fragment.
                if (isPaused || isCanceled) return;

                // The "pito" and "voz" preferences count as on when never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty before switching, whatever value the last tick left.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays as onPause left it, so the countdown remains
        // halted until continue is pressed.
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
        // Marking the fragment paused when it leaves the foreground stops the running timer from
        // replacing fragments while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Whatever fragment currently fills content_main is swapped for the given one.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
