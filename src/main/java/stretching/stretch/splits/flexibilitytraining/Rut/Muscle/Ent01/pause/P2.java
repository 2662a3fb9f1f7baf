/*
 * Runs the rest countdown between the first and second exercises of the M01Act routine. It reads
 * the second exercise's name, text, GIF and video, plus the first exercise's name, from static
 * fields on M01Act, plays the GIF from assets, and ticks a timer every 100 ms for M01Act.timePause
 * seconds. When the timer ends it whistles, speaks the next name and swaps itself for M2 in
 * content_main. Pause, info and onPause only set isPaused. Continue restarts a timer from
 * timeRemaining, and left and right set both flags and jump to M1 or M2. Whistle and voice follow
 * the "pito" and "voz" preferences, which default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.pause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.M01Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise and are passed to DetailActCls.
     */
    String ejercicioDesc, ejercicio0Name,  ejercicioName, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from M01Act.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Only continue cancels a timer from outside. Each tick reads these flags and the timer cancels
     * itself once either is set, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set. Continue starts its new
     * timer from this value, so a pause made before the first tick resumes with 0.
     */
    private long timeRemaining = 0;
    /**
     * The timer running or last started; continue cancels it before replacing it, so two timers do
     * not write to the same views.
     */
    private CountDownTimer countDownTimer;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here, so these hold whatever M01Act contains when the view is built.
        ejercicio0Name = M01Act.ejercicio01;
        ejercicioName = M01Act.ejercicio02;
        ejercicioDesc =M01Act.desc02 ;
        ejercicioGif =M01Act.gif02 ;
        ejercicioVideo =M01Act.video02 ;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        byte[] gifBytes;
        try {
            // The GIF path names an asset. If it cannot be opened, the IOException is swallowed
            // and the screen stays still while the timer runs.
            gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // nothing
        }

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Tints the second routine icon red and sets its height to 100 px, marking which exercise
        // is next.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown at its next tick; coming back
                // does not resume it, so the user must press continue.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView tipotiempo =  view.findViewById(R.id.textPausa);
        tipotiempo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(M01Act.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn mirrored, so its shrinking value drains from the
        // opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);


        // Init TTS
        ttsManager = new TTSManager();
        // Each built view gets its own TTSManager, released in onDestroyView.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "15" gives 15000.
        long millisTime = duration *1000;

        //PAUSA
        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last value shown.
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                // isCanceled is set as well, so the old timer's onFinish returns early and cannot
                // load a second fragment after this navigation.
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the first exercise after announcing its name.
                M1 m1Fragment= new M1();
                loadFragment(m1Fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause and opens the second exercise at once.
                M2 m2Fragment= new M2();
                loadFragment(m2Fragment);
            }
        });

        //CONTINUAR
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the timer runs, so repeated taps cannot start extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;


                // A fresh timer from the saved remainder; the earlier one is cancelled
                // above. When it finishes it goes straight to M2, without the whistle
                // or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause: with duration 10
                            // the divisor is 100, so 7500 ms left gives 75.
                            int prog = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(prog);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M2 m2Fragment= new M2();
                        loadFragment(m2Fragment);
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and covers the full duration in 100
        // ms ticks.
        countDownTimer = new CountDownTimer(millisTime, 100) { //0.1 sec

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 4900 ms left shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int prog = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(prog);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                // A stop requested during the last interval keeps the finished timer from
                // navigating.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero, since the last tick may leave a small value such as 1 for
                // 100 ms left.
                progressBar.setProgress(0);
                M2 m2Fragment= new M2();
                loadFragment(m2Fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is shown again; the countdown stays halted until
        // continue, because onPause set isPaused.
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
        // Leaving the screen, for DetailActCls or another app, halts the countdown through the
        // flag rather than by cancelling the timer.
        isPaused=true;
    }


    /**
     * Replaces this fragment with the given one in the activity's content_main container. It must
     * run while attached, since getActivity is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
            FragmentTransaction fragmentTransaction =
                    (getActivity()).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
