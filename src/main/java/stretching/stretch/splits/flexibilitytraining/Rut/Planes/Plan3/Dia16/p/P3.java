/*
 * Shows the rest period before the third exercise of the day: the title and animated GIF of that
 * exercise, a countdown of the configured pause, and then M3 in its place. Control runs through
 * two flags, isPaused and isCanceled. The buttons and onPause set these flags, and every timer
 * tick checks them and cancels its own timer once either is true. The continue button creates a
 * new timer from the remaining milliseconds that the last tick stored. The left and right arrows
 * load M2 or M3 immediately, and voice prompts and the whistle follow the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is the exercise before this rest and is announced when going back. The other
     * four fields describe the coming exercise and are sent to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo ;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Cleared only by the continue button. Pause, info, the arrows and onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so the timer they leave behind can neither redraw nor
     * navigate.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick. For example, if the user pauses at 8300 ms, continue creates
     * a timer of 8300 ms.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so that continue can stop it before replacing it.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 02 comes before this rest and exercise 03 comes after it. All values are read
        // from the static fields of Dia16.
        ejercicio0Name = Dia16.ejercicio02;
        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;
        final TextView textViewTitle = v.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // The whole asset is loaded into memory for the GIF view. An IOException is swallowed,
            // so the view is left blank.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView imageViewFi = v.findViewById(R.id.ejer3);
        // Marks the third step's icon in red and sets its height to 100 pixels.
        imageViewFi.setImageResource(R.drawable.ic_ejercicios);
        int drawableColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        imageViewFi.setColorFilter(drawableColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewFi.getLayoutParams();
        params.height = 100;

        // These final copies let the listener capture the exercise data at this point.
        final String ejerName = ejercicioName;
        final String ejerDesc = ejercicioDesc;
        final String ejerGif = ejercicioGif;
        final String ejerVideo = ejercicioVideo;
        LinearLayout textImg = v.findViewById(R.id.info);
        textImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing details stops the countdown. Coming back does not resume it, because
                // only continue clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejerName);
                intent.putExtra("desc", ejerDesc);
                intent.putExtra("gif", ejerGif);
                intent.putExtra("video", ejerVideo);
                startActivity(intent);
            }
        });

        TextView texTitle = v.findViewById(R.id.textPausa);
        texTitle.setText(R.string.preparate);

        // preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds taken from the plan data. A value that is not an integer throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds becomes 15000 ms.
        final long milSec = duration * 1000;//to milliseconds
        ImageView imageViewPlay = v.findViewById(R.id.pausa);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer stops itself on its next tick, and by then
                // timeRemaining already holds the last value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView imageRept = v.findViewById(R.id.left);
        imageRept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before the replace, so the abandoned timer's onFinish returns
                // early instead of loading M3.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);

            }
        });

        ImageView imageRght = v.findViewById(R.id.right);
        imageRght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward sets the same flags, which keeps the old timer from loading M3 a
                // second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        // continuar
        ImageView imageStart = v.findViewById(R.id.continuar);
        imageStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a running countdown from being doubled.
                if (!isPaused) return;
                // Cancels a timer that has not yet ticked since the pause and is therefore still
                // running.
                if (activeTimer != null) activeTimer.cancel();

                // TTS
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed countdown ends by loading M3 without the whistle or the spoken
                // exercise name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Dividing by one hundredth of the pause in milliseconds gives a value
                            // between 0 and 100. For example, with 20 s the divisor is 200, and
                            // 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
                activeTimer = countDownTimer;

            }
        });

        // Starts counting the full pause at once, with 100 ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(milSec, 100) {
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

           public void onFinish() {
                // Stops a timer that was paused or left through an arrow from moving on.
                if (isPaused || isCanceled) return;
                // whistle
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on or missing.
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is cleared because the final tick may leave a small value on it.
                progressBar.setProgress(0);
                // Open Fragment M3
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
           }.start();
        activeTimer = countDownTimer;


        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. A paused countdown stays paused.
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
        // Going to the background pauses the countdown. The user must press continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container with the given fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creates its own TTS manager, and it is released here along with that view.
        ttsManager.shutDown();
    }

}
