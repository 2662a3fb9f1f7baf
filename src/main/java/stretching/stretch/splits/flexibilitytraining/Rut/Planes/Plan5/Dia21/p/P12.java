/*
 * Shows a rest countdown before the exercise held in Dia21's twelfth slot, with its title, looping
 * GIF and a highlighted marker, then moves on to M12. onCreateView reads the exercise data from
 * Dia21's static fields, wires the buttons and starts a timer of Dia21.timePause seconds that
 * ticks every 100 ms. The listeners, lifecycle callbacks and timers share isPaused and isCanceled:
 * once either is true, the running timer cancels itself on its next tick. timeRemaining keeps the
 * last active tick so "continuar" can start a fresh timer from there. Back leads to M11; forward
 * or timeout leads to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name (slot 11), spoken when the user steps back;
     * the other four fields describe the upcoming exercise (slot 12).
     */
    String ejercicio0Name, ejercicioName,ejercicioGif,ejercicioVideo,ejercicioDesc;
    private SharedPreferences sharedPref ;
    private GifImageView gifImageView;
    private int duration ;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView; every spoken cue in
     * this fragment goes through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause; a tick that sees it true cancels its timer,
     * and "continuar" acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set true only by back and forward, so a timer still running does nothing more once this
     * fragment is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the resumed timer starts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name =  Dia21.ejercicio11;
        ejercicioName = Dia21.ejercicio12;
        ejercicioDesc = Dia21.desc12;
        ejercicioGif = Dia21.gif12;
        ejercicioVideo = Dia21.video12;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it can't be opened the IOException is
            // ignored and the view shows no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        //imagen ejercicio
        ImageView image = view.findViewById(R.id.ejer12);
        image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon's opaque pixels red to mark this exercise's slot; the height is in
        // raw pixels.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, so the user must press
                // "continuar" on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });
        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration is in seconds; parseInt throws NumberFormatException if timePause is not an
        // integer string.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 second pause gives 30000 ms.
        long duraMill =  duration * 1000;
        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true when unset, so spoken cues are on by
                // default.
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the running timer cancels on its next tick and its onFinish
                // returns early, so it cannot replace the fragment a second time.
                isCanceled = true;
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });
        ImageView forward = (ImageView) view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });
        ImageView start = (ImageView) view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing it while counting cannot start a second
                // timer.
                if (!isPaused) return;
                // Stops the paused timer before a new one takes its place in countDownTimer.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This timer's onFinish goes straight to M12 with no whistle, spoken name or
                // progress reset, unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining , 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress is a percentage, since millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000); with duration 30 and 15000 ms left
                            // it is 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start(); }
        });

        // First timer, started as soon as the view is built; it counts the full pause.
        countDownTimer = new CountDownTimer(duraMill , 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" defaults to true when unset; the whistle plays before the upcoming
                // exercise's name is queued.
                boolean cbPito = sharedPref.getBoolean("pito", true);
                if (cbPito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean cbVoz = sharedPref.getBoolean("voz", true);
                if (cbVoz) {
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
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown stays
        // paused.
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
        // Leaving the screen pauses the countdown; only "continuar" resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main; getActivity() is dereferenced, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction=fm.beginTransaction();
        //REEMPLAZAMOS EL FRAGMENT
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Finalizar la transaccion
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
