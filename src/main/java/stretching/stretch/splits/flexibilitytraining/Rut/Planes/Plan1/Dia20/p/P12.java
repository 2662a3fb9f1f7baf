/*
 * Runs the get-ready pause before the exercise held in Dia20's "12" fields. It loads that
 * exercise's gif from assets and counts down Dia20.timePause seconds on a text view and a progress
 * bar, then replaces itself with M12. The timers and the button listeners share isPaused,
 * isCanceled and timeRemaining: a running timer cancels itself on its next tick once either flag
 * is set, and the continue button starts a new timer from timeRemaining. Back and forward jump
 * straight to M11 or M12, and onDestroyView shuts down the TTSManager created in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M12;

public class P12 extends Fragment {
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; a running timer cancels itself on its next tick
     * while this is true, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another fragment so neither timer's callbacks update views or load M12
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, which is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc,ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio11;
        ejercicioName = Dia20.ejercicio12;
        ejercicioDesc = Dia20.desc12;
        ejercicioGif = Dia20.gif12;
        ejercicioVideo = Dia20.video12;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be read the exception is ignored, so the gif view shows no animation
        // while the rest of the screen is still built.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Marks this exercise's slot (ejer12) with a red-tinted icon; the height of 100 is in
        // pixels, written into the existing layout params.
        ImageView foto = (ImageView) view.findViewById(R.id.ejer12);
        foto.setImageResource(R.drawable.ic_ejercicios);
        foto.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = foto.getLayoutParams();
        params.height = 100;

        // Final copies so the click listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown as well as the gif; on return the user must
        // press continue, since onStart restarts only the animation.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pause=(TextView)view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds; Integer.parseInt throws NumberFormatException if
        // Dia20.timePause is not an integer string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "10" gives 10000 ms.
        long milis = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer sees it on its next tick and cancels
        // itself, keeping timeRemaining for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView backw = (ImageView) view.findViewById(R.id.left);
        // Both flags are set so the running timer neither ticks on nor loads M12 after this
        // fragment is replaced; the previous exercise's name is spoken when "voz" is on, which it
        // is by default.
        backw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView nextf = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause, announcing the upcoming exercise and going straight to M12.
        nextf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored while the countdown runs, so a second timer is never started alongside
                // it.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down only what was left; unlike the first timer, its finish loads M12
                // without the whistle, the spoken name or zeroing the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is built, over the full pause.
        countDownTimer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is the milliseconds in one hundredth of the pause, so progress
                    // falls from 100 to 0; with duration 10 and 7500 ms left this gives 7500/100 =
                    // 75, and the text shows 7500/1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A timer stopped by pause or navigation must not move on to M12.
                if (isPaused || isCanceled) return;
                // Whistle ("pito") and voice ("voz") both count as on when the preference is
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown so it cannot switch fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container; getActivity() must
     * return the attached activity or this throws NullPointerException.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
