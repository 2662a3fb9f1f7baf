package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, kept as a field because both timers' onTick use it as the base
     * of the progress value.
     */
    private int duration;
    /**
     * Read by every tick and every onFinish, so setting it is enough to stop the countdown and to
     * block navigation from a finishing timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, which leave this screen; continuar lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds, and the starting length of
     * the timer continuar creates. It is still 0 if a pause lands before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, announced when left returns to M2.
     */
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Here the 02 fields describe the exercise before this rest and the 03 fields the one it
        // leads into.
        ejercicio0Name = Dia13.ejercicio02;
        ejercicioName = Dia13.ejercicio03;
        ejercicioDesc = Dia13.desc03;
        ejercicioGif = Dia13.gif03;
        ejercicioVideo = Dia13.video03;
        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // An IOException while opening or reading the GIF asset is ignored, so the countdown still
        // runs with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the ejer3 icon with the red tint and sets its layout height to 100 pixels,
        // marking the upcoming exercise.
        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int h = 100;
        ejer3.getLayoutParams().height = h;

        // Final copies of the exercise fields for the listener below to capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btnInfo = (LinearLayout) view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view2) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continuar is pressed.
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

        TextView textGO =  (TextView) view.findViewById(R.id.textPausa);
        textGO.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not numeric, and a value
        // of 0 would make duration * 10 a zero divisor in every tick.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so its fill is drawn mirrored.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "45" gives 45000 ms here.
        long time = duration * 1000;

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The timer is not cancelled here; it cancels itself at its next tick, and
                // timeRemaining keeps the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The flags are set before the transaction so neither a later tick nor the old
                // timer's onFinish can navigate a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the exercise screen M2 instead of forward.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Presses while running are ignored, so only one resumed timer can exist at a
                // time.
                if (!isPaused) return;
                // Stops the old timer in case it has not yet ticked since the pause and cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume from where the paused countdown stopped
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so after a resume the bar
                            // carries on from its paused level instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path moves to M3 without the whistle and without announcing the
                        // exercise name, unlike the first timer's onFinish.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view exists and running over the full rest
        // length.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the rest in percent: with duration 45, at 9000 ms left
                    // this is 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }else{
                    // Runs on the first tick after a pause or navigation, so the timer ends itself
                    // instead of waiting for a button to stop it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Stops a finishing timer from navigating when the user paused or has already left
                // with left or right.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences are treated as on when they have never been
                // stored.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused keeps its value, so the countdown waits for
        // continuar.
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
        // Leaving the foreground for any reason stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container; the fragment must be
     * attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created, so a recreated view starts its own.
        ttsManager.shutDown();
    }
}
