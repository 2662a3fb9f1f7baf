/*
 * Runs the rest countdown that leads into the exercise held in Dia15's fields numbered 13, showing
 * its title and GIF and letting the user open its details. A timer built by newTimer ticks down
 * Dia15.timePause seconds, updating a seconds label and a reversed progress bar, and when it ends
 * unpaused it whistles, speaks the exercise name and swaps in M13. Pause, info and onPause only
 * set isPaused; the live timer notices on its next tick and cancels itself, keeping the last
 * remaining time in timeRemaining. Continue then starts a new timer from that value, while the
 * left arrow returns to M12 and the right arrow jumps ahead to M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia15.timePause; also the base of the progress divisor duration
     * * 10.
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Shared by every click handler and timer callback: while true, any running timer cancels
     * itself on its next tick and any onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Turned on only by the arrow buttons and back off by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick; Continue uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Kept so Continue can stop the previous timer before creating a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicio Anterior
        ejercicio0Name = Dia15.ejercicio12;

        // Ejercicio Actual
        ejercicioName = Dia15.ejercicio13;
        ejercicioDesc = Dia15.desc13;
        ejercicioGif = Dia15.gif13;
        ejercicioVideo = Dia15.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIf
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        InputStream inputStream;
        byte[] bytes;

        // A missing or unreadable asset is ignored and leaves the GIF view empty without stopping
        // the rest screen.
        try {
            // Get the source of the gif from the assets directory
            inputStream = getContext().getAssets().open(ejercicioGif);
            // Read it into a raw bytes array
            bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Highlights the step indicator with id ejer13 in colorRojo and sets its height to 100
        // pixels.
        ImageView imageView = (ImageView ) view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies handed to the info click handler as Intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details pauses the countdown; after coming back it stays paused,
                // since onStart restarts the GIF only.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia15.timePause is not a whole number.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created here per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long: a 30 second rest gives 30000 ms.
        long DURATION = duration * 1000;

        // On button click stop gif!
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the flag only; the live timer cancels itself on its next tick, so
                // timeRemaining holds the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer and make any pending onFinish return, since
                // replacing the fragment is not immediate.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                M12 ejercicioFragment = new M12();
                loadFragment(ejercicioFragment);
            }
        });

        ImageView rest = (ImageView) view.findViewById(R.id.right);
        rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early and moves on to M13, speaking the current exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                M13 ejercicioFragment = new M13();
                loadFragment(ejercicioFragment);
            }
        });

        // Continue button
        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pause there is nothing to resume, so the running timer is left alone.
                if (!isPaused) return;
                // Stops the previous timer now instead of relying on the flag check in its next
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from what was left at the last tick, not from the full pause.
                // Resumed countdown only moves on to the exercise when it ends
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by integer division: 2300 ms is shown as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the rest in hundredths: with duration 10, 6000 ms
                            // left gives 6000 / 100 = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this path the swap to M13 happens without whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        M13 exerciseFragment = new M13();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // Start the pause countdown before the exercise
        countDownTimer = newTimer(DURATION).start();

        return view;
    }

    private CountDownTimer newTimer(long DURATION) {
        return new CountDownTimer(DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once canceled by a flag this timer is finished; a later Continue creates
                // another.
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
            public void onFinish()
            {
                // Since onPause sets isPaused, a countdown reaching its end while the screen is
                // hidden does not change fragments.
                if (isPaused || isCanceled) return;
                // Whistle unless the "pito" preference is false; spoken name unless "voz" is
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Forces the bar to empty regardless of the last tick's value.
                progressBar.setProgress(0);

                M13 exerciseFragment = new M13();
                loadFragment(exerciseFragment);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to view, starting the GIF even if the countdown is still paused.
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
        // Pauses the countdown whenever the fragment leaves the foreground; it resumes only
        // through Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the activity's content_main container to the given fragment; the commit is
        // scheduled, not immediate, which is why the arrows set flags first.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
