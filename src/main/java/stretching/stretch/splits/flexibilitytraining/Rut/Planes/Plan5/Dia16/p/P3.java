/*
 * Runs the pause before the third exercise of Dia16: it shows that exercise's title and GIF,
 * counts down Dia16.timePause seconds and then swaps itself for M3, while the left arrow returns
 * to M2 and the right arrow jumps to M3. Buttons, the info panel and onPause only raise the
 * isPaused or isCanceled flags; the active CountDownTimer reads them on each 100 ms tick, cancels
 * itself when either is set, and its onFinish then skips navigation. Continuar starts a
 * replacement timer from timeRemaining. Voice prompts depend on the "voz" preference and use one
 * TTSManager per view.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w.M3;

/**
 * Holds the countdown state as fields so the anonymous listeners and timers created in
 * onCreateView share one copy of it.
 */
public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; Continuar is the only place that lowers it,
     * and also the only path that starts another timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows; it makes a timer left over from this screen stop and keeps its
     * onFinish from replacing the fragment that the arrow already loaded.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused, so after a pause it holds the milliseconds that
     * were left; starts at 0.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the exercise before this pause, spoken when the left arrow goes back to M2.
        ejercicio0Name = Dia16.ejercicio02;

        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the
            // countdown proceeds with no animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // The tint replaces the icon's colors inside its shape; height 100 is in pixels.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout org = (LinearLayout) view.findViewById(R.id.info);
        org.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Viewing the details halts the GIF and the countdown; coming back does not clear
                // isPaused, so the user must press Continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of pause as a string; for example "20" becomes a 20000 ms countdown below.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is an int before it is widened to long.
        long millisInput = duration * 1000;
        ImageView playpause = (ImageView) view.findViewById(R.id.pausa);

        playpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it sees isPaused on its next tick and cancels
                // itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled along with isPaused means the old timer cannot finish into M3
                // after the user has gone back to M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M2 exerciseFragmentTwo = new M2();
                loadFragment(exerciseFragmentTwo);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skip ahead: announces this exercise and opens M3 without waiting for the
                // countdown or playing the whistle.
                M3 exerciseFragmentThree = new M3();
                loadFragment(exerciseFragmentThree);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continuar only acts on a paused screen, so tapping it during a running countdown
                // cannot start a parallel timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer cannot be resumed. It is cancelled above, and a new one
                // starts from timeRemaining.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Keeps the bar on the same scale as the first run by dividing by the
                            // full pause length rather than by timeRemaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this path only M3 is loaded; there is no whistle, voice cue or bar
                        // reset as in the first timer.
                        if (isPaused || isCanceled) return;
                        M3 exerciseFragmentThree = new M3();
                        loadFragment(exerciseFragmentThree);
                    }
                }.start();
            }
        });


        // Starts counting as soon as the view is built; each 100 ms tick both redraws the
        // countdown and checks the pause flags.
        countDownTimer = new CountDownTimer(millisInput,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the whole pause left: duration 20 gives divisor 200, so 13000
                    // ms remaining shows 65.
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
                // Whistle and spoken name happen only here, when the countdown ends uninterrupted;
                // both preferences default to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the last tick set before leaving.
                progressBar.setProgress(0);
                M3 exerciseFragmentThree = new M3();
                loadFragment(exerciseFragmentThree);
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Visible again means the GIF plays, yet the countdown remains held by isPaused until
        // Continuar.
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
        // Also freezes the countdown, so a pause sent to the background never advances to M3 by
        // itself.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main with no back stack entry, so system back skips this
        // pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager that onCreateView initialised for this view.
        ttsManager.shutDown();
    }
}
