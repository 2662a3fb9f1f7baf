/*
 * Runs the timed rest before exercise 09 of Dia04, counting down Dia04.timePause seconds over that
 * exercise's title and looping GIF. The first countdown and any resumed one share isPaused,
 * isCanceled and timeRemaining. Handlers and onPause only set flags, and each 100 ms tick checks
 * them and cancels its own timer when either is set, saving the milliseconds left for continue. A
 * countdown ending while running, or the right arrow, replaces the fragment with M9, and the left
 * arrow returns to M8. Spoken cues depend on the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia04.w.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest from Dia04.timePause, reused as the progress divisor base.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise (ejercicio08), spoken on the left arrow; the other
     * four are exercise 09's details.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    /**
     * Set by pause, info, the arrows and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves this screen, so no timer still ticking can load another
     * fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, the starting point for continue.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer started, so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia04's static fields once per view creation.
        ejercicio0Name = Dia04.ejercicio08;
        ejercicioName = Dia04.ejercicio09;
        ejercicioDesc= Dia04.desc09;
        ejercicioGif = Dia04.gif09;
        ejercicioVideo = Dia04.video09;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored and the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Tints the ejer9 icon red; the height of 100 is in raw pixels.
        ImageView img = rootView.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // These locals are what the info listener passes as extras.
        String  titu= ejercicioName;
        String  des= ejercicioDesc;
        String g= ejercicioGif;
        String v= ejercicioVideo;

        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The details screen pauses the countdown, which continue resumes later.
                isPaused =true;
                Intent  intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu );
                intent.putExtra("desc",des );
                intent.putExtra("gif",g );
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here if timePause is not an integer string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before any handler can queue speech.
        ttsManager.init(getContext());


        // Example: timePause "30" gives 30 × 1000 = 30000 ms.
        final long startTimeInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the timer cancel itself at its next tick, keeping timeRemaining
                // at that tick's value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the live timer and make its onFinish return, so it cannot
                // replace the fragment loaded here.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                // Speaks exercise 09's name, the one this rest leads into, then skips the rest to
                // M9.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a running countdown never gets a second timer.
                if (!isPaused) return;
                // Cancelled first so the old and new timer never both update the shared fields.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;
                // Starts from timeRemaining, which is still 0 if the pause came before the first
                // tick. Its onFinish moves to M9 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left: duration 30 and 15000 ms left give 15000 /
                            // (30 × 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, 100 ms per tick.
        countDownTimer = new CountDownTimer(startTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Truncated seconds: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle only when "pito" is on, which is the default.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext()); }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();


        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown flagged by onPause waits for continue.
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
        // Going to the background halts the countdown at its next tick.
        isPaused =true;
    }

    /**
     * Replaces the content_main fragment of the host activity without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine with the view; a rebuilt view gets a new one from onCreateView.
        ttsManager.shutDown();
    }


}
