/*
 * Shows a countdown of Dia24.timePause seconds before exercise 16 of Dia24 is loaded, with that
 * exercise's looping GIF, its title and an info panel, then replaces itself in content_main with
 * M15. onCreateView copies the exercise fields from Dia24, starts a CountDownTimer that ticks
 * every 100 ms, and wires buttons that share the isPaused and isCanceled flags with that timer.
 * Pausing only sets a flag: the timer cancels itself on its next tick and keeps its remaining time
 * in timeRemaining, and continuar starts a new timer from that value. The left and right buttons
 * set both flags and load M14 or M15 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.M15;

public class P15 extends Fragment {
    /**
     * Filled from Dia24 statics in onCreateView; ejercicio0Name holds Dia24.ejercicio14 and is
     * spoken by the left button, which loads M14.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Countdown length in whole seconds, parsed from Dia24.timePause; it also scales the progress
     * value on every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only continuar stops a timer from outside its callbacks. Setting either flag makes the
     * running timer cancel itself on its next tick, within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded while the countdown ran. Continuar starts its new timer
     * from this value, so a resume loses at most about one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently, so continuar can cancel it before it starts a
     * replacement.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia24.ejercicio14;
        ejercicioName = Dia24.ejercicio15;
        ejercicioDesc = Dia24.desc15;
        ejercicioGif = Dia24.gif15;
        ejercicioVideo = Dia24.video15;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // load from assets
        try {
            // If the asset cannot be opened or read, the IOException is swallowed, the GIF stays
            // blank and the rest of the screen is still set up.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejerImage = view.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are raw pixels, so this is 100 px whatever the screen density.
        ejerImage.getLayoutParams().height = 100;
        // Final locals are needed so the anonymous info listener can send these values with the
        // Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while DetailActCls is open. Coming back
                // does not resume it, because onStart restarts only the GIF, so the user must
                // press continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number, and view
        // creation then fails.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int before widening to long; for example, 20 s becomes
        // 20000 ms.
        long miliSeg = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag. The timer cancels itself on its next tick, and timeRemaining
                // keeps the point to resume from.
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference has been saved
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the timer on its next tick and makes onFinish return
                // early, so a late finish cannot load another fragment after this one has been
                // replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });
        ImageView next = (ImageView)view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });
        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it during a running countdown neither
                // restarts nor duplicates a timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer's ticks update the screen. The old timer
                // was cancelled just above, or had already cancelled itself.
                isCanceled = false;

                //New duration
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share out of 100: with duration 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returns early when paused or cancelled, so a stopped or abandoned timer
                        // never navigates.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        //Counter
        CountDownTimer timer = new CountDownTimer(miliSeg, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The same scaling as the resumed timer: millis / (duration × 10), which goes
                    // from 100 at the start down toward 0.
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Skipping here leaves navigation to the buttons once the countdown has been
                // paused or left.
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless it has been switched off.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to exactly 0, since the last tick can leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        // Stored so that a later continuar can cancel this first timer.
        activeTimer = timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        // Stops the countdown on its next tick when the screen loses focus. It does not resume by
        // itself; only continuar starts it again.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the content of content_main removes this fragment, and that in turn triggers
        // onDestroyView.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager set up in onCreateView once the view is gone.
        ttsManager.shutDown();
    }
}
