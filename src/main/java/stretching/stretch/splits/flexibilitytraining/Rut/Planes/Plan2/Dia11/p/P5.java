/*
 * Runs the rest countdown shown before the fifth exercise of Dia11. onCreateView takes that
 * exercise's name, description, gif and video, plus the pause length, from Dia11, shows the
 * looping gif and starts a countdown that ticks every 100 ms. Pause, info, Continue, the arrows
 * and the lifecycle callbacks coordinate through isPaused, isCanceled and timeRemaining, which the
 * ticks read and update. When the countdown finishes, this fragment is replaced with M5. The left
 * arrow goes back to M4 and the right arrow skips ahead to M5, with voice and whistle cues
 * controlled by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M5;

public class P5 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia11.timePause. It also scales remaining milliseconds to a
     * progress value from 100 down to 0.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioDesc;
    /**
     * Holds the fourth exercise's name, announced when the left arrow returns to M4.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. The timer notices it at its next tick, up to
     * 100 ms later, and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so nothing from the old timer runs after the screen is left.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by each live tick. It is 0 until the first tick and sets the
     * length of the timer that Continue builds.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, which Continue cancels before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia11.ejercicio04;
        ejercicioName = Dia11.ejercicio05;
        ejercicioDesc = Dia11.desc05;
        ejercicioGif = Dia11.gif05;
        ejercicioVideo = Dia11.video05;
        TextView tituloVentana  = (TextView)view.findViewById(R.id.titulo);
        tituloVentana.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // Loads the gif asset fully into a byte array. If the asset is missing or unreadable,
            // the IOException is caught and the view appears without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // The ejer5 icon is tinted red and given a 100 pixel height through its layout params,
        // which take effect at first layout.
        ImageView ejer5 = (ImageView)view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;


        // Final local copies give the info listener fixed values for its intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout clickInfo = (LinearLayout)view.findViewById(R.id.info);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Halting the gif and raising isPaused stops the countdown at its next tick. When
                // the detail screen closes, the countdown resumes only through Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless Dia11.timePause is a decimal integer
        // string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the falling progress value drain from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTS engine created here is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds in int arithmetic, for example 20 becomes 20000.
        long millisUntilFinished = duration * 1000;

        ImageView clickPause = view.findViewById(R.id.pausa);
        clickPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The preference defaults to true, so the spoken cue is on unless "voz" was saved
                // as false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags are set before navigating, so the running timer cancels instead of
                // later replacing M4 with M5.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView clickContinuar = view.findViewById(R.id.continuar);
        clickContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so repeated presses can't start extra timers.
                if (!isPaused) return;
                // Stops the previous timer so only one updates the label and bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs for timeRemaining, for example 8400 ms if paused at that
                // tick. When it finishes, it loads M5 directly, with no whistle and no spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left: with duration 20, 5000 / (20 *
                            // 10) = 25.
                            int left = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(left);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });
        // The initial countdown covers the whole pause and starts immediately.
        countDownTimer = new CountDownTimer(millisUntilFinished,100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int left = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(left);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick may leave a small remainder, so the bar is zeroed before moving
                // on.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here. The countdown stays stopped by the isPaused set in onPause
        // until Continue is pressed.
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
        // The countdown halts at its next tick once the screen is left.
        isPaused = true;
    }

    /**
     * Puts nextFragment into content_main through a transaction that commit() schedules.
     * getActivity() is used without a null check, so this requires the fragment to be attached.
     */
    public void loadFragment(Fragment nextFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, nextFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTS init in onCreateView, freeing the engine when the view goes away.
        ttsManager.shutDown();
    }
}
