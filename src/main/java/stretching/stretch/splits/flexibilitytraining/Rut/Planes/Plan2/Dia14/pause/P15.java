/*
 * Runs the rest countdown shown before the exercise held in Dia14's "15" fields. It shows that
 * exercise's title and its asset GIF, counts Dia14.timePause seconds down on a label and a
 * progress bar, then replaces itself with M15 in the host's content_main container. Buttons pause
 * and resume the count, return to M14 or skip ahead to M15, or open DetailActCls with the
 * exercise's title, description, GIF and video. The listeners and timers share isPaused,
 * isCanceled and timeRemaining: a set flag makes the running timer cancel itself on its next tick,
 * and resuming starts a new timer from the last stored remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.pause;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioDesc, ejercicioGif, ejercicioName, ejercicio0Name, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView  textView;
    private int duration;
    /**
     * Either flag halts the running timer at its next tick and blocks its onFinish; the arrow
     * buttons set isCanceled and continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue resumes the count from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,  container, false);

        //NAME & SOUND
        ejercicio0Name = Dia14.ejercicio14;
        // ejercicio0Name is spoken when stepping back to M14, ejercicioName when going on to M15.
        ejercicioName = Dia14.ejercicio15 ;

        ejercicioDesc = Dia14.desc15;
        ejercicioGif = Dia14.gif15;
        ejercicioVideo = Dia14.video15;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // The asset named by the GIF path is read fully into bytes; an IOException from
            // opening it is caught, leaving the view without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Get a reference to the ImageView in the layout.
        ImageView ejer_image = view.findViewById(R.id.ejer15);

        // Set the image of the ImageView to the desired drawable.
        ejer_image.setImageResource(R.drawable.ic_ejercicios);
        ejer_image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the view's current layout params.
        ejer_image.getLayoutParams().height = 100;


        // Final copies for the anonymous listener to capture the current values.
        final String titulo_pasar = ejercicioName;
        final String desc_pasar = ejercicioDesc;
        final String gif_pasar = ejercicioGif;
        final String video_pasar = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag halts the countdown at its next tick, so after returning from the
                // detail screen only the GIF restarts (in onStart) and the count waits for
                // continue.
                isPaused = true;
                // Crear un Intent para iniciar la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_pasar);
                intent.putExtra("desc", desc_pasar);
                intent.putExtra("gif", gif_pasar);
                intent.putExtra("video", video_pasar);
                // Iniciar la actividad
                startActivity(intent);
            }
        });


        //TIMER
        TextView prepara = view.findViewById(R.id.textPausa); //Preparate
        prepara.setText(R.string.preparate);

        //PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timePause must be a whole number of seconds as text, or Integer.parseInt throws
        // NumberFormatException.
        duration =  Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill from its other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Seconds to milliseconds, so 45 becomes 45000.
        long total = duration * 1000;  //conversión a mlsg


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the value from the last active tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TEXTO EJERCICIO0
                isPaused = true;
                // With both flags set, the running timer cancels on its next tick and its onFinish
                // returns early, so it cannot replace the fragment loaded here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ej0 = ejercicio0Name;
                    ttsManager.initQueue(ej0);
                }
                loadFragment(new M14()); //EJERCICIO0
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15()); //EJERCICIO1
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so a running countdown is never joined by a second timer.
                if (!isPaused) return;
                // Cancels the old timer before the field points at the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                //TEXTO
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from timeRemaining; when it ends it loads M15 directly, without the
                // whistle or spoken name that the first timer's onFinish gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisRemaining / 1000);
                            // Remaining milliseconds over ten times the duration, which runs from
                            // 100 down toward 0, as in the first timer.
                            int progress = (int) (millisRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisRemaining;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15()); //EJERCICIO1
                    }
                }.start();
            }
        });

        // The initial countdown starts right away in onCreateView, with 100 as its tick interval.
        countDownTimer = new CountDownTimer(total, 100) {
            public void onTick(long millisRemaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisRemaining / 1000);
                    // With duration 45, a tick with 22600 ms left shows "22" and sets progress
                    // 22600 / 450 = 50; the first value is 45000 / 450 = 100.
                    int progress = (int) (millisRemaining / (duration * 10));
                    progressBar.setProgress( progress);
                    timeRemaining = millisRemaining;
                } else {
                    cancel();
                }
            }
            // Returns at once if paused or cancelled; otherwise it whistles when "pito" is on
            // (default true), speaks the next name when "voz" is on, empties the bar and loads
            // M15.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15()); //EJERCICIO1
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
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the next tick cancels the timer and only
        // continue restarts it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The manager comes from getActivity(), so the fragment must be attached; commit schedules
        // the swap rather than running it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction  transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created and initialised in onCreateView.
        ttsManager.shutDown();
    }

}
