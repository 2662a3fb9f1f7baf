/*
 * Runs the rest countdown before the exercise whose data Dia27 holds in ejercicio14, desc14, gif14
 * and video14, then moves on. onCreateView builds the view, loads that exercise's GIF from assets
 * and starts a countdown of Dia27.timePause seconds that updates a seconds label and a progress
 * bar every 100 ms. The pause, info and arrow buttons and onPause share the isPaused and
 * isCanceled flags with the timer, which polls them. timeRemaining lets continuar start a fresh
 * timer from where the last one stopped. On finish, or through the right arrow, the fragment is
 * replaced by a new M14; the left arrow replaces it by a new M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M14;

public class P14 extends Fragment {

    /**
     * Name of the preceding exercise, taken from Dia27.ejercicio13, and spoken only when the left
     * arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause. A running timer cancels itself on its next tick
     * once this is true, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they navigate, so a timer still ticking neither
     * touches the views nor runs its own onFinish navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, used as the start value of the timer
     * continuar creates; stays 0 if a pause comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer, either the main one or the latest one from continuar, so continuar
     * can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Crear la vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Name Exercise
        ejercicio0Name = Dia27.ejercicio13;
        // These values are copied once per view creation, so later changes to the Dia27 fields
        // show only after the view is rebuilt.
        ejercicioName = Dia27.ejercicio14;
        ejercicioDesc = Dia27.desc14;
        ejercicioGif = Dia27.gif14;
        ejercicioVideo = Dia27.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);

        final byte[] imgg;
        try {
            // Reads the whole GIF asset into memory; if it cannot be opened the IOException is
            // swallowed, the view shows no animation and the countdown still runs.
            imgg = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(imgg);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 icon red and sets its layout height to 100 pixels, which takes effect
        // at the next layout pass.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continuar is pressed.
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gifPath);
                intent.putExtra("video",videoPath);
                startActivity(intent);
            }
        });

        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; Integer.parseInt throws NumberFormatException if timePause is
        // not a decimal integer.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);
        // Reassigns textView from the textPausa label to the timer label, so the preparate text
        // set above stays and every tick writes here.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in ms, e.g. 30 s gives 30000; the product is computed in int and then
        // widened to long.
        long MillisEnd = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so spoken cues play unless it has been
                // turned off.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        //Atras
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the old timer stops on its next tick and
                // never runs its own navigation.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textT = ejercicio0Name;
                    ttsManager.initQueue(textT);
                }
                // Replaces this fragment with a new M13 after speaking the previous exercise's
                // name.
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Skips the rest: speaks this exercise's name and goes to M14, the same target
                    // the countdown reaches on finish.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown runs are ignored; otherwise a second timer would start
                // alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts so its first tick is not mistaken
                // for a pause.
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from the last remaining time; the paused one is cancelled
                // above. Unlike the main countdown, its finish plays no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the main timer, so the bar carries on
                            // from where it stopped.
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
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        //cuenta atrás principal
        countDownTimer = new CountDownTimer(MillisEnd, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing is cooperative. The flags are only read on each 100 ms tick and in
                // onFinish, and the timer cancels itself on the first tick after a flag is set.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest left, millis / (seconds × 10): with duration 30 and
                    // 15000 ms left this is 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Guards against navigating, whistling or speaking after a pause or an arrow tap.
                if (isPaused || isCanceled) return;
                // The pito preference, default true, controls the whistle.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown again, while the countdown stays paused
        // until continuar.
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
        // Any pause of the host, such as opening the detail screen or leaving the app, halts the
        // countdown on its next tick; nothing resumes it automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main without a back stack entry, so Back does not
        // return to this screen; getActivity() is null if the fragment is detached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView; each new view creates its own
        // instance.
        ttsManager.shutDown();
    }
}
