/*
 * Runs the countdown rest screen for the exercise stored in the Dia26 fields ending in 03. Its
 * title, GIF and detail extras come from those fields, and when the timer reaches zero it loads
 * M3. One CountDownTimer ticks every 100 ms and shares isPaused, isCanceled and timeRemaining with
 * the button listeners and lifecycle callbacks. Any pause or skip makes the timer cancel itself at
 * its next tick, and continuar rebuilds it from the saved time. Left and right replace this screen
 * with M2 or M3 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is read from Dia26.ejercicio02 and spoken only on the left button. The rest
     * belong to the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Paired with shutDown in onDestroyView; a new instance is built each time the view is
     * inflated.
     */
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick and in both finish handlers. A pause can be resumed by
     * continuar, while a skip also sets isCanceled.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Holds the milliseconds shown at the latest tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vistaRest = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio02;
        ejercicioName = Dia26.ejercicio03;
        ejercicioDesc = Dia26.desc03;
        ejercicioGif = Dia26.gif03;
        ejercicioVideo= Dia26.video03;

        //Nombre de ejercicio
        TextView ejercicio = vistaRest.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        //Gif
        gifImageView = vistaRest.findViewById(R.id.gifImageView);
        try {
            // The GIF bytes are loaded in full. An unreadable asset only leaves the image blank;
            // the timer setup below still runs.
            byte[] decode = IOUtils.toByteArray( getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(decode);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF stays empty when the asset can't be read
        }
        ImageView ejercicioImage = vistaRest.findViewById(R.id.ejer3);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // Draws the icon solid red, since SRC_IN keeps just its outline area, and sets its height
        // to 100 pixels.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;
        // Local copies give the listener the exercise data as it stood when the view was created.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linear = vistaRest.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details freezes the countdown, and it only resumes through
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        ((TextView) vistaRest.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in seconds; a timePause that is not an integer makes parseInt throw.
        duration = Integer.parseInt(Dia26.timePause);
        //PROGRESS

        progressBar = vistaRest.findViewById(R.id.progressBar);
        // Rotation flips the bar so its fill drains from the other side.
        progressBar.setRotation(180);
        textView = vistaRest.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 gives 15,000 ms.
        long mSecInFuture = duration * 1000;

        //Button de play and pause
        ImageView pausa = vistaRest.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is left running until its next tick notices the flag and cancels
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = vistaRest.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so neither a later tick nor onFinish acts once M2 has been
                // loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment newFragment = new M2();
                loadFragment(newFragment);
            }
        });
        ImageView right = vistaRest.findViewById( R.id.right );
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The voice speaks this screen's exercise name, then M3 takes over before the
                // countdown ends.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment newFragment = new M3();
                loadFragment(newFragment);
            }
        });
        ImageView continuar = vistaRest.findViewById( R.id.continuar );
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pressing this while the countdown runs does nothing, which avoids two timers
                // driving the same views.
                if (!isPaused) return;
                // Stops the previous timer in case it has not yet reached a tick since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining. On finishing, this timer moves to M3 silently,
                // without the whistle or voice the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked only on a tick and in onFinish, so pausing or
                        // skipping stops this timer within 100 ms, not at once. timeRemaining then
                        // holds the last value shown, which is where continuar restarts.
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int divisor = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(divisor);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment newFragment = new M3();
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });
        // The initial countdown over the full rest length, started while the view is being built.
        countDownTimer = new CountDownTimer(mSecInFuture, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // The division yields the percent of time still left. With duration 15 and
                    // 6,000 ms left: 6,000 / 150 = 40, and the text reads 6.
                    int divisor = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(divisor);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle is followed by the exercise name, each gated by its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, because the final tick may have come shortly before zero and
                // left a small value.
                progressBar.setProgress(0);
                Fragment newFragment = new M3();
                loadFragment(newFragment);
            }
        }.start();

        return vistaRest;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown paused by onPause waits for continuar.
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
        // Leaving the foreground counts as a pause, so the countdown stops at its next tick and
        // won't switch screens in the background.
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView for this view.
        ttsManager.shutDown();
    }
}
