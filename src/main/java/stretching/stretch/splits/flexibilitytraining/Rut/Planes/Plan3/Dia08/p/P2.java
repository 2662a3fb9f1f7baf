/*
 * Shows a rest countdown before the second exercise of the Dia08 plan. It reads that exercise's
 * name, description, GIF and video from static fields of Dia08, and the rest length in seconds
 * from Dia08.timePause. onCreateView builds the view, starts a countdown that ticks every 100 ms
 * to update a seconds label and a progress bar, and wires the Info, Pause, Previous, Next and
 * Continue buttons. These coordinate only through the shared isPaused and isCanceled flags,
 * timeRemaining and the countDownTimer field: a running timer stops itself on its next tick once a
 * flag is set, and Continue starts a fresh timer from the last remaining time recorded. When the
 * countdown ends, or Next is pressed, the fragment replaces itself with M2, and Previous replaces
 * it with M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds; every tick of either timer divides by duration * 10, so it
     * must be non-zero.
     */
    private int duration;

    /**
     * Name of the previous exercise, spoken when Previous goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Apart from Continue, which cancels the stored timer, these flags are the only way to stop
     * one. A timer cancels itself on its next tick once either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; Continue restarts from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so Continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 entry names the previous exercise, and the 02 entries describe the exercise this
        // rest leads into.
        ejercicio0Name = Dia08.ejercicio01;
        ejercicioName = Dia08.ejercicio02;
        ejercicioDesc = Dia08.desc02;
        ejercicioGif = Dia08.gif02;
        ejercicioVideo = Dia08.video02;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Cargar el archivo GIF desde assets y reproducirlo
        try {
            // If the asset can't be opened or read, the IOException is ignored and the
            // GifImageView is left without image data.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);  // Ruta al archivo GIF
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with colorRojo.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // The params object is changed in place before the view is attached, so the 100-pixel
        // height takes effect at its first layout.
        params.height = 100;

        /*INFO*/
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the timer cancels itself on its
                // next tick, and only Continue resumes it.
                isPaused = true;

                // DetailActCls receives the exercise as four string extras keyed titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                /*ENVIAR DATOS*/
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation mirrors the bar, so the shrinking progress value empties it from
        // the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

         /*SONIDO*/
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeToRun;
        // Seconds to milliseconds, e.g. a timePause of 30 gives 30000.
        timeToRun = duration * 1000;

        /*BOTON DE PAUSA*/
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer sees it on its next 100 ms tick, and
                // timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;

                // The voz preference gates every spoken cue and defaults to true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /*BOTON IZQUIERDO ANTERIOR*/
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled as well makes the timer skip its own navigation in onFinish,
                // so the countdown can't load M2 on top of M1.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

         /*BOTON DERECHA SIGUIENTE*/
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        /*BOTON CONTINUAR*/
        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue does nothing unless the countdown was paused, so a second timer is
                // never started beside a running one.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // instead of waiting for it to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining with the same tick handling, but on finishing it goes
                // straight to M2 without the whistle or the spoken exercise name that the first
                // countdown plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest, e.g. with duration
                            // 30, 15000 / 300 = 50, and 30000 / 300 = 100 at the start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }else{
                            // Once either flag is set the timer stops itself, so pausing never has
                            // to reach the timer directly.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        /*CUENTA ATRAS DE PAUSA*/
        countDownTimer = new CountDownTimer(timeToRun, 100){
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division truncates to whole seconds, e.g. 2950 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito preference, default true, gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that is about to start, just before M2 is shown.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();


        return view;
    }


    /*G I F  I M A G E V I E W*/
    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible again, such as on return from
        // DetailActCls; the countdown stays paused until Continue.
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

        // Leaving the foreground also pauses the countdown, so it can't run out and replace the
        // fragment while the user is away.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this only works while the
        // fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
