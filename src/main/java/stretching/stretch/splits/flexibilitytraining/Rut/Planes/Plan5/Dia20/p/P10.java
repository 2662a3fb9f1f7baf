/*
 * Runs the rest countdown shown before the tenth exercise of day 20, taking the names,
 * description, GIF asset and video from static fields of Dia20. onCreateView fills the layout,
 * starts the GIF and starts a timer of Dia20.timePause seconds that ticks every 100 ms, updating
 * the seconds label, the progress bar and timeRemaining. The buttons, the lifecycle methods and
 * the timers share isPaused and isCanceled: once either is set, the next tick calls cancel() and
 * onFinish does nothing. When the time runs out the fragment whistles, speaks the exercise name
 * and swaps in M10; the arrows jump at once to M9 or M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows just before the fragment is replaced, so a tick or onFinish still due
     * from the old timer cannot load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen, which continue resumes from; it
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name is kept so the left arrow can announce it when going back
        // to M9.
        ejercicio0Name = Dia20.ejercicio09;
        ejercicioName = Dia20.ejercicio10;
        ejercicioDesc = Dia20.desc10;
        ejercicioGif = Dia20.gif10;
        ejercicioVideo = Dia20.video10;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the exception is swallowed, so the GIF stays
        // blank while the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Marks the ejer10 item with the exercise icon tinted red; the height is in pixels, as
        // layout params use.
        ImageView ejerImage = root.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout clickLayout = root.findViewById(R.id.info);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses first, so the countdown stops at its next tick
                // and must be resumed with continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia20.timePause must hold a whole number of seconds; any other text makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the bar empties toward the other side as the value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millis = duration * 1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the running timer cancels itself at its next tick,
                // leaving timeRemaining at the last value shown.
                isPaused = true;

                // Voice prompts play only when the "voz" preference is on, which is also the
                // default when it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The timer is not cancelled here; isCanceled makes it stop at its next tick.
                loadFragment(new M9());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });
        ImageView constinuar = root.findViewById(R.id.continuar);
        constinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continue while the countdown runs is ignored, so this button never
                // starts a second timer beside a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue starts a fresh timer from the last value shown on screen. The old timer
                // is cancelled above. This timer's onFinish only moves on, with no whistle or
                // voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built; a 20-second rest gives 20000 ms
        // with a tick every 100 ms.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label shows whole seconds rounded down, so 2900 ms left reads as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one hundredth of the full rest in milliseconds, so the bar
                    // gets the share left in hundredths: with 30 seconds and 15000 ms left, 15000
                    // / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on, its default, and only from this first
                // timer; the resumed timer skips it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
        // tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause, so the countdown does not move on in the
        // background.
        isPaused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main without adding this one to the back stack; the
     * arrows and both timers use it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView, since each new view creates its own.
        ttsManager.shutDown();
    }

}
