/*
 * Runs a timed rest screen before exercise five of Dia10. It shows that exercise's name and
 * animation, counts down Dia10.timePause seconds on a text and a progress bar, and then replaces
 * itself with M5. The countdown is a chain of CountDownTimer objects that share the isPaused,
 * isCanceled and timeRemaining fields. Pause, info and onPause set isPaused, so the running timer
 * cancels itself on its next tick, and continue starts a fresh timer from timeRemaining. Back and
 * forward set both flags and load M4 or M5 at once. Spoken prompts and the whistle depend on the
 * "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia10.timePause. It is also the base of the
     * divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and onPause, and cleared only by continue. Every timer checks it on each
     * tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set by back and forward, so a timer that is still running never navigates after the fragment
     * has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer. Continue cancels it before starting its replacement.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken when going back.
        ejercicio0Name = Dia10.ejercicio04;
        ejercicioName = Dia10.ejercicio05;
        ejercicioDesc = Dia10.desc05;
        ejercicioGif = Dia10.gif05;
        ejercicioVideo = Dia10.video05;


        // Establecer nombre del ejercicio
        TextView nameTextView = rootView.findViewById(R.id.titulo);
        nameTextView.setText(ejercicioName);

        // Animacion ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory. If it can't be opened, the IOException is dropped
            // and the screen runs without an animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}



        // Variables de identificadores ejercicio
        ImageView ejer = rootView.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with red. The height is in pixels
        // and is set directly on the existing layout params.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        //SAco datos del ejercicio
        String titu = ejercicioName;
        // Copied into locals so the anonymous listener can capture them.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout go = (LinearLayout) rootView.findViewById(R.id.info);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //para gif
                gifImageView.stopAnimation();
                // Pause the countdown when leaving the fragment
                isPaused = true;
                // Pauses before opening the detail screen. On return the countdown stays stopped
                // until continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        // Texto de pausa
        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Initialize the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager.init(this.getContext());

        // Converts seconds to milliseconds, so a 30 s pause gives 30000.
        long durationDefault = duration * 1000;

        // Botón de pausa
        ImageView continuar = rootView.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //para gif
                gifImageView.stopAnimation();
                // Pause the countdown
                isPaused = true;

                // Speech prompts are on unless the voz preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Get the string resource
                    String bt_string = getResources().getString(R.string.sn_pause);
                    // Use the initQueue method
                    ttsManager.initQueue(bt_string);
                }
            }
        });

        // Botón atrás
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Ir al ejercicio anterior
                loadFragment(new M4());
            }
        });

        // Botón adelante
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's exercise name before M5 is loaded.
                    ttsManager.initQueue(ejercicioName);
                }

                // Ir al siguiente ejercicio

                loadFragment(new M5());
            }
        });
        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while a countdown is running, so repeated taps don't start
                // extra timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    // Get the string resource
                    String ctnString = getResources().getString(R.string.sn_weiter);
                    // Use the initQueue method
                    ttsManager.initQueue(ctnString);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. If no tick has happened yet, this is still
                // 0.
                // On finishing, this timer only loads M5. There is no whistle, no voice and no bar
                // reset, unlike the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Update the timerTextView with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update the progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Uses the same formula as the first timer, so the bar carries on from
                        // where it stopped.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A pause, back or forward during the last tick interval still prevents
                        // navigation here.
                        if (isPaused || isCanceled) return;
                        // Ir al siguiente ejercicio

                        loadFragment(new M5());
                    }
                };
                // Stored so a later continue can cancel this timer.
                activeTimer = countDownTimer.start();
            }
        });

        // Starts as soon as the view is created, so the rest begins counting before onStart.
        CountDownTimer countDownTimer = new CountDownTimer(durationDefault, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels the stored timer, the flags are the only
                // handle on this timer. It cancels itself on the next tick after either flag is
                // set, within about 100 ms.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Update the timerTextView with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update the progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Gives the percentage of the pause left. With a 30 s pause the divisor is 300, so
                // 15000 ms left gives 50. The text above truncates, so 2900 ms shows "2".
                progressBar.setProgress(progress);
                // Saved on every tick for continue to resume from.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle, the spoken name and the bar reset happen only when this first timer
                // ends without being paused or cancelled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Play the sound
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Text-to-speech conversion
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Ir al siguiente ejercicio

                loadFragment(new M5());
            }
        };
        activeTimer = countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the animation when the screen becomes visible again, for example after
        // returning from the detail screen. It does not resume the countdown.
        super.onStart();
        // Start the animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, and the user must press continue to resume it.
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Pause the countdown when leaving the fragment
        isPaused = true;
    }

    public void loadFragment(Fragment f)
    {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached. It replaces whatever is in content_main with the given fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }


}
