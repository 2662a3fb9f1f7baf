/*
 * Shows the rest countdown that comes before the next exercise of a plan day and then hands over
 * to the M9 screen. The exercise's title, description, gif asset and video come from static fields
 * on Dia12. The gif animates while a countdown of Dia12.timePause seconds updates a text view and
 * a progress bar every 100 ms. When the countdown ends, a whistle ("pito") and a spoken exercise
 * name ("voz") play if enabled, and M9 replaces this fragment in content_main. The timers, buttons
 * and onPause share the isPaused and isCanceled flags: any tick that finds one set cancels its
 * timer, and continuar starts a fresh timer from timeRemaining. The left button goes back to M8
 * and the right button skips ahead to M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M9;

public class P9 extends Fragment {
    /**
     * Seconds of rest parsed from Dia12.timePause; it is also the divisor scale for the progress
     * value in each tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * isPaused comes from pause, info, navigation and onPause, while isCanceled comes only from
     * navigation; either flag stops the next tick and silences onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last countdown value seen by an unpaused tick, in ms; continuar resumes from it, and it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the rest describe
     * the exercise coming up.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio08;
        ejercicioName = Dia12.ejercicio09;
        ejercicioDesc = Dia12.desc09;
        ejercicioGif = Dia12.gif09;
        ejercicioVideo = Dia12.video09;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Loads the entire gif asset into a byte array; an IOException is ignored, so the
            // countdown runs with a blank animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejer9 = v.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height value is in pixels, as LayoutParams uses.
        ejer9.getLayoutParams().height = 100; //Asignamos un alto de 100

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses so the timer cannot advance to M9 while the detail activity covers the
                // screen; continuar picks it up again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia12.timePause must be an integer string, or parseInt throws.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the other end as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to ms in int arithmetic, then widened: 15 becomes 15000.
        long time = duration * 1000;

        //VOLVER Y CONTINUAR
        final ImageView izquierda = v.findViewById(R.id.left);
        final ImageView derecha = v.findViewById(R.id.right);

        //PAUSAR Y CONTINUAR
        final ImageView pausa = v.findViewById(R.id.pausa);
        final ImageView continuar = v.findViewById(R.id.continuar);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;
                // A missing "voz" preference counts as enabled.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before the swap, so the old timer cancels itself on its
                // next tick and its onFinish cannot also load M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused; the previous timer is cancelled so two countdowns never
                // run together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, and on finish it loads M9 directly, skipping the
                // whistle, the voice and the bar reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 10, 10000 ms yields 10000 / 100 = 100 and 3000 ms
                            // yields 30, the remaining share in percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Guards against a pause or navigation that arrived after the final tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }

                }.start();
            }
        });

        //CUENTA REGRESiVA
        countDownTimer = new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif on becoming visible; the countdown itself waits for continuar, since
        // onPause left isPaused set.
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
        // Leaving the foreground pauses the countdown at its next tick.
        isPaused = true;
    }


    /**
     * Commits a replace into content_main; getActivity is used without a check, so the fragment
     * must still be attached.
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
        // Shuts down the TTSManager that onCreateView initialised for this view.
        ttsManager.shutDown();
    }
}
