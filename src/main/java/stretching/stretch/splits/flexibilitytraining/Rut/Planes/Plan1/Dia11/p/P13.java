/*
 * Shows the timed rest before exercise 13 of day 11 with its title, animated GIF and info link,
 * then hands R.id.content_main to M13 once the countdown ends. The exercise fields and rest length
 * come from static fields of Dia11. The view, the 100 ms timers and the pause, continue, back and
 * skip handlers are all built in onCreateView. The handlers steer the timers only through the
 * shared flags isPaused and isCanceled, the last remaining time, and the stored timer reference. A
 * timer stops itself on the first tick after either flag is set, and continue builds a new one
 * from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M13;

public class P13 extends Fragment {

    /**
     * Holds the "voz" switch for voice prompts and the "pito" switch for the final whistle, both
     * defaulting to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Initialised with the view and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    /**
     * Read by every tick and every onFinish; true halts the countdown without discarding
     * timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * True only after the back or skip buttons, so a timer finishing afterwards cannot load M13
     * over the chosen screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, reported while running; this becomes the resumed
     * timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the newest timer, cancelled by continue before it creates a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * Rest length in seconds, used for the starting time and the progress percentage.
     */
    private int duration;

    /**
     * ejercicio0Name is exercise 12, announced when stepping back; the rest describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia11.ejercicio12;
        ejercicioName = Dia11.ejercicio13;
        ejercicioDesc = Dia11.desc13;
        ejercicioGif = Dia11.gif13;
        ejercicioVideo = Dia11.video13;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // IOException from a missing asset is ignored, so the GIF simply stays empty and the
            // screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, since layout params are in pixels.
        imageView.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it resumes only through
                // continue.
                isPaused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", title);
                infoIntent.putExtra("desc", desc);
                infoIntent.putExtra("gif", gif);
                infoIntent.putExtra("video", video);
                startActivity(infoIntent);
            }
        });


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException unless Dia11.timePause is a decimal integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: "20" gives 20 * 1000 = 20000 ms.
        long timeInMilliSeconds = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels itself at its next tick.
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Blocks any later onFinish from loading another fragment after this one.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back to M12, the exercise before this rest.
                loadFragment(new M12());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips straight to M13 without waiting for the countdown.
                loadFragment(new M13());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second timer from running alongside the
                // first.
                if (!isPaused) return;
                // The paused timer is cancelled before its replacement starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timerDTw;
                // Starts from timeRemaining. Its finish loads M13 directly, without the whistle or
                // the voice prompt that the first timer gives.
                timerDTw = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Same base as the first timer, so the bar does not jump on resume.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            // Unless continue cancels the stored timer, a timer stops itself here
                            // once either flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment( new M13());
                    }
                };
                countDownTimer = timerDTw.start();
            }
        });

        CountDownTimer timerDT;
        timerDT = new CountDownTimer(timeInMilliSeconds, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Truncating division, so 4500 ms left shows as 4.
                    textView.setText(String.valueOf(l / 1000));
                    // remaining time as a percentage of the pause length
                    int progress = (int) (l / (duration * 10));
                    // Example: duration 20 and l = 5000 give 5000 / 200 = 25.
                    progressBar.setProgress(progress);
                    // Stored only while running, so a resume starts from the last displayed time.
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Reached only after an uninterrupted countdown.
                loadFragment(new M13());
            }
        };
        countDownTimer = timerDT.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays paused until continue is pressed.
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
        // Any pause of the fragment, including opening the detail activity, halts the countdown
        // through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; getActivity() must be non-null, so call it
     * only while attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine initialised in onCreateView.
        ttsManager.shutDown();
    }

}
