/*
 * Runs the rest countdown before exercise 10 of day 15. It reads that exercise's name,
 * description, GIF asset and video from static fields of Dia15, plays the GIF, and counts down
 * Dia15.timePause seconds on a text view and a progress bar, then replaces itself with M10. The
 * pause, info, skip and continue controls share the isPaused and isCanceled flags; a running timer
 * is never stopped directly, because its next tick sees a flag and cancels itself. timeRemaining
 * keeps the last ticked value so continue can build a fresh timer from it. Voice cues and the
 * whistle depend on the "voz" and "pito" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Name of the previous exercise, spoken only by the left button.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and skip buttons and by onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the skip buttons so that the old timer's callbacks do nothing after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and still 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so that continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio09 is the preceding exercise; these static values are read again each time the
        // view is created.
        ejercicio0Name = Dia15.ejercicio09;
        ejercicioName = Dia15.ejercicio10;
        ejercicioDesc = Dia15.desc10;
        ejercicioGif = Dia15.gif10;
        ejercicioVideo = Dia15.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory; on an IOException the GIF view gets no bytes and
            // nothing is reported.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);  //ajustar imagen
        // SRC_IN paints the icon in colorRojo while keeping the drawable's own alpha shape.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; // ajustar altura de la imagen en pixeles
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {


                // Opening the details pauses the rest just like the pause button, but without a
                // voice cue; after returning, the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is in seconds and is parsed from a string, so a non-numeric value
        // throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A TTS engine is created for each view and released in onDestroyView.
        ttsManager.init(getContext());

        // Multiplied as an int before widening to long; for example, 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                // Only stops the GIF and raises the flag; the timer cancels itself on its next
                // tick, within about 100 ms, and keeps the timeRemaining from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Goes back to M9; both flags are raised so the replaced fragment's timer cannot
                // navigate again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, which matches the fragment being loaded.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Skips the rest and jumps to M10, the same target the timer would reach.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView continueExercise = (ImageView) view.findViewById(R.id.continuar);
        continueExercise.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated presses cannot start a second
                // timer.
                if (!isPaused) return;
                // The paused timer may still be alive between ticks, so it is cancelled before it
                // is replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value; if the pause came before any tick,
                // timeRemaining is still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the full pause: with duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's onFinish, this one plays no whistle, speaks no
                        // name and does not zero the bar.
                        loadFragment(new M10()); // Cargar el siguiente fragmento
                    }
                }.start();
            }
        });

        // Each resume cancels the stored timer and starts a fresh one. Pausing works only through
        // the flags checked in onTick.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // For a 20-second pause with 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override

            public void onFinish() {
                // Keeps a paused or skipped rest from whistling or navigating.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave a small nonzero value, so the bar is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M10()); // Cargar el siguiente fragmento
            }
        }.start();

        return view;
    }

    @Override

    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue is pressed.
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
        // Leaving the screen raises isPaused, so the timer stops on its next tick and needs
        // continue afterward.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever fills content_main; this needs the fragment to still be attached,
        // since getActivity() is dereferenced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created.
        ttsManager.shutDown();
    }
}
