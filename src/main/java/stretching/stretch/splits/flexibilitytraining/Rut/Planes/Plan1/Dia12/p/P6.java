/*
 * Runs the rest countdown shown before the sixth exercise of Dia12. It reads the exercise texts
 * and the rest length from static fields of Dia12, plays the exercise GIF from assets, and counts
 * down in 100 ms ticks while updating a seconds label and a progress bar. The pause, info, back,
 * forward and continue controls all act on the countdown through the shared isPaused and
 * isCanceled flags. The running timer checks these flags on each tick and cancels itself when
 * either is set. When the countdown ends, or the forward control is used, the fragment is replaced
 * by M6; the back control loads M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M6;

public class P6 extends Fragment {

    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so it can only be
     * used between those two calls.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info controls, by navigation and by onPause. Nothing stops the timer
     * directly; the timer cancels itself on its next tick once it sees this flag.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when navigating away, so a tick or finish that arrives after the
     * fragment was replaced does nothing. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a tick, used as the start value when continue builds a
     * new timer. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Always holds the current timer, so continue can cancel the old one before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name is the fifth exercise's name, spoken when going back to M5. The other
        // four fields describe the sixth exercise.
        ejercicio0Name = Dia12.ejercicio05;
        ejercicioName = Dia12.ejercicio06;
        ejercicioDesc = Dia12.desc06;
        ejercicioGif = Dia12.gif06;
        ejercicioVideo = Dia12.video06;

        TextView numero = root.findViewById(R.id.titulo);
        numero.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is ignored, the GIF view gets no bytes and
        // setup continues.
        try {
            byte[] gifbytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifbytes);
            gifImageView.startAnimation();
        }
        catch (IOException e){ }

        final ImageView imageView = root.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies, so the anonymous info listener captures the values as they were when the
        // view was created.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linear = (LinearLayout)root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail screen opens stops the countdown while that screen is
                // shown. On return the user must press continue, because onStart restarts only the
                // animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in whole seconds, parsed from a string field of Dia12.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int and then widened, so 30 seconds gives 30000 ms.
        long length = (duration*1000);

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The timer stops on its next tick, and the remaining time
                // from its last tick is kept in timeRemaining.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Atras
        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Both flags are set before the replacement, so the current timer cancels itself
                // and any later onFinish skips loading M6.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    // Announces the previous exercise's name, matching the M5 screen that is
                    // loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        // Delante
        ImageView delante = root.findViewById(R.id.right);
        delante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    // Unlike the normal finish, skipping forward plays no whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        // Continue exercise
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores presses while the countdown is running, so a second timer is never
                // started on top of the first.
                if (!isPaused) return;
                // Cancels the paused timer explicitly, because it may not have reached a tick
                // where it cancels itself.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time: pausing with 4300 ms left restarts a
                // countdown of 4300 ms. This timer's finish loads M6 directly, without the
                // whistle, the spoken name or the progress reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled)
                        {
                            cancel();
                        }
                        else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives the remaining time as hundredths of the full rest. With
                            // duration 10, 7500 ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Guards against a pause or navigation that happened after the last tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown, started as soon as the view is created, runs over the full rest
        // length with a tick every 100 ms.
        countDownTimer = new CountDownTimer(length, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled)
                {
                    cancel();
                }
                else {
                    // Integer division truncates, so 7500 ms left shows 7.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick, so a later continue resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle and the voice are each on unless the "pito" or "voz" preference is
                // set to false.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared before the switch, so the bar ends empty.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();




        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped if onPause set isPaused.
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
        // Leaving the foreground pauses the countdown in the same way as the pause control.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the content_main container of the hosting activity, so
        // this fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }


}
