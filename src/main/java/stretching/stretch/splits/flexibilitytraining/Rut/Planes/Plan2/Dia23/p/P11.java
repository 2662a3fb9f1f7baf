/*
 * Shows the rest countdown before exercise twelve of the Dia23 routine. It loads that exercise's
 * name, description, GIF and video from Dia23, plays the GIF and counts Dia23.timePause seconds
 * down on a text label and a progress bar. When the time runs out it whistles, speaks the name and
 * swaps content_main to M11. The countdown is controlled through shared flags instead of direct
 * timer calls: pause, info, the step buttons and onPause set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick. Continue builds a new timer from the remaining
 * time saved in timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any tick or finish callback that sees this set does nothing visible, and the tick cancels
     * its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the user jumps to another step, so a late callback from this fragment
     * cannot trigger a second replacement.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and used as the length of the timer that continue creates; it
     * is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Replaced by continue after cancelling the previous timer, so one timer runs at a time.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds the name of exercise ten, spoken when stepping back to M10.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia23.ejercicio10;
        ejercicioName = Dia23.ejercicio11;
        ejercicioDesc = Dia23.desc11;
        ejercicioGif = Dia23.gif11;
        ejercicioVideo = Dia23.video11;

        TextView txt_view=  rootView.findViewById(R.id.titulo);
        txt_view.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is swallowed here, leaving the GIF view empty while
            // the rest of the screen works.
            byte[] videoBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(videoBytes);
            gifImageView.startAnimation();
        }catch (IOException e) {}

        // Highlights the eleventh step icon in red and sets its height to 100 pixels.
        ImageView ima_ej = rootView.findViewById(R.id.ejer11);
        ima_ej.setImageResource(R.drawable.ic_ejercicios);
        ima_ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ima_ej.getLayoutParams();
        layoutParams.height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout btn_info = rootView.findViewById(R.id.info);
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity is launched with the countdown paused and stays paused
                // afterward until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; the same value is reused to scale the progress bar.
        duration =  Integer.parseInt(Dia23.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips which end of the bar empties first.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 20-second rest gives a 20000 ms first timer.
        long milliss = duration * 1000;
        ImageView btn_pausa = rootView.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btn_left = rootView.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            // Sets both flags before navigating, so the old timer stops itself instead of also
            // loading a fragment when it finishes.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView btn_right = rootView.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView btn_continuar = rootView.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, which keeps a running countdown from being
                // doubled.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; its finish goes straight to M11 with no whistle or
                // voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, the divisor is 200, so 10000 ms left gives 50 and
                            // 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts immediately with the full rest length and a 100 ms interval.
        countDownTimer = new CountDownTimer(milliss, 100) {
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
                // This check is repeated in finish so a pause set after the final tick still
                // blocks the sound and the move to M11.
                if (isPaused || isCanceled) return;

                // An unset "pito" preference counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    //Cuando encendemos la pantalla se refresca el gif.
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here, not the timer.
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
        // Pausing the fragment stops the countdown as well as the animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's support fragment manager, so the fragment must still be
        // attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine started in onCreateView whenever the view is torn down.
        ttsManager.shutDown();
    }

}
