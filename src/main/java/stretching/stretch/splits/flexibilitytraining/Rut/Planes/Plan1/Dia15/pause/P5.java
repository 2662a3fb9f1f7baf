/*
 * Holds the rest interval before the fifth exercise of Dia15. While a countdown ticking every 100
 * ms runs, the screen shows that exercise's title and looping GIF, and when the countdown expires
 * the fragment replaces itself with M5 in content_main. Pause, info and onPause only raise
 * isPaused; the live timer notices on its next tick and cancels itself, having already stored the
 * milliseconds left in timeRemaining. Resume builds a fresh timer from that remainder, while the
 * arrows set both flags and jump to M4 or M5 at once. The TTSManager made in onCreateView speaks
 * cues when the voz preference allows and is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M5;

/**
 * Pause screen shown before exercise 05 of Dia15. It counts down Dia15.timePause seconds and then
 * replaces itself with M5. The two flags below are checked only inside the timers' ticks and
 * onFinish.
 */
public class P5 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by resume.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows. Together with isPaused, it stops onFinish from navigating a
     * second time.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick. It is the starting length of the timer that resume creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds parsed from Dia15.timePause. It is used both for the start time and for
     * scaling the progress bar.
     */
    private int duration;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicioDesc;
    /**
     * Previous exercise's name, used only by the left arrow's voice cue.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 05 feeds the title, GIF, info screen and finish cue. Index 04 is only the name
        // spoken by the left arrow.
        ejercicio0Name = Dia15.ejercicio04;
        ejercicioName = Dia15.ejercicio05;
        ejercicioDesc = Dia15.desc05;
        ejercicioGif = Dia15.gif05;
        ejercicioVideo = Dia15.video05;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Cargando Gif desde assets
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into a byte array for the GIF view. On an IOException, the
            // catch leaves the view without an animation and the rest of setup still runs.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] b = IOUtils.toByteArray(is);
            gifImageView.setBytes(b);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer5 = root.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // Marks the fifth exercise with a red SRC_IN tint. The height value is in pixels and is
        // written into the existing layout params.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Captured as finals for the info listener, which forwards them to the detail activity
        // under the keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen puts the countdown on hold. It resumes only through
                // the continuar button.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must parse as an integer, or NumberFormatException is thrown. Example: "15"
        // makes time below 15000 ms.
        duration = Integer.parseInt(Dia15.timePause);


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Created before any listener or timer can call initQueue, and shut down in onDestroyView.
        ttsManager.init(getContext());

        final long time = duration * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer's next tick cancels it, keeping the last
                // timeRemaining.
                isPaused = true;
                // The voz preference defaults to true when unset, so the spoken cue plays unless
                // it is turned off.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any late tick cancel and any late finish return early
                // after the replace.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M4, the previous exercise, immediately.
                loadFragment(new M4());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces exercise 05 and opens M5 without waiting for the pause to end.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView resumir = root.findViewById(R.id.continuar);
        resumir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated presses cannot stack timers.
                if (!isPaused) return;
                // Cancels the old timer so it cannot keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused countdown is cancelled above, and a fresh one is built from the
                // stored remainder. Its finish goes straight to M5, with no whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualiza el countdown timer si no está en pausa
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Example: with duration 15 and 4200 ms left, 4200 / 150 = 28. The
                            // scale stays tied to the full pause, not to the remainder.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante en tiempo real
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // First countdown, started at the end of onCreateView. It runs for duration*1000 ms and
        // ticks every 100 ms.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza el countdown timer si no está en pausa
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated. For example, 4200 ms displays as 4.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Gives the percentage of the pause still left. With duration 15, the start
                    // value 15000 / 150 = 100 and it falls toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante en tiempo real
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Skips the cues and navigation if the countdown was paused or the user already
                // left through an arrow.
                if (isPaused || isCanceled) return;
                // pito defaults to true, so the whistle plays unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M5 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again. Only the GIF restarts; the countdown
        // still needs resume.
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
        // Treats leaving the screen as a pause, so the countdown cancels on its next tick and
        // cannot switch fragments in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Requires the fragment to be attached, because getActivity() is null otherwise. replace
        // swaps this fragment out of content_main for the given one.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
