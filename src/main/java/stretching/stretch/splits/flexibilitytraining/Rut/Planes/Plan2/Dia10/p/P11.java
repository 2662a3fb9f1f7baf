/*
 * Shows the rest countdown that leads into exercise 11 of Dia10 and then replaces the content_main
 * container with M11. Exercise name, description, GIF and video are read from static fields of
 * Dia10 when the view is created, and a timer ticking every 100 ms starts at once. Pause, info,
 * the arrow buttons and onPause only set the shared isPaused and isCanceled flags. Each tick
 * checks those flags and cancels the timer, and each onFinish checks them before navigating.
 * Continuing starts a new timer from timeRemaining, the milliseconds a tick last stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds from Dia10.timePause, used both for the total time and for scaling
     * progress.
     */
    private int duration;
    private TTSManager ttsManager = null;


    private SharedPreferences sharedPref;

    /**
     * Polled by the timers on every tick. The handlers raise it to stop the countdown, and
     * continuar lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right arrows so that the abandoned timer stops and its onFinish
     * cannot load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick. It is still 0 if a pause lands before the first tick, which
     * makes the resumed timer 0 ms long.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continuar can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;


    /**
     * ejercicio0Name is the name of exercise 10, spoken when the left arrow returns to M10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio10;
        ejercicioName = Dia10.ejercicio11;
        ejercicioDesc = Dia10.desc11;
        ejercicioGif = Dia10.gif11;
        ejercicioVideo = Dia10.video11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is ignored, leaving the GIF view empty while the countdown
        // proceeds.
        InputStream inputStream = null;
        //Get Gif from assets
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = v.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height to 100 pixels, since layout-param sizes are in px.
        ejer.getLayoutParams().height = 100;

        // Captured by the info listener so it can pass this exercise's details as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Stops the countdown while the detail activity is in front, so continuar must be
                // pressed afterwards.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);

                startActivity(i);
            }
        });

        TextView preparate = v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia10.timePause does not parse as an int.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        textView = v.findViewById(R.id.timer);

        progressBar.setRotation(180f);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long, so a duration of 20 gives 20000 ms.
        long timePause = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // Speech is issued only when the "voz" preference is true, which is the default.
                if (sharedPref.getBoolean("voz", true) ){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick and skip
                // onFinish, leaving M10 as the only navigation.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });
        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed, which prevents two timers running
                // together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                CountDownTimer cronometer;
                isPaused = false;
                isCanceled = false;


                // Runs only for what was left, not for the full rest time.
                cronometer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to 0 to 100. With a duration of 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            progressBar.setProgress((int) (millisUntilFinished / ((duration) * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // Finishing after a resume goes directly to M11 with no whistle or spoken
                        // name.
                        loadFragment(new M11());


                    }


                }.start();
                countDownTimer = cronometer;
            }
        });

        CountDownTimer cronometer;

        cronometer = new CountDownTimer(timePause, 100) {
            public void onTick(long millisUntilFinished) {

                // Pausing never cancels the timer directly, so it cancels itself here once a flag
                // is set.
                if (isPaused || isCanceled){
                    cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / ((duration) * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if(sharedPref.getBoolean("pito", true) ){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the fragment is swapped.
                progressBar.setProgress(0);

                loadFragment(new M11());


            }


        }.start();
        countDownTimer = cronometer;
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown waits for continuar because onPause left
        // isPaused set.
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
        // Pauses the countdown whenever the fragment is paused.
        isPaused = true;
    }
    /**
     * Swaps content_main in the host activity to the given fragment. It relies on getActivity(),
     * so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView initialised.
        ttsManager.shutDown();
    }
}
