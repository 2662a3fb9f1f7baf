/*
 * Runs the rest countdown shown before the eleventh exercise of Dia14. Exercise data comes from
 * static fields on Dia14, and the neighbouring screens are M10 and M11. onCreateView builds the
 * screen, starts a countdown of Dia14.timePause seconds ticking every 100 ms, and attaches the
 * pause, continue, previous, next and info handlers. These handlers and both timers communicate
 * only through isPaused, isCanceled and timeRemaining: a pause raises a flag that the live timer
 * notices on its next tick, and continue builds a new timer from the saved remainder. If nothing
 * interrupts the countdown, it optionally whistles and speaks, then shows M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M11;

public class P11 extends Fragment {

    /**
     * ejercicio0Name is the name of exercise 10, announced only when stepping back; the rest
     * describe exercise 11.
     */
    String ejercicioName,ejercicioDesc, ejercicioVideo,ejercicioGif,ejercicio0Name;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, left, right or onPause; only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away with left or right, so the old timer's onFinish cannot load a
     * fragment as well.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and used as the start value for continue; it is still 0 if the
     * user paused before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    public P11() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied at view creation; later edits to Dia14's static fields take effect only when the
        // view is recreated.
        ejercicio0Name = Dia14.ejercicio10;
        ejercicioName = Dia14.ejercicio11;
        ejercicioDesc = Dia14.desc11;
        ejercicioGif = Dia14.gif11;
        ejercicioVideo = Dia14.video11;

        final String titu;
        final String des;
        final String g;
        final String v;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The whole GIF asset is loaded as bytes before animating; any IOException is swallowed,
        // leaving an empty GIF view while the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Highlights position 11 in the exercise icon row in red; 100 is a pixel height, not dp.
        ImageView icon = (ImageView) view.findViewById(R.id.ejer11);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final locals captured by the info click listener below.
        titu = ejercicioName;
        des = ejercicioDesc ;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Behaves like a silent pause: the GIF stops and the timer halts on its next tick
                // until continue is pressed.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects Dia14.timePause to hold whole seconds; parseInt throws NumberFormatException on
        // anything else.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty from the other side as its value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic, e.g. 20 becomes 20000.
        long minuteLeft = duration*1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone stops the countdown: the timer's next tick sees it and cancels
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the fragment makes the running timer stop on
                // its next tick and keeps its onFinish from navigating.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());


            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to M11, the same target as the finished countdown, speaking this
                // exercise's name without the whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());


            }
        });

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // Cancelling first guarantees the field holds the only timer that still updates
                // the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last live tick's remaining time with the same tick handling as
                // the initial timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration*10 is one percent of the total in ms, so the value runs
                            // from 100 down to 0: with duration 20, 20000/200 = 100 at start and
                            // 5000/200 = 25 near the end.
                            int val = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(val);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }


                    }

                    // This finish path skips the whistle, the speech and the reset of the bar, and
                    // only loads M11.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M11());

                    }
                }.start();

            }
        });



        // The first countdown starts immediately when the view is created; the display truncates
        // to whole seconds while the bar moves every 100 ms.
        countDownTimer = new CountDownTimer(minuteLeft, 100) {


            public void onTick(long millisUntilFinished) {

                // Once paused or cancelled, a tick cancels the timer rather than updating, so the
                // text, bar and timeRemaining keep their last live values.
                if(!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int val = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(val);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }


            }

            // Rechecks the flags because a pause can come after the final tick; "pito" and "voz"
            // default to true, so the whistle and speech play unless turned off.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();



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

    /**
     * Going to the background pauses the countdown until continue is pressed; onStart only
     * restarts the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }


    /**
     * Replaces whatever fills content_main with the given fragment; getActivity() must be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the fragment
        FragmentTransaction ft = fm.beginTransaction();

        // replace the content container with the new Fragment
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Shuts down the TTS helper created in onCreateView, matching one init with one shutdown per
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
