/*
 * Runs the rest countdown shown before exercise 12 of the Dia28 routine. It takes that exercise's
 * name, description, GIF asset and video from static fields of Dia28, and the rest length in
 * seconds from Dia28.timePause. A timer started in onCreateView updates the seconds text and
 * progress bar every 100 ms. The buttons and onPause set isPaused or isCanceled, and the next tick
 * then cancels the timer, while timeRemaining keeps the last ticked value so the continue button
 * can start a new timer from there. When the rest ends, or on the right button, M12 replaces this
 * fragment; the left button returns to M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0, so if continue is pressed
     * before any tick has stored a value, the new timer is given 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the latest timer; the continue handler cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Values are copied from Dia28's static data each time the view is created; ejercicio0Name
        // holds Dia28.ejercicio11, which is spoken when the left button returns to M11.
        ejercicio0Name = Dia28.ejercicio11;
        ejercicioName = Dia28.ejercicio12;
        ejercicioDesc = Dia28.desc12;
        ejercicioGif = Dia28.gif12;
        ejercicioVideo = Dia28.video12;

        //Get Context
        Context mContext = getContext();

        //TextView título
        TextView textTitulo = (TextView)view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        //GifImageView imageGif
        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The whole GIF is read into a byte array for GifImageView; if the asset cannot be
            // opened or read, the IOException is swallowed and setup continues with no animation.
            inputStream = mContext.getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        //ImageView imageE
        ImageView imageView = (ImageView)view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the icon's colours with colorRojo but keeps its alpha; the height of 100
        // is in pixels, because that is the unit LayoutParams uses.
        imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int p = 100;
        imageView.getLayoutParams().height = p;

        // Final copies so the anonymous click listener can capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Detalle ejercicio
        LinearLayout linearLayDet = (LinearLayout)view.findViewById(R.id.info);
        linearLayDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen pauses the countdown first: the next tick sees
                // isPaused and cancels the timer, so after returning the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detIntent = new Intent(getContext(), DetailActCls.class);

                detIntent.putExtra("titulo", titu);
                detIntent.putExtra("desc", des);
                detIntent.putExtra("gif", g);
                detIntent.putExtra("video", v);

                startActivity(detIntent);
            }
        });

        //Texto principal
        TextView textS = view.findViewById(R.id.textPausa);
        textS.setText(R.string.preparate);

        //Datos para contador
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds, or parseInt throws NumberFormatException.
        // It must also be above zero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView =(TextView) view.findViewById(R.id.timer);

        //Inicializar el TTSManager
        ttsManager = new TTSManager();
        // One speech helper per view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        //Contador
        long duration1 = duration *1000;

        //Pausa
        ImageView imageP = (ImageView)view.findViewById(R.id.pausa);
        imageP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only sets the flag; the running timer cancels itself on its next tick,
                // about 100 ms later at most, which leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //Izquierda
        ImageView imageL = (ImageView)view.findViewById(R.id.left);
        imageL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so a tick or onFinish from
                // the old timer cannot update this view or load M12.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        //Derecha
        ImageView imageR = (ImageView)view.findViewById(R.id.right);
        imageR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        //Continuar
        ImageView imageC = (ImageView)view.findViewById(R.id.continuar);
        imageC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the countdown is paused, so a second press cannot
                // start a parallel timer.
                if (!isPaused) return;
                // Cancelled explicitly in case the old timer has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This timer's onFinish only moves on to M12: unlike the first timer, it plays no
                // whistle, speaks nothing and does not reset the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same percentage formula as the first timer, still based on the full
                            // duration, so the bar resumes from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M12());

                    }

                }.start();

            }
        });

        //CountDownTimer
        countDownTimer = new CountDownTimer(duration1, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Seconds are floored, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress is the percentage left of the full rest: with duration 30, 30000 ms
                    // gives 30000 / 300 = 100, and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish() {
                // onFinish can still run after a pause or after leaving the screen, so the flags
                // are checked again to avoid moving on.
                if (isPaused || isCanceled) return;

                // "pito" also defaults to true; the whistle and the spoken name of exercise 12
                // announce the switch to M12.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays true after onPause, so the countdown
        // waits for the continue button.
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
        // Leaving the screen pauses the countdown in the same way as the pause button.
        isPaused = true;
    }

    //Fragment
    public void loadFragment(Fragment fragment) {

        // Needs the fragment to be attached, since getActivity() is used to reach the support
        // fragment manager; the given fragment replaces whatever fills content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created in onCreateView; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }

}
