/*
 * Runs the rest countdown before the exercise held in EstMusc03.ejercicio05, showing its title,
 * GIF and a link to its details. A timer counts EstMusc03.timePause seconds down, updating a text
 * timer and progress bar on each tick, and on an uninterrupted end may whistle and speak the
 * exercise name before loading M5. Pause, info and onPause set isPaused; the running timer then
 * cancels itself on its next tick and keeps timeRemaining, from which continuar starts a new
 * timer. The left arrow returns to M4 and the right arrow skips to M5, both setting isCanceled
 * first.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.EstMusc03;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M5;

/**
 * Its listeners and timer callbacks share state only through the isPaused, isCanceled,
 * timeRemaining and countDownTimer fields.
 */
public class P5 extends Fragment {

    /**
     * Rest length in seconds from EstMusc03.timePause; it is also the divisor base for the
     * progress percentage.
     */
    private int duration; //Segundos
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info or onPause; the timer stops itself on its next tick, and continuar
     * does nothing while this is false.
     */
    private boolean isPaused = false;
    /**
     * Set by either arrow, so a timer still alive after navigation neither touches the view nor
     * loads M5 again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored on each unpaused tick, used as the start of a resumed
     * countdown; it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Last started timer, so continuar can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // ejercicio0Name holds the previous exercise, spoken when going back to M4; the rest
        // describe the exercise that follows this rest.
        ejercicio0Name = EstMusc03.ejercicio04;
        ejercicioName = EstMusc03.ejercicio05;
        ejercicioDesc = EstMusc03.desc05;
        ejercicioGif = EstMusc03.gif05;
        ejercicioVideo = EstMusc03.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException from the asset is swallowed, leaving the GIF view blank but the countdown
        // still running.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Marks ejer5 in red and sets its height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Together with onPause, which runs when DetailActCls opens over this screen, this
                // halts the countdown until continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textP = view.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause parses as an int.
        duration = Integer.parseInt(EstMusc03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int, then widened; 30 s becomes 30000 ms.
        long durationEjer = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so speech is on unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first makes the running timer cancel on its next tick and
                // skip its onFinish, so M5 is not loaded over M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while counting, so there is at most one live timer.
                if (!isPaused) return;
                // Required because the flags are reset next: an old timer that has not ticked
                // since the pause would otherwise find them false and keep running beside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining; its onFinish goes to M5 without the whistle, the
                // spoken name or clearing the bar.
                CountDownTimer cTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Scaled by the full duration, so the bar resumes at the same level;
                            // duration 20 with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) ((millisUntilFinished) / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                countDownTimer = cTimer.start();
            }
        });

        // Initial countdown for the full rest, started while the view is built, with ticks asked
        // for every 100 ms.
        CountDownTimer cTimer = new CountDownTimer(durationEjer, 100) {
            public void onTick(long millisUntilFinished) {
                // With duration 10 and 3200 ms left, the text reads 3 and the progress is 3200 /
                // 100 = 32.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje restante (0-100) del tiempo total
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // Returns after a pause or an arrow tap, so only an uninterrupted rest moves on
                // automatically.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer = cTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; the countdown resumes only through continuar.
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
        // Setting isPaused here stops the timer whenever another activity or the home screen hides
        // this fragment.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    //cargar Fragmento
    public void loadFragment(Fragment fragment){
        // Replaces the content of content_main; commit() is asynchronous, so this fragment keeps
        // running briefly afterwards.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager built in onCreateView; every new view builds its own.
        ttsManager.shutDown();
    }
}
