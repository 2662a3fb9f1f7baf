/*
 * Runs the rest countdown shown before the fourth exercise of day 25. It reads that exercise's
 * name, description, GIF and video from static fields of Dia25, plays the GIF from assets, and
 * counts down Dia25.timePause seconds on a label and a progress bar. The countdown, the buttons
 * and onPause share the isPaused and isCanceled flags and timeRemaining, so a timer advances only
 * while both flags are false. When the pause ends it can whistle and speak the exercise name, then
 * replaces the content with M4; back goes to M3 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;

    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Both flags are read on every tick and in onFinish. isCanceled is set only by back and
     * forward, and continue clears both.
     */
    private boolean isPaused = false, isCanceled = false;

    private SharedPreferences sharedPref;

    /**
     * Milliseconds left as of the last unpaused tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the others describe the
     * exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P4() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields of Dia25, so they must already be set when this view is created.
        ejercicio0Name = Dia25.ejercicio03;
        ejercicioName = Dia25.ejercicio04;
        ejercicioDesc = Dia25.desc04;
        ejercicioGif = Dia25.gif04;
        ejercicioVideo = Dia25.video04;

        TextView title = (TextView) convertview.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) convertview.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the exception is dropped and the screen runs without an
        // animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException e) { }

        ImageView ejer4 = (ImageView) convertview.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with red.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px at any screen density.
        params.height = 100;
        // Final copies captured by the info listener below.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) convertview.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and the user must press continue
                // to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) convertview.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences (getContext());
        // timePause must hold a whole number of seconds; anything else throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) convertview.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) convertview.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS engine stays alive until onDestroyView shuts it down.
        ttsManager.init(getContext());

        // The product is computed in int and then widened; 30 seconds gives 30000 ms.
        long milisegundos = duration * 1000;

        /*el boton de pausa*/
        ImageView Pausa = (ImageView) convertview.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on when the voz preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /*el boton de atras*/
        ImageView left = (ImageView) convertview.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flags are set before the transaction so the running timer cancels itself
                // instead of reaching onFinish and loading M4.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, whose screen M3 is loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        /*el boton adelante*/
        ImageView right = (ImageView) convertview.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Forward skips the rest of the pause and goes straight to M4, announcing the
                    // upcoming exercise.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        /*boton de continuar*/
        ImageView Continue = (ImageView) convertview.findViewById(R.id.continuar);
        Continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens unless the countdown is paused, so a second press cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is stopped here rather
                // than left to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last time shown; pausing with 12400 ms left gives a new 12400
                // ms countdown.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Only continue stops the timer directly. Pause, back, forward and onPause
                        // only set flags, and the next tick (within 100 ms) cancels the timer. A
                        // cancelled timer never reaches onFinish, and timeRemaining keeps the last
                        // value shown.
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the pause still left on a 0 to 100 scale: with
                            // duration 20 the divisor is 200, so 15000 ms left gives 75.
                            int progreso = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }else{ cancel(); }
                    }
                    // A resumed countdown that ends loads M4 without the whistle, the spoken name
                    // or clearing the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //ejercicio4
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms over the
        // full pause.
        countDownTimer = new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }else{ cancel(); }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // pito defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return convertview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused stays as onPause left it, so the countdown waits
        // for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, including for DetailActCls, stops the countdown at its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; commit schedules the replacement of content_main rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view gets its own TTSManager and
        // releases it.
        ttsManager.shutDown();
    }

}
