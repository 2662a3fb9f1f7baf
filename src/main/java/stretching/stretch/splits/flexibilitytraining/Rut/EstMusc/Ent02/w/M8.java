/*
 * Runs one timed stretch of a workout. It shows the eighth exercise's title and looping GIF, taken
 * from EstMusc02's static fields, and counts down EstMusc02.timeSerie seconds. When the countdown
 * ends, or the right arrow is tapped, it replaces itself with P9. Pause, info, the left arrow and
 * onPause only raise isPaused; the running timer sees the flag on its next 100 ms tick, cancels
 * itself and keeps the time left in timeRemaining, so continue can build a fresh timer from it.
 * Spoken cues go through a TTSManager created in onCreateView and shut down in onDestroyView, and
 * play only when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.p.P9;

public class M8 extends Fragment {


    /**
     * Copied from EstMusc02 each time onCreateView runs. The first four describe this exercise and
     * are forwarded to DetailActCls; ejercicioNext is only spoken when the set ends.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;


    /**
     * Read by every tick and finish callback. isPaused halts the countdown and lets continue act;
     * isCanceled marks that the screen is being left, so late callbacks do nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Milliseconds left as of the last unpaused tick, and the starting point for a resumed timer;
     * it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Set length in whole seconds, used for the start time and as the divisor when computing
     * progress.
     */
    private int duration;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


       ejercicio = EstMusc02.ejercicio08;
        desc = EstMusc02.desc08;
        gif = EstMusc02.gif08;
        video = EstMusc02.video08;
        ejercicioNext = EstMusc02.ejercicio09;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset named by gif can't be opened, the IOException is swallowed: the GIF stays
        // blank while the timer and buttons still work.
        byte[] imageBytes = new byte[0];
        try{
            imageBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();
        }catch (IOException IOE){
        }

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Swaps the layout's ejer8 icon to ic_tool_8 and sets its height to 100 pixels through its
        // existing LayoutParams.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        params.height = 100;
        ViewGroup.LayoutParams p = ejer8.getLayoutParams();
        p.height = 100;


        LinearLayout info = view.findViewById(R.id.info);

        // Opening the details screen pauses the set like the pause button does, so the user must
        // tap continue after coming back.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie isn't a plain integer string,
        // which aborts building the view.
        duration = Integer.parseInt(EstMusc02.timeSerie);

        ImageView cerrar = view.findViewById(R.id.continuar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the timer is running. The old timer is cancelled explicitly
                // because a pause and resume inside one 100 ms tick would otherwise leave it
                // running beside the new one once isPaused is false again.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The old timer is cancelled above, so a new one starts from the saved
                // remainder.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false & isCanceled == false) {
                            // Whole seconds, floored, so the label reads 0 during the last 999 ms.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the set still left: with duration 30 and 15000 ms
                            // remaining, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();

                        }
                    }
                    @Override
                    public void onFinish() {
                        // Only a countdown that ran out without a pause or exit moves on to the
                        // next screen.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is spoken after the new timer starts; a missing "voz" preference
                // counts as on.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left arrow only pauses here, exactly like the pause button; it does not navigate.
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so a tick or finish still
                // pending on the old timer cancels instead of advancing a second time. The
                // announcement matches the natural end of the set, but no whistle plays.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P9());

            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the other side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        // The first countdown starts as soon as the view is built. Its tick and finish logic
        // matches the resumed timer in the continue handler.
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == false & isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();

                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible, even while isPaused is set; the
        // countdown stays halted until continue is tapped.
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
        // Leaving the screen counts as a pause, so the timer stops at its next tick and waits for
        // continue.
        isPaused = true;
    }


    /**
     * Reached only from an uninterrupted timer. It empties the bar, whistles if "pito" is on,
     * announces the next exercise if "voz" is on, then shows P9.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P9());

    }


    /**
     * Replaces whatever fills content_main in the host activity. getActivity() must be non-null,
     * so the fragment has to be attached, and commit schedules the change asynchronously.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }

}
