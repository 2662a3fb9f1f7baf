/*
 * Shows the rest screen that comes before exercise 05 of Dia05. It puts that exercise's title and
 * looping GIF into a shared pause layout and counts down Dia05.timePause seconds on a text view
 * and a progress bar. At the end it may whistle and speak the exercise name, then replaces
 * content_main with M5, while the arrows lead back to M4 or on to M5. All click handlers and every
 * timer share isPaused and isCanceled, and timeRemaining hands the last ticked position of a
 * stopped timer to the timer Continue starts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M5;

/**
 * onCreateView creates the timers, the TTS engine and gifImageView, so onStart, onStop, onPause
 * and onDestroyView depend on it having run first.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, the arrows and onPause set it; each tick of a running timer tests it and
     * cancels the timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it; with isPaused it stops onFinish from loading M5 after the
     * user has moved elsewhere.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick, 0 until the first such tick; Continue uses
     * it as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently started timer, so Continue can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, spoken when the left arrow returns to M4.
        ejercicio0Name = Dia05.ejercicio04;

        ejercicioName = Dia05.ejercicio05;
        ejercicioDesc = Dia05.desc05;
        ejercicioGif = Dia05.gif05;
        ejercicioVideo = Dia05.video05;

        TextView title = (TextView)view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // Loads the full GIF asset as bytes; if opening it fails, the exception is dropped and
            // no animation shows.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Highlights this exercise's slot, ejer5, with the red-tinted exercise icon.
        ImageView ejerImage = (ImageView)view.findViewById(R.id.ejer5);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Writes a height of 100 pixels into the view's existing layout params.
        params.height=100;

        // Locals handed to the info listener, which passes them as Intent extras.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // Going to the detail screen stops the countdown on its next tick; returning does
                // not resume it, so Continue must be pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt throws NumberFormatException on text that is not a number, so
        // the view would not be created.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // First timer length in milliseconds, for example 30 seconds becomes 30000.
        long milliseconds = duration*1000;

        ImageView imagePausa = (ImageView)view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // When "voz" has never been stored, voice prompts count as on.
                boolean voz = sharedPref.getBoolean( "voz", true );
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageLeft = (ImageView)view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the next tick cancel the timer and blocks its onFinish
                // from loading M5 over M4.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean( "voz", true );
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView imageRight = (ImageView)view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean( "voz", true );
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView imageContinuar = (ImageView)view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Ignored while the countdown runs, so a running timer is never paired with a
                // second one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean( "voz", true );
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved position rather than the full duration; on finishing it
                // loads M5 directly, with no whistle, voice or progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the whole pause: with duration 30, 12000 ms
                            // left gives 12000 / 300 = 40, ending at 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Updated only on running ticks, so after a pause it marks where
                            // Continue resumes.
                            timeRemaining = millisUntilFinished;
                        }else{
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


        // Starts counting right after the view is built, ticking every 100 ms; the text shows
        // seconds rounded down, so 9900 ms shows 9.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // Once paused or canceled, the next tick cancels this timer, so stopping takes
                    // up to one 100 ms interval.
                    cancel();
                }
            }
            public void onFinish() {
                // Covers a pause or arrow press that arrives after the final tick but before
                // finish, so M5 is not loaded then.
                if (isPaused || isCanceled) return;
                // With no stored "pito" value the whistle plays.
                boolean pito = sharedPref.getBoolean( "pito", true );
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean( "voz", true );
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before switching, as the last tick may leave it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; a paused countdown keeps waiting for Continue.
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
        // Backgrounding the screen halts the countdown like the pause button, with no spoken
        // prompt.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through getActivity(), which needs the fragment
     * to be attached when a button or timer calls this.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine created in onCreateView once the view is destroyed.
        ttsManager.shutDown();
    }
}
