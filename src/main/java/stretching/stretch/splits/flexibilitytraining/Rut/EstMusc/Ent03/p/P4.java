/*
 * Runs the rest countdown before the exercise held in EstMusc03.ejercicio04 and shows that
 * exercise's title, GIF and detail link. A timer counts down EstMusc03.timePause seconds and
 * updates a text timer and a progress bar on each tick. If it ends without interruption, it may
 * whistle and speak the exercise name, then replaces itself with M4. Pause, info and onPause set
 * isPaused, which makes the running timer cancel itself on its next tick and keeps timeRemaining,
 * and continuar starts a fresh timer from that value. The left and right arrows set isCanceled and
 * jump straight to M3 or M4.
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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M4;

/**
 * The click listeners and timer callbacks talk to each other only through the isPaused,
 * isCanceled, timeRemaining and countDownTimer fields.
 */
public class P4 extends Fragment {

    /**
     * Rest length in seconds, parsed from EstMusc03.timePause; it is also the base of the progress
     * percentage.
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
     * Set by pause, info and onPause; a running timer cancels itself on its next tick once this is
     * true, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow navigates away, so a timer that is still ticking neither updates the view
     * nor loads M4 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and continuar restarts from here; it stays 0
     * until the first tick runs, so a resume before then starts a zero-length countdown.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // ejercicio0Name is the previous exercise, spoken when the left arrow goes back to M3; the
        // other four describe the exercise this rest leads into.
        ejercicio0Name = EstMusc03.ejercicio03;
        ejercicioName = EstMusc03.ejercicio04;
        ejercicioDesc = EstMusc03.desc04;
        ejercicioGif = EstMusc03.gif04;
        ejercicioVideo = EstMusc03.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed here, leaving the GIF view empty while the
        // rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Highlights the ejer4 marker in red and sets its height to 100, a pixel value because
        // LayoutParams heights are in pixels.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies, so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here, and onPause firing when DetailActCls covers the screen, stops the
                // countdown until continuar is pressed.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(EstMusc03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn from the opposite end as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; a rest of 15 s gives 15000 ms.
        long durationEjer = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so speech stays on until the user turns it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the live timer cancels on its next tick
                // and its onFinish returns early instead of loading M4 over M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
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
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a tap while counting does not start a second timer.
                if (!isPaused) return;
                // Needed because the flags are cleared just below: an old timer that has not
                // ticked since the pause would otherwise see them false and keep running next to
                // the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; unlike the first timer, finishing this one loads M4
                // without the whistle, the spoken name or clearing the bar.
                CountDownTimer cTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Still scaled by the full duration, so the bar carries on from where
                            // it stopped; duration 20 with 9000 ms left gives 9000 / 200 = 45.
                            int progress = (int) ((millisUntilFinished) / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                };
                countDownTimer = cTimer.start();
            }
        });

        // First countdown, started as soon as the view is built, with the whole rest length and
        // ticks asked for every 100 ms.
        CountDownTimer cTimer = new CountDownTimer(durationEjer, 100) {
            public void onTick(long millisUntilFinished) {
                // With duration 10 and 7500 ms left, the text shows 7 (integer division) and the
                // progress is 7500 / 100 = 75.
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
                // Skipped after a pause or an arrow tap, so only an uninterrupted rest moves on by
                // itself.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        countDownTimer = cTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF when the fragment is visible again; the countdown stays stopped
        // until continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Marking paused here makes the timer stop itself whenever the screen is left, as when
        // DetailActCls opens.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    //cargar Fragmento
    public void loadFragment(Fragment fragment){
        // Swaps whatever is in content_main; commit() runs asynchronously, so this fragment's code
        // keeps running until the transaction executes.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView; each new view creates its own
        // instance.
        ttsManager.shutDown();
    }
}
