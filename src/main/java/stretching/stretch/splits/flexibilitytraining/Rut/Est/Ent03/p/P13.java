/*
 * Runs the rest countdown shown before the exercise held in WEnt03's ...13 fields, then replaces
 * itself with M13, or with M12 when going back. onCreateView builds the screen, wires five click
 * handlers and starts the first timer. The handlers, timers and lifecycle callbacks share only
 * isPaused, isCanceled, timeRemaining and activeTimer. A pause sets a flag that makes the running
 * timer cancel itself on its next tick, and a resume starts a fresh timer over timeRemaining.
 * onCreateView must run before onStart, which uses the gifImageView assigned there.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w.M13;

public class P13 extends Fragment {

    // COUNTDOWN
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from WEnt03.timePause; it sets the first timer's span and is
     * the divisor of every progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is spoken when going back to M12; the other four describe the upcoming
     * exercise for the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause; any running timer cancels itself
     * on the tick that sees it, and onFinish returns early while it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, so a timer outliving this fragment neither touches views nor
     * navigates; cleared on resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last counted tick, the starting span for the timer the resume
     * handler creates.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, cancelled before the resume handler starts another so only one counts
     * at a time.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // EJERCICIO SIGUIENTE:
        ejercicio0Name = WEnt03.ejercicio12;
        ejercicioName = WEnt03.ejercicio13;
        ejercicioDesc = WEnt03.desc13;
        ejercicioGif = WEnt03.gif13;
        ejercicioVideo = WEnt03.video13;

        // NOMBRE DEL EJERCICIO
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // IMAGEN DEL EJERCICIO
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; if it cannot be opened, the empty catch
            // leaves the view blank and the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // ICONO EN ROJO DEL EJERCICIO ACTUAL
        ImageView icon = root.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Enlarges the highlighted icon to 100 pixels high, applied at the next layout pass.
        icon.getLayoutParams().height = 100;

        // DATOS DEL EJERCICIO PARA EL DETALLE
        final String titulo_ = ejercicioName;
        // Final copies fixed now and captured by the info listener.
        final String desc_ = ejercicioDesc;
        final String gif_ = ejercicioGif;
        final String video_ = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail screen opens, so it stays stopped after
                // returning until continuar is tapped.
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
        // Integer.parseInt throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(WEnt03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Half-turn rotation so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created per view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the timer: a 20-second rest gives 20000.
        long endTime = duration * 1000;

        ImageView onPause = root.findViewById(R.id.pausa);
        onPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick and timeRemaining keeps its
                // last value.
                isPaused = true;
                // Speech is on unless the "voz" preference is false.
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
                // With both flags set, the current timer neither updates views nor finishes into
                // M13 after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M12 after announcing the previous exercise.
                loadFragment(new M12());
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
                // Ends the pause early and opens M13.
                loadFragment(new M13());
            }
        });

        ImageView onResume = root.findViewById(R.id.continuar);
        onResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so no second timer is stacked on it.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Flags are cleared before the new timer starts; otherwise its first tick would
                // cancel it.
                isCanceled = false;

                // The earlier timer is cancelled above, so counting resumes with a new timer
                // over timeRemaining. Its finish replaces the fragment without whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percent of the full rest left: duration * 10 is one percent in
                            // milliseconds, so with 20 seconds, 5000 / 200 gives 25.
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
                        // Keeps a paused or replaced countdown from navigating to M13.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
                activeTimer = countDownTimer;



            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts only while neither flag is set; otherwise the timer cancels itself and
                // timeRemaining holds the last counted value.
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
                // A countdown that was paused or left by an arrow must not navigate here.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is false, then the upcoming exercise name is
                // announced.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the replacement.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        // Kept so a later resume can cancel this first timer.
        activeTimer = countDownTimer;
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation whenever the fragment becomes visible, such as after the detail
        // screen closes.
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
        // Leaving the screen pauses the countdown, and only continuar restarts it from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; needs an attached activity,
     * since getActivity() is dereferenced.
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
        // Shuts down the speech engine started in onCreateView.
        ttsManager.shutDown();
    }

}
