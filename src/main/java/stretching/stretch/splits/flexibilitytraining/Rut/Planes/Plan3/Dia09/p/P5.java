/*
 * Runs the rest countdown that leads into the fifth exercise of this day, then hands over to that
 * exercise. onCreateView takes the exercise texts and the rest length from static fields of Dia09,
 * builds the screen and starts a countdown that ticks every 100 ms and feeds a seconds label and a
 * progress bar. When the countdown ends, it whistles, speaks the exercise name and replaces itself
 * with M5. The isPaused and isCanceled flags link the buttons and onPause to the timers: a pause
 * lets the running timer cancel itself, Continuar restarts from timeRemaining, and the arrows load
 * M4 or M5. The TTS manager lives from onCreateView until onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name is the name of the exercise before this rest and is only spoken by the back
     * arrow; the remaining fields belong to the upcoming exercise.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Both flags are only checked on timer ticks and in onFinish, so setting either stops the
     * countdown within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while unpaused, so it keeps the point where the countdown
     * stopped; Continuar's timer starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Keeps a handle on the active timer, so Continuar can cancel it before a new one takes over
     * the same views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entries 04 and 05 sit on either side of this rest, in line with the M4 and M5 targets
        // used below.
        ejercicio0Name = Dia09.ejercicio04;
        ejercicioName = Dia09.ejercicio05;
        ejercicioDesc = Dia09.desc05;
        ejercicioGif = Dia09.gif05;
        ejercicioVideo = Dia09.video05;

        final TextView tituloAc = (TextView) view.findViewById(R.id.titulo);
        tituloAc.setText(ejercicioName);

        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed by the empty catch; the screen still works,
        // just without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        //icono del ejercicio actual
        ImageView ejerImg = (ImageView) view.findViewById(R.id.ejer5);
        // Highlights the fifth icon in red at 100 pixels high to show the exercise that follows
        // this rest.
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImg.getLayoutParams();
        params.height = 100;

        // Final locals so the listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info_ = (LinearLayout) view.findViewById(R.id.info);
        info_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown; it only resumes through
                // Continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //fin gif

        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //progress bar
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink from the other side as time runs down.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 45 gives 45000 ms.
        long timer = duration * 1000;


        //Pausa
        ImageView Pausa = (ImageView) view.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //pausar el ejercicio
                isPaused = true;

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the "voz" preference is true, its default; the same check
                    // guards every prompt here.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Boton de ir al ejercicio anterior
        ImageView AnteriorEjerc = (ImageView) view.findViewById(R.id.left);
        AnteriorEjerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar el ejercicio
                isPaused = true;
                // Both flags are set, so any callback still pending from the timer does nothing
                // after M4 replaces this fragment.
                isCanceled = true;

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        //Boton de ir al siguiente ejercicio
        ImageView SiguienteEjerc = (ImageView) view.findViewById(R.id.right);
        SiguienteEjerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar el ejercicio
                isPaused = true;
                isCanceled = true;

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        //Boton de Continuar ejercicio
        ImageView Continuar = (ImageView) view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown runs does nothing, which keeps a single timer active.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                //continuar con el ejercicio
                isPaused = false;
                isCanceled = false;


                // This resumed timer finishes by loading M5 alone, skipping the whistle, the voice
                // prompt and the progress reset done by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false && isCanceled == false) {
                            // Seconds are floored: 44900 ms left shows 44.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 gives a percentage: with duration 45,
                            // 22500 ms left is 22500 / 450 = 50.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Callbacks that arrive after a pause or a cancel are dropped, so no
                        // unwanted navigation happens.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });
        //fin

        countDownTimer = new CountDownTimer(timer, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;

                } else{
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference was set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to zero by hand, since the final tick can leave the bar slightly filled.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment becomes visible again, while the countdown stays
        // paused until Continuar.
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
        // Any departure from the screen, such as the detail activity, leaves the countdown paused.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into R.id.content_main. It needs getActivity() to be non-null, so
     * it is only valid while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager that onCreateView created; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }

}
