/*
 * Runs the rest countdown shown before the seventh exercise of Dia12. It takes the exercise texts
 * and the rest length from static fields of Dia12, plays the exercise GIF from assets, and counts
 * down in 100 ms ticks while updating a seconds label and a progress bar. The pause, info, back,
 * forward and continue controls act on the countdown only through the shared isPaused and
 * isCanceled flags. The running timer reads these flags on each tick and cancels itself when
 * either is set. A finished countdown or the forward control replaces this fragment with M7; the
 * back control loads M6.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M7;

public class P7 extends Fragment {

    /**
     * Initialised in onCreateView and shut down in onDestroyView, so it is usable only between
     * those calls.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info controls, by navigation and by onPause. The timer is never stopped
     * directly; it cancels itself on the next tick that sees this flag.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused when navigating away, so a late tick or finish after the
     * replacement has no effect. Continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished recorded by a tick, and the start value for the timer built by
     * continue. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Always the current timer, which continue cancels before starting a new one.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name is the sixth exercise's name, spoken when going back to M6. The other
        // four fields describe the seventh exercise.
        ejercicio0Name = Dia12.ejercicio06;
        ejercicioName = Dia12.ejercicio07;
        ejercicioDesc = Dia12.desc07;
        ejercicioGif = Dia12.gif07;
        ejercicioVideo = Dia12.video07;

        TextView numero = root.findViewById(R.id.titulo);
        numero.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // A failed asset read is ignored: the GIF view receives no bytes and the rest of the setup
        // still runs.
        try {
            byte[] gifbytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifbytes);
            gifImageView.startAnimation();
        }
        catch (IOException e){ }

        final ImageView imageView = root.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener, holding the values from view
        // creation.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linear = (LinearLayout)root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the detail screen is open. After returning, it
                // resumes only through continue, because onStart restarts the animation alone.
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

        // Rest length in whole seconds, parsed from a Dia12 string field.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as an int and then widened to long; for example, 20 seconds gives 20000 ms.
        long length = (duration*1000);

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer cancels itself on its next tick, leaving
                // the last remaining time in timeRemaining.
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
                // Setting both flags first makes the running timer cancel itself and stops any
                // later onFinish from loading M7.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    // Speaks the previous exercise's name, which matches the M6 screen loaded
                    // below.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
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
                    // Skipping forward plays no whistle, unlike the normal finish.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        // Continue exercise
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses while the countdown runs are ignored, so two timers never run at once.
                if (!isPaused) return;
                // The paused timer is cancelled here, because it may not yet have hit a tick where
                // it cancels itself.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time: a pause with 2600 ms left resumes with a
                // 2600 ms countdown. Its finish goes straight to M7, without the whistle, the
                // spoken name or the progress reset done by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled)
                        {
                            cancel();
                        }
                        else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time in hundredths of the full rest. With duration 20,
                            // 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Skips loading when a pause or navigation came after the last tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // The first countdown, started when the view is created, covers the whole rest with ticks
        // every 100 ms.
        countDownTimer = new CountDownTimer(length, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled)
                {
                    cancel();
                }
                else {
                    // Integer division truncates seconds, so 15000 ms shows 15 and 14900 ms shows
                    // 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated on each tick, so continue resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle and the voice each default to on, and are turned off when the "pito"
                // or "voz" preference is false.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before the switch.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();




        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown stopped by onPause stays stopped.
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
        // Going to the background pauses the countdown just as the pause control does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the activity's content_main container, which requires this
        // fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine initialised in onCreateView.
        ttsManager.shutDown();
    }


}
