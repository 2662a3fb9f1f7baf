/*
 * Runs the rest countdown before the ninth exercise of Dia02. It shows that exercise's name and
 * asset GIF in the shared pause layout, marks its slot in the exercise bar, and counts down
 * Dia02.timePause seconds on a label and a percentage progress bar. The timer field holds the
 * latest countdown: the continue button cancels it and starts a fresh one from timeRemaining,
 * while isPaused and isCanceled make a live timer stop itself on its next tick. Finishing, or
 * tapping the right arrow, replaces this fragment with M9; the left arrow returns to M8. Voice
 * cues depend on the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds from Dia02.timePause; used both to build the first timer's length and
     * as the progress divisor, so it must be positive.
     */
    private int duration;
    /**
     * True after pause, info, back, next or onPause; the continue button only acts while it is
     * set.
     */
    private boolean isPaused = false;
    /**
     * Set when navigating away so no remaining timer tick or finish acts on the replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and used as the length of the timer the continue button creates; 0
     * until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the first timer, then each timer started by the continue button, so the next resume
     * can cancel it.
     */
    private CountDownTimer timer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when going back to M8.
        ejercicio0Name = Dia02.ejercicio08;
        ejercicioName = Dia02.ejercicio09;
        ejercicioDesc = Dia02.desc09;
        ejercicioGif = Dia02.gif09;
        ejercicioVideo = Dia02.video09;

        TextView toolbar = view.findViewById(R.id.titulo);
        toolbar.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // A missing or unreadable asset leaves the GIF blank; the swallowed IOException does not
        // stop the screen from loading.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //Marcar el ejercicio actual en la barra de ejercicios
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        // The current slot is tinted red with SRC_IN and set 100 pixels tall to mark it.
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int i = 100;
        ejer9.getLayoutParams().height = i;

        // Final copies captured by the info listener.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details pauses the rest; the countdown halts on its next tick until
                // continue is tapped.
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes this throw NumberFormatException.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar run in the opposite direction to its normal one.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: timePause 30 gives 30 * 1000 = 30000 ms.
        long millisinfuture =  duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pausa
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues are on unless "voz" has been set to false.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Atras
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and its finish
                // does not load M9 over M8.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise's screen.
                loadFragment(new M8());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Siguiente
                isPaused = true;
                // Skips the rest of the countdown and moves to M9 now.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the countdown is running, which would otherwise restart it.
                if (!isPaused) return;
                //Contunuar
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Flags are cleared above, so the old timer would keep running; cancelling it here
                // leaves only the new one alive.
                if (timer != null) timer.cancel();
                // Continues from the last ticked time; if no tick has run yet timeRemaining is 0.
                timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(leftTimeInMilliseconds/1000));
                            // Percent left: with duration 30, 12000 ms / (30 * 10) = 40.
                            long l = leftTimeInMilliseconds/(duration*10);
                            int i = (int)l;
                            progressBar.setProgress(i);
                            timeRemaining = leftTimeInMilliseconds;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Another pause or leaving the screen suppresses the move to M9.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                timer.start();
            }
        });

        // First countdown, started as soon as the view is built.
        timer = new CountDownTimer(millisinfuture, 100) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // Stopping on a flag instead of finishing lets the continue button resume from
                // timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                    // duration * 10 is one percent of the rest in milliseconds, so the result runs
                    // from 100 down to 0.
                    long porcentaje = leftTimeInMilliseconds / (duration * 10);
                    int porcentajeI = (int) porcentaje;
                    progressBar.setProgress(porcentajeI);
                    timeRemaining = leftTimeInMilliseconds;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle ("pito", default true) and the spoken exercise name announce the end of
                // the rest.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays halted until continue.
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
        // Going to the background pauses the countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Requires the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine started in onCreateView.
        ttsManager.shutDown();
    }

}
