/*
 * Runs the timed rest screen shown before exercise 13 of Dia06. It reads the name, description,
 * GIF asset and video for that exercise from static Dia06 fields, plays the GIF and counts down
 * Dia06.timePause seconds on a label and a reversed progress bar. The pause, info and navigation
 * controls only set the shared isPaused and isCanceled flags, which every tick checks so the
 * running timer can cancel itself. continuar restarts from the saved timeRemaining. A finished
 * first countdown or the next button loads M13, and the previous button loads M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    /**
     * Built in onCreateView and shut down in onDestroyView; spoken cues go through it only when
     * the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia06.timePause; it also sets the divisor for the
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name (Dia06.ejercicio12), announced when the user
     * steps back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Raised by pausa, the info card, both navigation buttons and onPause; the live timer reads it
     * on its next tick and cancels, so stopping lags by up to one tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so a pending tick or finish cannot load another fragment
     * afterwards; continuar lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest live tick, which continuar restarts from; a pause
     * before the first tick leaves it at 0, so continuar then starts a timer of 0.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently started timer, so continuar can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia06.ejercicio12;
        ejercicioName = Dia06.ejercicio13;
        ejercicioDesc = Dia06.desc13;
        ejercicioGif = Dia06.gif13;
        ejercicioVideo = Dia06.video13;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException while opening or reading the asset is swallowed, leaving the screen
        // without an animation but otherwise working.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicioImagen = view.findViewById(R.id.ejer13);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height value is in raw pixels, written straight into the layout params.
        ejercicioImagen.getLayoutParams().height = 100;

        // Final variables or variables that will not be reassigned
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoCard = view.findViewById(R.id.info);
        infoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen freezes the GIF and pauses the countdown; coming back
                // does not resume it until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras titulo, desc, gif and video carry the title, description, GIF asset
                // name and video to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw NumberFormatException
        // here, before any timer starts.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it empties toward the other end as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Asignar la duración total
        long totalDuration = duration * 1000;

        //Botones de controles

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only the flag is set; the countdown ends itself on its next tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The pause cue plays when "voz" is true or has no stored value.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first keeps the current timer's tick and onFinish from doing
                // anything further.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the earlier exercise's name, then M12 replaces this fragment.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this exercise's name and skips the rest of the countdown by loading
                    // M13 at once.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView onPause = view.findViewById(R.id.continuar);

        onPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can be resumed, which keeps extra taps from starting a
                // second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // rather than left to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // With duration 20 and a pause at 9990 ms, the new timer runs 9990 ms and the bar
                // resumes at 9990 / 200 = 49.
                long restantes = timeRemaining;

                countDownTimer = new CountDownTimer(restantes, 100) {
                    @Override
                    public void onTick(long restantes) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(restantes / 1000));
                            int progreso = (int) (restantes / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = restantes;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed timer ends by loading M13 only; the whistle and spoken cue
                        // belong to the first timer's onFinish.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial countdown is started during onCreateView, so it runs from the moment the
        // view exists.
        countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long restantes) {

                // Pause and navigation handlers only flip flags, so this in-tick cancel is what
                // actually stops the timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 19999 ms reads "19", and anything under
                    // 1000 ms reads "0".
                    textView.setText(String.valueOf(restantes / 1000));
                    // Remaining time scaled to 100 down to 0: with duration 20, 20000 / 200 = 100
                    // at the start and 10000 / 200 = 50 halfway.
                    int progreso = (int) (restantes / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = restantes;
                }
            }

            @Override
            public void onFinish() {
                // The finish callback re-checks the flags because it may fire after a pause or a
                // jump.
                if (isPaused || isCanceled) return;
                // A missing "pito" or "voz" preference counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the final tick may have left a value above 0.
                progressBar.setProgress(0);
                loadFragment(new M13());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown paused by onPause waits for continuar.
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
        // Backgrounding the screen pauses the countdown just like the pausa button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside R.id.content_main of the host activity; commit queues the
        // change instead of applying it immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created, so speech lives only as long as
        // this view.
        ttsManager.shutDown();
    }

}
