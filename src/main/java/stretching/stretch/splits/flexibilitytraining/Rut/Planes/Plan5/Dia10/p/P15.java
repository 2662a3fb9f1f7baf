/*
 * Drives the countdown pause shown before an exercise. It sets the title and a looping GIF from
 * Dia10's entries numbered 15, counts Dia10.timePause seconds down on a label and a progress bar,
 * and replaces itself with M15 when time runs out. The pause, continue, back, next and info
 * controls coordinate with the timer callbacks through isPaused, isCanceled, timeRemaining and
 * activeTimer. Every tick checks both flags and cancels its timer when either is set. Continue
 * restarts counting from timeRemaining, back goes to M14 and next goes to M15. Voice prompts need
 * the "voz" preference and the whistle needs "pito", both true by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M15;

public class P15 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Read from Dia10 in onCreateView; ejercicio0Name, taken from the entry numbered 14, is spoken
     * only by the back button.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Raised by info, pause, back, next and onPause and cleared only by continue; a running timer
     * cancels itself on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next, so onFinish of a timer outliving the navigation does nothing;
     * continue resets it.
     */
    private boolean isCanceled = false;

    /**
     * Last unpaused tick's milliseconds left, used as the length of the timer continue creates.
     */
    private long timeRemaining = 0;
    /**
     * The latest started timer, cancelled by continue before a new one replaces it.
     */
    private CountDownTimer activeTimer;

    public P15() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;
        TextView titulo = layout.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = layout.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the GIF stays blank and the rest of the setup
            // continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored){

        }
        ImageView image = (ImageView) layout.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Set on the existing params, so the height of 100 is in pixels and is used at the next
        // layout pass.
        image.getLayoutParams().height = 100;

        // Final copies the info listener captures for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) layout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; on return, onStart only restarts the GIF,
                // so continue is needed to resume the time.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView txtpausa = layout.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Whole seconds of pause; a value that is not an integer throws here and the view is not
        // built.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = layout.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the opposite side.
        progressBar.setRotation(180.0f);

        textView = layout.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "15", for example, gives 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView pause = (ImageView) layout.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone stops counting: the next tick cancels the timer, leaving
                // timeRemaining at its previous value.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = (ImageView) layout.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags raised, the pending timer cancels on its next tick and cannot
                // load M15 after this switch to M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment( new M14());
            }
        });

        ImageView next = (ImageView) layout.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown, speaking this exercise's name and showing M15
                // right away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment( new M15());
            }
        });

        ImageView continuar = (ImageView) layout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, so a second tap cannot start another timer alongside a
                // running one.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Flags are cleared so the new timer's ticks count. The earlier timer is cancelled
                // above, even if it has not ticked since the pause.
                isCanceled = false;

                // Resumes from the saved remainder, again asking for ticks every 100 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer, so the bar picks up from where it
                            // stopped.
                            progressBar.setProgress((int) (millisUntilFinished/(duration*10)));
                            timeRemaining = millisUntilFinished;
                        }
                        else  {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish loads M15 silently, with no whistle and no spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment( new M15());
                    }

                };
                activeTimer = countDownTimer.start();
            }
        });

        // The initial countdown over the full pause length, started at the end of onCreateView.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The bar gets the percentage of the pause left. With duration 15 and 6000 ms
                    // left, that is 6000 / 150 = 40, and the label shows 6000 / 1000 = 6.
                    progressBar.setProgress((int) (millisUntilFinished/(duration*10)));
                    timeRemaining = millisUntilFinished;
                }
                else  {
                    // This self-cancel is what halts the timer once any control or onPause raises
                    // a flag.
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // Stays silent and keeps this screen when the countdown was paused or the user
                // already navigated.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                   SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before leaving, since the final tick may not have reached zero.
                progressBar.setProgress(0);
                loadFragment( new M15());
            }
        };

        activeTimer = countDownTimer.start();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF comes back here; the countdown stays wherever the flags left it.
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
        // Going to the background also pauses the countdown, and only the continue button resumes
        // it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps content_main in the host activity. Commit runs asynchronously and needs the
        // fragment to still be attached to its activity.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager built in onCreateView; a recreated view initialises a new one.
        ttsManager.shutDown();
    }
}
