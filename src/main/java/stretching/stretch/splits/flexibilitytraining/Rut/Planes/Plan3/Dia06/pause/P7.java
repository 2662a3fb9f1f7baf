/*
 * Shows a timed rest before one exercise. It pulls that exercise's name, description, GIF and
 * video from static fields of Dia06, animates the GIF from assets, and counts down Dia06.timePause
 * seconds on a text label and a progress bar. The button listeners, the lifecycle callbacks and
 * the timer callbacks share isPaused, isCanceled, timeRemaining and countDownTimer. Listeners only
 * flip flags, and the running timer stops itself at its next tick once a flag is set. An
 * undisturbed countdown may whistle and speak, then replaces the main container with M7; the arrow
 * buttons jump to M6 or M7 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken on going back; the remaining four
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * The pause, info and arrow buttons and onPause set this, and only the continue button clears
     * it; each timer tick checks it.
     */
    private boolean isPaused = false;
    /**
     * The arrow buttons set this so a timer outliving navigation neither touches the view nor
     * loads a fragment at its end.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last unpaused tick; a resumed timer starts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Définition des infos

        ejercicio0Name = Dia06.ejercicio06;
        ejercicioName = Dia06.ejercicio07;
        ejercicioDesc = Dia06.desc07;
        ejercicioGif = Dia06.gif07;
        ejercicioVideo = Dia06.video07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // An asset that cannot be opened has its IOException ignored, and the view then shows
            // no animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The params change before the view is attached, so the 100 pixel height applies from the
        // first layout pass.
        ejerImage.getLayoutParams().height = 100;

        // Final copies for the info listener below, which sends them as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ejer = view.findViewById(R.id.info);
        ejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and pauses the countdown before showing details; the continue
                // button is needed afterward to resume.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // timePause must be a whole number of seconds, or parseInt throws NumberFormatException;
        // the progress math below also divides by it.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty in the reverse direction as progress drops
        // from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS - inicialização
        ttsManager = new TTSManager();
        // Each created view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager.init(this.getContext());


        //Timer da pausa
        final long total = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer cancels itself at its next tick, within
                // roughly 100 ms, so timeRemaining keeps the last unpaused reading.
                isPaused = true;

                // Voice prompts follow the "voz" preference, which counts as on when it is unset.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the current timer's ticks stop and its onFinish returns, so
                // it cannot load M7 after this jump.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Going back speaks the previous exercise's name before loading M6.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skipping ahead speaks the next exercise's name and loads M7 without waiting
                    // for the countdown.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });


        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue while the countdown runs cannot
                // spawn another timer.
                if (!isPaused) return;
                // The previous timer may not have reached the tick that cancels it; cancelling it
                // here keeps two timers from updating timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining at the same 100 ms tick; this timer's onFinish skips
                // the whistle, the speech and the reset of the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: millis / (duration*10) is millis*100 /
                            // (duration*1000). For a 20 s pause with 5000 ms left, 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining =  millisUntilFinished;
                        }
                        else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // Started while the view is being created, so counting begins immediately.
        countDownTimer = new CountDownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Integer division truncates, so 2999 ms left displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining =  millisUntilFinished;
                }
                else{
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                    // A paused or canceled timer stops here, so it produces no sound and no
                    // navigation.
                    if (isPaused || isCanceled) return;
                    // The whistle follows the "pito" preference, which counts as on when it is
                    // unset.
                    if (sharedPref.getBoolean("pito", true)){
                        SoundPool.playWhistle(getContext());
                    }

                    if (sharedPref.getBoolean("voz", true)){
                        ttsManager.initQueue(ejercicioName);
                    }

                    progressBar.setProgress(0);
                    // Advances to M7, the same target as the right arrow.
                    loadFragment(new M7());
                }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays as it was, so a paused countdown still waits
        // for the continue button.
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
        // Going to the background pauses the countdown, which halts at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // replaces the main content with the given fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps whatever occupies content_main; commit queues the transaction instead of running
        // it immediately.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine made in onCreateView for this view.
        ttsManager.shutDown();
    }

}
