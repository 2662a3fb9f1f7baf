/*
 * Shows the rest screen before the seventh exercise of this day, using the Dia10 fields numbered
 * 07, and counts down Dia10.timePause seconds on a label and a rotated progress bar. The flags
 * isPaused and isCanceled, the saved timeRemaining and the current countDownTimer are the state
 * that the timer callbacks, the buttons and the lifecycle hooks share. Buttons and onPause only
 * set flags, and the timer stops itself on its next tick. An undisturbed run ends by placing M7
 * through loadFragment, the side buttons jump to M6 or M7 at once, and continuar starts a fresh
 * timer from the saved time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the sixth exercise's name, spoken when going back. The remaining four
     * fields describe the seventh exercise shown after the rest.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia10 values are copied here on every view creation, not kept live.
        ejercicio0Name = Dia10.ejercicio06;
        ejercicioName = Dia10.ejercicio07;
        ejercicioDesc = Dia10.desc07;
        ejercicioGif = Dia10.gif07;
        ejercicioVideo = Dia10.video07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // When the GIF asset is missing or unreadable, the exception is swallowed and only the
        // static screen is shown.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Highlights the seventh position of the progress row in red. The 100 is a pixel height.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;



        LinearLayout info = view.findViewById(R.id.info);


        // These final locals are captured by the info listener and sent to DetailActCls under the
        // keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // The countdown freezes while the details are open, and only continuar restarts
                // it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timePause must parse as an int, or NumberFormatException stops view creation.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar empty toward the other end as time runs out.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Each view gets its own speech engine, which onDestroyView shuts down.
        ttsManager.init(getContext());



        // For example, a timePause of 20 gives 20000 ms. The product is formed in int before the
        // widening.
        long milliseconds = duration * 1000;



        ImageView stop = view.findViewById(R.id.pausa);

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues follow the "voz" preference, which is on by default.
                if (sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }

            }
        });

        ImageView clickRight6 = view.findViewById(R.id.left);

        clickRight6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are raised first, so the old timer cancels on its next tick and its
                // onFinish does nothing. That keeps it from replacing the new fragment with M7 a
                // second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {

                    // Going back to M6 announces ejercicio06, the exercise that M6 presents.
                    ttsManager.initQueue(ejercicio0Name);
                }
                   loadFragment(new M6());

            }
        });

        ImageView clickLeft7 = view.findViewById(R.id.right);

        clickLeft7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the count runs does nothing. A paused timer is cancelled before a
                // new one is created.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The new timer runs for timeRemaining, the last time an unpaused tick stored, or
                // 0 if none ran.
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration * 10) is the percent of the pause
                            // left. With duration 20, 5000 ms gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // The value kept here is what continuar resumes from.
                            timeRemaining = millisUntilFinished;


                        } else {
                            // The timer ends itself once either flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;


                        // A resumed run that completes moves to M7 silently, without the whistle
                        // or the voice cue used by the first run.
                        M7 next = new M7();
                        loadFragment(next);
                    }
                }.start();
            }
        });

        // This first run is started directly from onCreateView.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            @Override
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

            @Override
            public void onFinish() {
                // A paused or abandoned run never loads M7.
                if (isPaused || isCanceled) return;

                // The whistle follows the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M7 next = new M7();

                loadFragment(next);
            }
        }.start();
        return view;
    }

    /**
     * Both flags start false, so the first timer counts from the start. Setting either one makes
     * onTick cancel and onFinish return.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Holds a reference to the running timer so a resume can cancel it first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back here, and the countdown still waits for continuar.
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
        // Any move off this screen, such as opening DetailActCls, freezes the count at its next
        // tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main with replace and commits it. It requires an
     * attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine that this view's onCreateView created.
        ttsManager.shutDown();
    }
}
