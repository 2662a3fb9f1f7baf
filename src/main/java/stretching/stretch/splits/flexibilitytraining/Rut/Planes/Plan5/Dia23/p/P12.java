/*
 * Shows a timed rest screen before the exercise stored in the Dia23 fields numbered 12.
 * onCreateView copies that exercise's name, description, gif and video from static Dia23 fields,
 * plays the gif from the app assets, and starts a countdown of Dia23.timePause seconds. The flags
 * isPaused and isCanceled are shared by every click listener, both timers and onPause. Setting
 * either flag makes the running timer cancel itself on its next tick and also blocks its onFinish.
 * If the countdown ends undisturbed, it whistles and speaks the exercise name as the preferences
 * allow, then swaps in M12. The arrows jump to M11 or M12 at once, and Continue resumes from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M12;

public class P12 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds the Dia23.ejercicio11 name, which is spoken when the back arrow returns to M11.
     */
    String ejercicio0Name;


    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Always points at the current timer, so Continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio11;
        ejercicioName = Dia23.ejercicio12;
        ejercicioDesc = Dia23.desc12;
        ejercicioGif = Dia23.gif12;
        ejercicioVideo = Dia23.video12;

        TextView exercice = (TextView) rootView.findViewById(R.id.titulo);
        exercice.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is caught and the screen goes
            // on without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView image= (ImageView) rootView.findViewById(R.id.ejer12);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params =  image.getLayoutParams();
        // Changes the view's existing params object in place; the value is in pixels.
        params.height =  100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail activity is shown; the
                // user resumes it with Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // an integer string.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar, which shrinks as time runs out, empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Example: a timePause of "30" gives 30000 ms.
        long milliSeconds = duration * 1000;

        //Pausa
        ImageView PausaB = (ImageView) rootView.findViewById(R.id.pausa);
        PausaB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the timer is cancelled by its own next onTick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView Atras = (ImageView) rootView.findViewById(R.id.left);
        Atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused keeps every timer's onFinish from loading
                // M12 after this listener has loaded M11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Replaces this screen with M11; when "voz" is on (default true), it first queues
                // ejercicio0Name for speech.
                loadFragment(new M11());
            }
        });

        ImageView Adelante = (ImageView) rootView.findViewById(R.id.right);
        Adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView ContinuarB = (ImageView) rootView.findViewById(R.id.continuar);
        ContinuarB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown is already running, so two timers never run at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Starts a fresh timer from timeRemaining; the old one is cancelled above.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Runs from the saved remaining time and still ticks every 100 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the rest still left: millis / (duration*10) equals
                            // millis*100 / (duration*1000). With duration 30 and 15000 ms left,
                            // 15000/300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one goes straight to M12, with no
                        // whistle, no voice and no reset of the bar.
                        loadFragment(new M12());
                    }

                }.start();
            }
        });


        // Counts down the full rest from creation, ticking every 100 ms.
        countDownTimer = new CountDownTimer(milliSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated: 2950 ms displays "2".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the voice each depend on their own preference; both are on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before leaving, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is not resumed here, so a paused timer stays paused
        // until Continue is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag; on return the user must
        // tap Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Puts the given fragment in content_main in place of this one; commit schedules the
        // change rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView when this view is torn down.
        ttsManager.shutDown();
    }
}
