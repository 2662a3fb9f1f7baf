/*
 * Runs the rest screen that comes before exercise eight of this day. It reads that exercise's
 * name, description, gif and video from static fields of Dia03, plays the gif from assets, and
 * counts down Dia03.timePause seconds on a label and a progress bar. Every click handler and
 * lifecycle callback shares the isPaused and isCanceled flags with the running timer, which checks
 * them on each tick and stops itself once either is set. If the countdown ends undisturbed, or the
 * right arrow is pressed, a new M8 replaces this fragment; the left arrow loads M7 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private boolean isPaused =false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //recibe informacion para detalles
        ejercicio0Name = Dia03.ejercicio07;
        ejercicioName = Dia03.ejercicio08;
        ejercicioDesc = Dia03.desc08;
        ejercicioGif = Dia03.gif08;
        ejercicioVideo = Dia03.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException, such as a gif path not present in assets, is swallowed, so the screen
        // still works with no animation.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Highlights marker eight in red and sets its height to 100; layout params are measured in
        // pixels, not dp.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is open, so time cannot run out
                // during reading; it resumes only through the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //envia informacion para crear la vista
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                //inicia activity y pasa las variables
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is in seconds; parseInt throws NumberFormatException if timePause is not a
        // plain decimal integer.
        duration = Integer.parseInt(Dia03.timePause);

        //Inicia el control del tiempo
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //inicia el objeto TTS para leer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, timePause "30" gives 30 * 1000 = 30000 ms, with a tick every 100 ms.
        final long millisInFuture = duration * 1000; // Pause duration in milliseconds
        final long countDownInterval = 100; // Update interval in milliseconds

        ImageView image_pausa = view.findViewById(R.id.pausa);
        image_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer sees it on its next tick, within about 100
                // ms, cancels itself and leaves the last remaining time in timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView image_left = view.findViewById(R.id.left);
        image_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well keeps the old timer's onFinish from loading a second
                // fragment after this handler has already navigated.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView image_right = view.findViewById(R.id.right);
        image_right.setOnClickListener(new View.OnClickListener() {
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

        ImageView image_continuar = view.findViewById(R.id.continuar);
        image_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored, so they cannot start a second timer.
                if (!isPaused) return;
                // The previous timer may not have ticked since the pause and would still be
                // running, so it is cancelled before its replacement starts.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value the last tick stored; a pause before the first tick
                // leaves timeRemaining at 0. When this timer finishes it loads M8 without the
                // whistle or spoken name that the first countdown gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000 ));
                            // Scales remaining time against the full length: with duration 30,
                            // 30000 / 300 = 100 at the start, 15000 / 300 = 50 halfway, and it
                            // falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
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
                activeTimer = countDownTimer.start();
            }
        });


        //Inicia cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000 ));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle (pito) and speech (voz) preferences both count as on when they were
                // never stored.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        // Kept so the continue handler can cancel it before starting a new one.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation, not the countdown: once onPause has set isPaused, time
        // runs again only after continue is pressed.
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
        // The flag makes the timer cancel itself on its next tick, so the countdown cannot finish
        // and navigate while the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Reemlazar  fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new fragment takes this one's place in the activity's content_main container; no
        // back-stack entry is added.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView; each new view makes its own.
        ttsManager.shutDown();
    }


}
