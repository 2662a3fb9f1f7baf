/*
 * Shows a rest countdown that previews the exercise held in the Dia02 07 fields and hands over to
 * M7 when it ends. The view is built in onCreateView, which reads Dia02's static data, decodes the
 * GIF asset and starts a 100 ms tick timer of Dia02.timePause seconds. Button handlers and timers
 * coordinate only through isPaused, isCanceled and timeRemaining. Pausing freezes the count at the
 * last tick, continue starts a fresh timer from that point, and the left and right buttons jump to
 * M6 or M7. onPause pauses the count, and onDestroyView releases text-to-speech.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia02.timePause. Every tick divides by duration * 10, so zero is not
     * allowed.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so that neither timer's onFinish replaces the fragment they loaded.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick. It is the starting length for a resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name comes from the 06 entry and is spoken on the back button. ejercicioName names
     * the exercise shown here.
     */
    String ejercicioName,ejercicio0Name;
    String ejercicioDesc,ejercicioGif,ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        ejercicio0Name = Dia02.ejercicio06;
        ejercicioName = Dia02.ejercicio07;
        ejercicioDesc = Dia02.desc07;
        ejercicioGif = Dia02.gif07;
        ejercicioVideo = Dia02.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the GIF asset into a byte array for the view. A failed read is ignored and the
        // screen builds without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejercicio = view.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Colors the ejer7 icon with colorRojo and forces its layout height to 100 pixels.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Copied into locals so the info button passes the values loaded above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout mas = view.findViewById(R.id.info);

        mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the count. Returning from the detail screen leaves it
                // paused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView texPausa = view.findViewById(R.id.textPausa);
        texPausa.setText(R.string.preparate);
        //DATOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on text that is not a whole number.
        duration = Integer.parseInt(Dia02.timePause);

        //VISTAS
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //SONIDO
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 gives 15000 ms.
        long timePause = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer, and isCanceled keeps its onFinish from
                // loading M7 over M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M6 exerciseFragment6 = new M6();
                loadFragment(exerciseFragment6);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest: announces the exercise and loads M7 directly.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M7 exerciseFragment7 = new M7();
                loadFragment(exerciseFragment7);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only while paused, so repeated presses during a count cannot start
                // parallel timers.
                if (!isPaused) return;
                // Cancels the stored timer before the new one starts, so it cannot finish on its
                // own.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counts down from the saved remainder. For example, with 4200 ms saved, about
                // four seconds remain.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels the timer from outside. Pause, info, left, right
                        // and onPause raise these flags, and the timer cancels itself on its next
                        // tick, within 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Loads M7 without the whistle or voice that the first timer's onFinish plays.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // With duration 20 and 12000 ms left, the text shows 12000/1000 = 12 and the progress is
        // 12000/200 = 60.
        countDownTimer = new CountDownTimer(timePause, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice both default to on when the pito and voz preferences are
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the final tick may not have reached zero.
                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Restarts only the GIF animation. A paused countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground, so the user must press
        // continue to resume.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in content_main. getActivity() requires this fragment to be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }

}
