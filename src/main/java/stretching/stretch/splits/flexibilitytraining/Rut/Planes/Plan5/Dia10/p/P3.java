/*
 * Shows the rest countdown that comes before an exercise, using the 03 entries read from static
 * fields on Dia10: it plays that exercise's GIF from assets and counts down Dia10.timePause
 * seconds on a text view and a rotated progress bar. The click handlers and the timer callbacks
 * share the isPaused and isCanceled flags. Handlers only set the flags, and a running timer
 * cancels itself on its next tick once either is true. If the countdown ends undisturbed, M3
 * replaces this fragment in content_main. The left arrow goes back to M2, the right arrow skips
 * ahead to M3, and continuar resumes from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M3;

public class P3 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by
     * continuar. Every tick and every onFinish checks it.
     */
    private boolean isPaused = false;
    /**
     * Marks that an arrow has already replaced this fragment, so a still-ticking timer must not
     * navigate again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick. It is the starting length of the timer that
     * continuar creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds from Dia10.timePause. It also sets the divisor that scales the
     * progress bar.
     */
    private int duration;

    String ejercicio0Name, ejercicioName , ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the 02 exercise's name, which is spoken when the left arrow returns
        // to M2. The other fields describe the 03 exercise shown here.
        ejercicio0Name = Dia10.ejercicio02;
        ejercicioName = Dia10.ejercicio03;
        ejercicioDesc = Dia10.desc03;
        ejercicioGif = Dia10.gif03;
        ejercicioVideo = Dia10.video03;


        TextView tt = (TextView) root.findViewById(R.id.titulo);
        tt.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory. On IOException the empty catch leaves the
            // view blank and the rest of setup still runs.
            InputStream inputStream =  getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }
        ImageView ejer3 = (ImageView) root.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);

        int newColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer3.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        // The view is not attached yet, since it was inflated with attachToRoot false, so this
        // height of 100 pixels applies at the first layout pass.
        ejer3.getLayoutParams().height = 100;


        // Local final copies, captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout liner = (LinearLayout) root.findViewById(R.id.info);
        liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing the details pauses the rest. The timer stops itself on its next tick,
                // and only continuar restarts counting.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);

                startActivity(intent);

            }
        });



        TextView t = (TextView) root.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);

        // Obtener información de de preferencias;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener información de nuestra sesión
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the other side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // A new manager is created for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms.
        long timeCountInMilliSeconds = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag stops the countdown: the running timer cancels itself within one
                // 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;

                // Si el usuario tiene voz activa el tts sera ejecutado
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself, and stop its onFinish from
                // loading M3 after this replace.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the earlier exercise's name before returning to M2.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });



        ImageView iv = (ImageView) root.findViewById(R.id.continuar);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so taps while the countdown runs never start a second
                // timer.
                if (!isPaused) return;
                // Cancels the old timer so only one timer ever updates the view.
                if (countDownTimer != null) countDownTimer.cancel();
                // Si el usuario tiene voz activa el tts sera ejecutado
                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining. A pause before the first stored tick leaves
                // timeRemaining at 0, so this timer ends at once. This onFinish loads M3 without
                // the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0..100 scale: with a duration of 20, 5000 ms left gives 5000
                            // / 200 = 25.
                            int i = (int)((millisUntilFinished) / (duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        // First countdown, running from the moment the view is built.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                // While paused or canceled, a tick cancels the timer instead of updating, so
                // timeRemaining keeps the last running value.
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int)((millisUntilFinished) / (duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Guards against a finish that arrives after a pause or an arrow tap, so it
                // neither whistles nor navigates.
                if (isPaused || isCanceled) return;
                // The keys "pito" and "voz" count as true when they have never been set.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown stays paused after onPause until continuar is
        // tapped.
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
        // Going to the background pauses the countdown just like the pause button.
        isPaused = true;
    }


    /**
     * Replaces the fragment in content_main. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView.
        ttsManager.shutDown();
    }
}
