/*
 * Runs the rest countdown shown before exercise 12 of the PainEnt01 routine. It reads that
 * exercise's name, description, GIF and video from static fields of PainEnt01, and the rest length
 * in seconds from PainEnt01.timePause. onCreateView builds the screen and starts a CountDownTimer
 * that ticks every 100 ms to update the seconds label and the progress bar; when it finishes, it
 * may whistle and speak the name, then swaps in M12. The pause, info, back and forward buttons and
 * onPause only raise the isPaused and isCanceled flags, which every timer callback checks before
 * acting, while continuar clears them and starts a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.PainEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back, forward and onPause, and cleared only by continuar; each tick
     * that sees it cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for M11 or M12, so the old timer neither updates these views nor
     * navigates a second time from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; pausing at 7,340 ms makes continuar resume with
     * about 7.3 s left.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    private GifImageView gifImageView;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken when going back to M11; the
        // other four fields describe exercise 12.
        ejercicio0Name = PainEnt01.ejercicio11;
        ejercicioName = PainEnt01.ejercicio12;
        ejercicioDesc = PainEnt01.desc12;
        ejercicioGif = PainEnt01.gif12;
        ejercicioVideo = PainEnt01.video12;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is dropped and the GIF view stays empty
        // while the rest of the screen still builds.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Tints the step icon for exercise 12 with colorRojo and sets its layout height to 100
        // pixels.
        ImageView ejer12 = (ImageView) rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, so the user resumes it with
                // continuar after coming back.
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

        // Indicador de Pausa
        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // before any view is returned.
        duration = Integer.parseInt(PainEnt01.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invert the direction
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown length in milliseconds
        final long durationMillis = duration * 1000;

        // Pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so spoken cues stay on until the setting is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Atrás
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so the running timer cancels on its
                // next tick and its onFinish cannot also navigate.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        // Adelante
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated presses cannot start extra timers beside
                // a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // A new timer is started; the earlier one is cancelled above in case it has not
                // yet seen the pause flag.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // onTick is called every 100 milliseconds

                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // With duration 10, progressDuration is 100, and a tick at 5,000 ms
                            // gives 50, so the bar falls from 100 toward 0.
                            int progressDuration = duration * 10;
                            int progressP = (int) (l / progressDuration);

                            progressBar.setProgress(progressP);

                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing goes straight to M12; the whistle and the
                        // spoken name come only from the first timer.
                        if (isPaused || isCanceled) return;
                        // Start the Active class fragment here when countdown is finished
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationMillis, 100) { // onTick is called every 100 milliseconds

            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so a tick at 9,950 ms shows 9 and the last
                    // second reads 0.
                    textView.setText(String.valueOf(l / 1000));
                    int progressDuration = duration * 10;
                    int progressP = (int) (l / progressDuration);

                    progressBar.setProgress(progressP);

                    timeRemaining = l;

                }
            }


            @Override
            public void onFinish() {
                // Only an uninterrupted run reaches M12 from here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Start the Active class fragment here when countdown is finished
                loadFragment(new M12());


            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Restarts only the animation; the countdown stays stopped until continuar clears
        // isPaused.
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
        isPaused = true;

    }


    /**
     * Replaces whatever is in R.id.content_main; getActivity() must be non-null, so this works
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView creates each time the view is built.
        ttsManager.shutDown();
    }
}
