/*
 * Runs the rest countdown shown before exercise 9 of Dia05. It loads exercise 9's name,
 * description, GIF and video from static fields of Dia05, animates the GIF from assets, and counts
 * Dia05.timePause seconds down in 100 ms ticks on a text view and a reversed progress bar. The
 * timers, the buttons and onPause share the isPaused and isCanceled flags: a timer tests them on
 * every tick, and its onFinish is skipped while either is set. Pause, info and onPause freeze the
 * count, and continue builds a fresh timer from timeRemaining. At zero the screen is replaced by
 * M9, while the arrows go back to ExerciseFragment8 or ahead to M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.frags.ExerciseFragment8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M9;

public class ExercisePause09Fragment extends Fragment {

    /**
     * Exercise 9's name, description, GIF asset path and video, copied from Dia05 in onCreateView;
     * ejercicio0Name is exercise 8's name, spoken by the left arrow.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo,ejercicio0Name;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by continue; the running
     * timer polls it together with isCanceled.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons right before they replace the screen, so a leftover timer
     * can't load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continue counts on from
     * here, and it is still 0 if continue comes before any such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio08;
        ejercicioName = Dia05.ejercicio09;
        ejercicioDesc = Dia05.desc09;
        ejercicioGif = Dia05.gif09;
        ejercicioVideo = Dia05.video09;

        TextView id = rootView.findViewById(R.id.titulo);
        id.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // An asset that can't be read just leaves the screen without animation, because the
            // IOException is swallowed.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the R.id.ejer9 step icon red and sets its height directly in pixels.
        ImageView icon = rootView.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        //Variables finales para poder cargar los datos en el intent cuando pulse el i
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String gifName = this.ejercicioGif;
        final String videoName = this.ejercicioVideo;


        LinearLayout info_btn = rootView.findViewById(R.id.info);
        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen also pauses the count, which then resumes only when continue
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });


        TextView preptext = rootView.findViewById(R.id.textPausa);
        preptext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; NumberFormatException is thrown if Dia05.timePause doesn't parse as an
        // integer.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication widened to long afterwards, e.g. 30 s gives 30000 ms.
        long millisInFuture = (duration) * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Every spoken cue here depends on the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause)); //alert de que se ha pausado
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes any running timer cancel itself on its next tick
                // and skip its onFinish, so only this replace takes effect.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment8());   // ejercicio anterior

            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the left arrow, but it speaks exercise 9's name and opens M9 immediately,
                // cutting the pause short.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());   //ejercicio 9

            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts on a paused count. The previous timer is cancelled explicitly
                // because if pause and continue fall within one tick, it would find both flags
                // clear again and keep running alongside the new one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter)); //alert de que continua
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Only continue cancels this timer from outside. It stops itself on
                        // its next 100 ms tick once a flag is set, so pausing, skipping or
                        // leaving takes up to one tick to act.
                        if (isPaused || isCanceled) {

                            this.cancel();

                        } else {
                            textView.setText((millisUntilFinished / 1000) + "");
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This onFinish goes straight to M9 with no whistle, no voice and no reset of
                    // the bar, unlike the first timer's.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M9());  // ejercicio

                    }
                }.start();
            }
        });


        // Countdown started when the view is created; it covers the full pause, showing whole
        // seconds and the remaining share on the bar.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {


            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    this.cancel();

                } else {
                    textView.setText((millisUntilFinished / 1000) + "");
                    // Value out of 100 is millis / (duration * 10); for a 10 s pause with 4000 ms
                    // left that is 4000 / 100 = 40, and 100 at the start.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    // Updated only while counting, so a resume starts from the last displayed
                    // time.
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // At zero the whistle ("pito", default on) and the spoken name of exercise 9 come
                // before M9 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName); //ej. sonando por voz
                }

                progressBar.setProgress(0);
                loadFragment(new M9());  // ejercicio 9
            }


        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the view only resumes the GIF; the count waits for continue.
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
        // Going to the background or another activity freezes the count via the flag, taking
        // effect on the next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's R.id.content_main with the given fragment;
     * getActivity() must be non-null, so this fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager built in onCreateView, pairing one instance with each created
        // view.
        ttsManager.shutDown();
    }


}
