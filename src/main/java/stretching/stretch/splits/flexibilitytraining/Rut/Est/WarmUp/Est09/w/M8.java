/*
 * Runs one timed exercise step of a warm-up. It takes the step's name, description, GIF asset and
 * video, plus the next step's name, from static fields of WaEnt09, plays the GIF, and counts down
 * WaEnt09.timeSerie seconds on a label and a progress bar. The timers, the buttons, the info panel
 * and onPause coordinate through isPaused, isCanceled and timeRemaining: raising a flag makes the
 * next tick cancel its own timer, and continue starts a new timer from the stored remainder. When
 * the count runs out, or the right button is pressed, it may announce the next step and then
 * replaces itself with a new P9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.WaEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est09.p.P9;

public class M8 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    /**
     * Appended to the R.string.pausa text in the announcement made when the step ends or is
     * skipped.
     */
    String ejercicioNext;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Step length in whole seconds, taken from WaEnt09.timeSerie. It sets the first timer's start
     * value and is also the divisor that scales remaining time to progress.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, left, right, info and onPause. Ticks check it and cancel their own timer,
     * so a pause takes effect on the next tick; continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the right button, so a timer still alive after the fragment is replaced
     * neither updates the views nor loads P9 a second time from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; continue resumes from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt09.ejercicio08;
        desc = WaEnt09.desc08;
        gif = WaEnt09.gif08;
        video = WaEnt09.video08;
        ejercicioNext = WaEnt09.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded from app assets by file name. On IOException no animation is shown,
        // but setup goes on and the countdown still starts.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView icono = view.findViewById(R.id.ejer8);
        icono.setImageResource(R.drawable.ic_tool_8);

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.getLayoutParams().height = 100;
        ejer8.getLayoutParams().height = 100;

        LinearLayout linearinfo = view.findViewById(R.id.info);
        // Stopping the GIF and raising isPaused before opening DetailActCls makes the countdown
        // cancel on its next tick while the detail screen is shown; the user resumes with
        // continue.
        linearinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                isPaused =true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, which aborts
        // creating the view.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Ignoring continue while the count runs keeps a second timer from being stacked
                // on the live one.
                if (!isPaused) return;
                // A paused timer may not yet have ticked to cancel itself, so it is cancelled here
                // before its replacement starts.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining: a pause with 12340 ms left restarts at 12340 ms, not
                // at the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps remaining time onto 0 to 100. With duration 30 the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50; the label's
                            // integer division shows 14950 ms as "14".
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                activeTimer = countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }});

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Pause and left do the same thing here: they stop the GIF, announce
                // R.string.sn_pause unless "voz" is false, and raise isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause)); }

                isPaused =true;
            }});

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause)); }

                isPaused =true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so the live timer cancels
                // at its next tick instead of finishing the step again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext); }

                loadFragment(new P9());

            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First timer, over the full step: a duration of 30 gives 30000 ms, with 100 as the second
        // argument.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        activeTimer = countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF. Because onPause raised isPaused, the count stays stopped
        // after the fragment returns to the foreground until continue is pressed.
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
     * Ends the step: clears the bar, plays the whistle unless "pito" is false, and announces
     * R.string.pausa plus the next step's name unless "voz" is false, then loads P9. Both
     * preferences default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext); }

        loadFragment(new P9());
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity. commit schedules the change
     * rather than applying it at once, and getActivity() is non-null only while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
