/*
 * Shows the rest countdown that comes before the exercise taken from Dia15's ejercicio15, desc15,
 * gif15 and video15 fields, and hands over to the M15 fragment when it ends. onCreateView reads
 * these details, loads the GIF from assets, sets up five buttons, and starts a timer of
 * Dia15.timePause seconds that ticks every 100 ms. Each tick refreshes a seconds label and a
 * progress bar and records timeRemaining. Pause, info and onPause set isPaused, and left and right
 * also set isCanceled. Every tick and finish handler checks these shared flags before doing
 * anything. Continue cancels the stored timer and builds a new one from timeRemaining. The "voz"
 * and "pito" preferences control speech and the whistle.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the preceding exercise's name (Dia15.ejercicio14), announced only when
     * going back; the remaining four belong to the upcoming exercise and feed the detail screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif, ejercicioVideo;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView ;
    /**
     * Milliseconds left at the last tick that ran unpaused; it begins at 0 and becomes the length
     * of the timer that continue builds.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept here, which is the one continue cancels.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia15.ejercicio14;
        ejercicioName = Dia15.ejercicio15;
        ejercicioDesc = Dia15.desc15;
        ejercicioGif = Dia15.gif15;
        ejercicioVideo = Dia15.video15;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // The asset path is Dia15.gif15; if opening or reading it throws IOException, the GIF
            // view is simply left empty.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}
        ImageView iv =  view.findViewById(R.id.ejer15);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo),  PorterDuff.Mode.SRC_IN);
        // The ejer15 icon is tinted red and given a fixed height of 100 px, since layout params
        // heights are pixels.
        iv.getLayoutParams().height = 100;

        // Copies made final for use inside the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout li =  view.findViewById(R.id.info);
        li.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Stopping the GIF and raising isPaused halts the countdown on its next tick while
                // the detail activity is shown; only continue restarts the timer afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }});
        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //timer
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // With a 180-degree rotation the bar fills and drains from its opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "20" gives 20000 ms.
        long millisInFuture = duration * 1000;
        // pause
        ImageView buthis = view.findViewById(R.id.pausa);
        buthis.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                gifImageView.stopAnimation();
                // The timer itself is not cancelled here; its next tick sees isPaused and cancels
                // it, keeping timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // ir a el ejercicio anterior
        ImageView buton = view.findViewById(R.id.left);
        buton.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Both flags go up before the swap, so the old timer cannot tick or load M15 once
                // M14 is showing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });
        // ir al siguiente
        ImageView fbut = view.findViewById(R.id.right);
        fbut.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                isPaused = true;
                isCanceled = true; // obligo a que se cancele al final el timer anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead speaks the upcoming exercise and shows M15 immediately, which is
                // where the countdown would end up anyway.
                loadFragment(new M15());
            }
        });
        // return ejercicio
        ImageView butReturn = view.findViewById(R.id.continuar);
        butReturn.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Continue only works after a pause, so it never starts a second timer while one
                // is running.
                if (!isPaused) return;
                // Cancelling the stored timer is needed because, if continue comes before that
                // timer's next tick, clearing the flags below would let it run alongside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining; // inverto con lo que queda
                countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows percent of the whole rest: with duration 20 and 5000
                            // ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished/ (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();}
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown simply loads M15, with no whistle and no spoken
                        // name.
                        loadFragment(new M15());
                    }
                }.start();
            }});
        // DEFAULT
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are the only way this timer stops, apart from continue cancelling the
                // stored timer.
                if (!isPaused && !isCanceled) {
                    // Seconds are floored by integer division, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // un pito para saber que empieza
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown paused by onPause stays paused until continue.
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
        // Any move away from the screen, including opening the detail activity, pauses the
        // countdown as the pause button does.
        isPaused = true;
    }

    /**
     * Puts f in place of the current content_main fragment; this needs an attached fragment,
     * because getActivity() provides the manager.
     */
    public void loadFragment(Fragment f) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created; the next view builds its own.
        ttsManager.shutDown();
    }
}
