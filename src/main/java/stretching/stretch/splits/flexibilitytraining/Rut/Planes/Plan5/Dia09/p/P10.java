/*
 * Runs the timed rest screen shown before the next exercise of this day's routine. It reads that
 * exercise's name, description, GIF asset and video from static fields of Dia09, then shows the
 * GIF and a countdown of Dia09.timePause seconds. When the countdown ends it whistles, announces
 * the exercise and swaps in M10. The flags isPaused and isCanceled, together with timeRemaining
 * and activeTimer, tie the buttons to the countdown: pausing or navigating sets a flag that makes
 * the running timer cancel itself on its next tick, and continuing starts a fresh timer from the
 * remaining milliseconds. Buttons also let the user jump back to M9 or ahead to M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause. Each timer's
     * onTick cancels itself once this is true, so a pause is the timer stopping itself rather than
     * being suspended.
     */
    private boolean isPaused = false;
    /**
     * Set when the user navigates with left or right, so a timer still running cannot later load
     * M10 from onFinish after this screen was already replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen while running, and the starting point for continuar. It stays
     * 0 if the screen is paused before the first tick, so resuming then starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer activeTimer;

    public P10() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, announced when the user steps back to M9.
        ejercicio0Name = Dia09.ejercicio09;
        ejercicioName = Dia09.ejercicio10;


        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo = Dia09.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            InputStream inputStream;
            // A missing or unreadable asset throws IOException, which the empty catch below
            // swallows, leaving the GIF view without data.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints this layout's ejer10 icon red and forces its height to 100 pixels; it is the only
        // ejer icon this class changes.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies captured by the info listener, which passes them as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();

                // Opening the detail screen halts the countdown; on return the user must press
                // continuar to resume it.
                isPaused = true;

                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titu);
                detailActivity.putExtra("desc", des);
                detailActivity.putExtra("gif", g);
                detailActivity.putExtra("video", v);

                startActivity(detailActivity);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string. The
        // value is also the divisor in the progress formula below.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; for example, a timePause of "20" gives 20000.
        long ms = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags stop the running timer at its next tick and keep its onFinish from
                // loading a fragment after this one is gone.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring the press while the countdown runs prevents two timers from counting at
                // once.
                if (!isPaused) return;
                // Cancels whatever timer is still live, which may be the original one if it has
                // not ticked since the pause.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100. With duration 20, 10000 ms left
                            // gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish only loads M10; unlike the first timer, it
                        // does not whistle or announce.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        activeTimer = new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same mapping as the resumed timer; at the start, 20000 / 200 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches zero after a pause or navigation must not advance the
                // workout.
                if (isPaused || isCanceled) return;
                // Inicia el siguiente Fragmento
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the screen returns to the foreground. The countdown stays
        // stopped until continuar is pressed, because onPause set isPaused.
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
        isPaused = true;
    }

    // Carga el nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in content_main, so this screen's view is destroyed and
        // onDestroyView runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager initialised in onCreateView; a new one is created each time the
        // view is rebuilt.
        ttsManager.shutDown();
    }

}
