/*
 * Shows a get-ready countdown for the exercise described by Dia13's 08 fields (name, description,
 * gif, video), then replaces itself with M8 when the time runs out. onCreateView wires every
 * control and starts the first timer, which counts down Dia13.timePause seconds and updates a text
 * label and a progress bar every 100 ms. The listeners and the timer callbacks share isPaused,
 * isCanceled and timeRemaining: pausing makes the next tick cancel the timer, and continuing
 * builds a new timer from the last recorded remaining time. Navigation buttons set both flags
 * before swapping fragments, so a timer still running cannot navigate a second time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ImageView pause, continuar, ejercicio;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private CountDownTimer cTimer;
    private int duration;
    /**
     * While either flag is set, the next onTick cancels the timer and onFinish returns without
     * navigating; only the continuar listener clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick; the resume timer starts from this value, so
     * it stays 0 if the user pauses before the first tick is recorded.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Name spoken when the left button leads to M7; it is read from the preceding exercise's
     * field, ejercicio07.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read from Dia13's static fields once, when the view is created.
        ejercicio0Name = Dia13.ejercicio07;
        ejercicioName = Dia13.ejercicio08;
        ejercicioDesc = Dia13.desc08;
        ejercicioGif = Dia13.gif08;
        ejercicioVideo = Dia13.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is swallowed and the view simply
        // shows no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is 100 px whatever the screen density.
        ejercicio.getLayoutParams().height = 100;

        // ir a la informacion del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The listener captures the final copies made above and sends them to DetailActCls under
        // the keys titulo, desc, gif and video. It only sets isPaused, so the countdown stops at
        // its next tick and needs continuar to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView pre = view.findViewById(R.id.textPausa);
        pre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //recuperar el parametro de tiempo
        // Dia13.timePause must be a decimal integer of seconds, or parseInt throws
        // NumberFormatException. It must also be above zero, because every tick divides by
        // duration * 10.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its shrinking fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTSManager lives for this view and is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening to long, so a duration above 2,147,483
        // seconds would overflow.
        long time = duration * 1000;

        //fragmento de pausa
        pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled here; its next onTick sees the flag and
                // cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //fragmento de ejercicios
        ImageView ejer = view.findViewById(R.id.left);
        ejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes any pending finish callback return, so the old
                // timer cannot replace the new fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        //fragmento de ejercicios
        ImageView lista = view.findViewById(R.id.right);
        lista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        //fragmento de continuar ejercicio
        continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused; the old timer is cancelled so two timers never update
                // the views at once.
                if (!isPaused) return;
                if (cTimer != null) cTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Unlike the first timer, this resumed one plays no whistle and speaks nothing
                // when it finishes; it only loads M8.
                cTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeR) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeR / 1000));
                            // The value runs from 100 down to 0: with duration 30 the timer starts
                            // at 30000 ms, and at 15000 ms the progress is 15000 / 300 = 50.
                            int progress = (int) (timeR / (duration * 10));
                            // animar el progressbar
                            progressBar.setProgress(progress);
                            timeRemaining = timeR;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                };
                cTimer.start();
            }

        });

        // The first countdown starts as soon as the view is built, at the full duration of time
        // milliseconds with ticks every 100 ms.
        cTimer = new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // animar el progressbar
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or navigated-away fragment must not advance, so the finish is ignored
                // and only continuar can restart the countdown.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences default to true, so the whistle and speech play
                // unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible, even if the countdown is
        // still paused.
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
        // Leaving the screen counts as a pause, so on return the countdown waits for continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the manager; the new
        // fragment replaces whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shut down here because ttsManager is created in onCreateView, so each recreated view
        // gets its own instance.
        ttsManager.shutDown();
    }
}
