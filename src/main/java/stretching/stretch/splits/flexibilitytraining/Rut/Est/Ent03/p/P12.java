/*
 * Runs the rest countdown shown before the exercise held in WEnt03's ...13 fields, then replaces
 * itself with M13, or with M12 when going back. onCreateView builds the screen, wires five click
 * handlers and starts the first timer. The handlers, timers and lifecycle callbacks work together
 * only through the shared flags isPaused and isCanceled, the last tick value timeRemaining and the
 * activeTimer reference. Pausing sets a flag that makes the running timer cancel itself on its
 * next tick, and resuming starts a fresh timer over timeRemaining. onCreateView must run before
 * onStart, because gifImageView is assigned there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.WEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M12;

public class P12 extends Fragment {

    // COUNTDOWN
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from WEnt03.timePause; it sets the first timer's span and is
     * the divisor in every progress computation.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is spoken when going back to M11; the other four describe the upcoming
     * exercise and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause; a running timer cancels itself on
     * the tick that sees it, and onFinish does nothing while it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, so a timer still alive after this fragment is replaced
     * neither updates views nor loads another fragment; cleared on resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last counted tick; the resume handler starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, cancelled by the resume handler before it starts a replacement so two
     * timers never count together.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // EJERCICIO SIGUIENTE:
        ejercicio0Name = WEnt03.ejercicio11;
        ejercicioName = WEnt03.ejercicio12;
        ejercicioDesc = WEnt03.desc12;
        ejercicioGif = WEnt03.gif12;
        ejercicioVideo = WEnt03.video12;

        // NOMBRE DEL EJERCICIO
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // IMAGEN DEL EJERCICIO
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened, the catch
            // leaves the view without bytes and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // ICONO EN ROJO DEL EJERCICIO ACTUAL
        ImageView icon = root.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Enlarges the highlighted icon; the value is in pixels and takes effect when the layout
        // next measures the view.
        icon.getLayoutParams().height = 100;

        // DATOS DEL EJERCICIO PARA EL DETALLE
        final String titulo_ = ejercicioName;
        // Final copies fixed at creation and captured by the info listener below.
        final String desc_ = ejercicioDesc;
        final String gif_ = ejercicioGif;
        final String video_ = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Pauses the countdown before opening the detail screen, so it stays stopped after
                // returning until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);

            }
        });

        // DIGA AL LADO DEL COUNTDOWN:
        TextView textViewP = root.findViewById(R.id.textPausa);
        textViewP.setText(R.string.preparate);

        // OTRAS VARIABLES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(WEnt03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // One speech manager per view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds: 30 seconds gives 30000.
        long endTime = duration * 1000;

        ImageView onPause = root.findViewById(R.id.pausa);
        onPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this on its next tick and cancels itself, keeping the
                // last timeRemaining.
                isPaused = true;
                // Voice prompts play unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView onLeft = root.findViewById(R.id.left);
        onLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer from ticking or finishing after this fragment
                // is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M11 after speaking the previous exercise's name.
                loadFragment(new M11());
            }
        });

        ImageView onRight = root.findViewById(R.id.right);
        onRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to M12.
                loadFragment(new M12());
            }
        });

        ImageView onResume = root.findViewById(R.id.continuar);
        onResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running are ignored, so no second timer starts over
                // it.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // The earlier timer is cancelled above, so a new timer resumes from the
                // stored timeRemaining. When it finishes it only replaces the fragment, with no
                // whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Converts remaining time to percent of the full rest, because
                            // duration * 10 is one percent in milliseconds: with 30 seconds, 15000
                            // / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a paused or replaced countdown from loading M12.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
                activeTimer = countDownTimer;



            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts only when neither flag is set; otherwise the timer stops itself and
                // timeRemaining keeps the value of the last counted tick.
                if (!isPaused && !isCanceled) {
                    // Update the timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Finishing after a pause or an arrow tap must not navigate.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false, and then the upcoming
                // exercise name is spoken.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        // Kept so a later resume can cancel this timer first.
        activeTimer = countDownTimer;
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, for example after
        // returning from the detail screen.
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
        // Leaving the screen pauses the countdown, which resumes only through continuar, from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main; the fragment must be
     * attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
