/*
 * Runs the rest countdown shown before exercise twelve of the PainEnt04 routine. It reads the
 * exercise texts and the rest length from static PainEnt04 fields, plays the exercise GIF, and
 * counts down in 100 ms ticks on a timer label and a progress bar. When the count ends it may
 * whistle and speak the exercise name, then replaces itself with the M12 fragment; the arrow
 * buttons jump to M11 or M12 instead. The Pause, info, arrow and Continue buttons reach the
 * running timer only through the shared isPaused and isCanceled flags, which every tick checks,
 * and through timeRemaining, which lets Continue restart from the last tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, the info button, onPause and both arrows; the running timer sees it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, together with isPaused, so any later tick or finish of the
     * old timer does nothing; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; Continue builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the first timer and later each one built by Continue, so Continue can cancel the
     * previous timer before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The previous exercise's name, spoken when the left arrow goes back to it.
        ejercicio0Name = PainEnt04.ejercicio11;
        ejercicioName = PainEnt04.ejercicio12;
        ejercicioDesc = PainEnt04.desc12;
        ejercicioGif = PainEnt04.gif12;
        ejercicioVideo = PainEnt04.video12;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        String path = ejercicioGif;

        // If the asset cannot be opened or read, the IOException is swallowed and the screen shows
        // no animation.
        try {

            InputStream inputStream = getContext().getAssets().open(path);
            // The whole asset is read into memory because the GIF view is fed raw bytes.
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ignored) {}

        // Marks step twelve in the exercise strip by tinting its icon red and fixing its height at
        // 100 pixels.
        ImageView ejerImage = (ImageView)view.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height= 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btnInfoPage = (LinearLayout)view.findViewById(R.id.info);
        btnInfoPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; the user resumes it later with
                // Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Recibiendo el uso de Voz y Sonidos

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; Integer.parseInt throws NumberFormatException if timePause
        // is not a plain integer.
        duration = Integer.parseInt(PainEnt04.timePause);
        //Progreso de los segundos
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper is created here and released in onDestroyView.
        ttsManager.init(getContext());

        //Duracion de los segundos
        long timeInMillis = duration * 1000;

        ImageView pausar = (ImageView)view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Boton Izquierdo
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the old timer stops on its next tick and
                // its onFinish returns early.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the work screen of exercise eleven.
                loadFragment(new M11());
            }
        });

        //Boton derecho
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the break and opens exercise twelve's work screen at once.
                loadFragment(new M12());
            }
        });

        //BOTON CONTINUAR

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so repeated taps cannot start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // This timer covers only timeRemaining, and its onFinish goes straight to M12
                // without the whistle or spoken name that the first timer's onFinish plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // cancel() is the timer's own method, so a pause stops counting within one
                        // 100 ms tick and leaves timeRemaining at the last shown value.
                        if (isPaused || isCanceled)
                            cancel();
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        //Temporizador

        countDownTimer = new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled)
                    cancel();
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Turns the remaining milliseconds into a share of the full rest: with
                    // duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again.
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
        // Leaving the screen pauses the countdown; only Continue starts it again.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container and is used for every
     * exit from this screen; getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
