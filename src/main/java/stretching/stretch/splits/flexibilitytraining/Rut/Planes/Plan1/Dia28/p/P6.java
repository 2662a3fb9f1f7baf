/*
 * Runs a rest countdown shown before an exercise of the Dia28 plan. It shows the upcoming
 * exercise's name and animated gif, counts down Dia28.timePause seconds on a text view and
 * progress bar, then swaps itself for M6. The pause, info, left, right and continue controls all
 * work through the shared isPaused and isCanceled flags, which the running timer reads on every
 * 100 ms tick. timeRemaining, saved on each tick, lets continue start a fresh timer from where the
 * countdown stopped.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia28.timePause; it scales both the start time and
     * the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag set to true makes the active timer cancel itself on its next tick and skip its
     * onFinish navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; it stays 0 if the countdown is paused before
     * its first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Name of the previous exercise (ejercicio05), spoken when the left control goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia28.ejercicio05;
        ejercicioName = Dia28.ejercicio06;
        ejercicioDesc = Dia28.desc06;
        ejercicioGif = Dia28.gif06;
        ejercicioVideo = Dia28.video06;
        /*    TITULO   */
        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);
        /*   GIF   */
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is swallowed, the gif stays
            // empty and the rest of the screen is still built.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {/*Error*/ }
        /*  Ejercicio  */
        ImageView image = view.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in raw pixels, so this is 100 px whatever the screen density.
        image.getLayoutParams().height = 100;
        // Anonymous listeners can only capture final locals under older Java rules, so the strings
        // are copied into final variables first.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Evento info
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it does not resume when the
                // user comes back; only the continue control restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        /*   Timer   */
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips its fill direction, so the remaining time drains from
        // the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milliseconds = duration * 1000;
        /*   Representacion   */
        final ImageView btPausa = view.findViewById(R.id.pausa);
        btPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Evento Pausa
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so voice prompts play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        final ImageView btLeft = view.findViewById(R.id.left);
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Evento Left
                isPaused = true;
                // Setting isCanceled as well as isPaused makes any late onFinish of the old timer
                // return early, so it cannot load a second fragment after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });
        final ImageView btRight = view.findViewById(R.id.right);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Evento Right
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });
        final ImageView btContinuar = view.findViewById(R.id.continuar);
        btContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Evento Continuar
                // Continue does nothing unless the countdown is paused; without this guard a
                // second timer would run alongside the first.
                if (!isPaused) return;
                // The old timer may still be live if no tick has run since the pause, so it is
                // cancelled before a new one is created.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the saved timeRemaining, not from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is a percentage of the full rest time: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (P6.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer, this onFinish goes straight to M6 with no whistle,
                    // voice prompt or progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        //******************  START   ***************************************
        //Configura el temporizador y lo inicia.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                // A flag set elsewhere is seen here, at the next tick, so stopping lags by up to
                // one 100 ms interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // The display uses integer division, so 9999 ms left shows "9", and progress
                    // runs from 100 at the start down toward 0.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference, true by default, controls whether the whistle plays when
                // the rest ends.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving the
                // screen.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the gif; isPaused is left unchanged, so a countdown paused by onPause
        // stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown through the flag, which the timer sees at its
        // next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is used to reach the host's
        // fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, which destroys its view and shuts down
        // its TTS.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is created in each onCreateView, so it is shut down here when the view
        // goes away.
        ttsManager.shutDown();
    }
}
