/*
 * Runs the rest countdown shown before the eleventh exercise of day 20, reading the names,
 * description, GIF asset and video from static fields of Dia20. onCreateView fills the layout,
 * starts the GIF and a timer of Dia20.timePause seconds ticking every 100 ms, which updates the
 * seconds label, the progress bar and timeRemaining. isPaused and isCanceled are shared by the
 * buttons, lifecycle methods and timers: when either is set, the next tick calls cancel() and
 * onFinish returns early. When the rest ends the fragment whistles, says the exercise name and
 * replaces itself with M11; the arrows go straight to M10 or M11.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by pause, info, both arrows and onPause; only the continue button lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows right before the fragment is replaced, so a tick or onFinish left
     * over from the old timer cannot load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that reached the screen, used by continue to resume; it
     * is still 0 if no tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name of exercise ten is kept so the left arrow can speak it while going back to M10.
        ejercicio0Name = Dia20.ejercicio10;
        ejercicioName = Dia20.ejercicio11;
        ejercicioDesc = Dia20.desc11;
        ejercicioGif = Dia20.gif11;
        ejercicioVideo = Dia20.video11;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed here, leaving the GIF empty while the
        // countdown goes on.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Highlights the ejer11 item with the exercise icon tinted red; layout params take the
        // height in pixels.
        ImageView ejerImage = root.findViewById(R.id.ejer11);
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
                // Showing the details pauses first, so the countdown halts at its next tick and
                // needs continue after coming back.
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
        // Dia20.timePause must be whole seconds as text; anything else makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains toward the opposite end as the value drops.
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
                // Only the flag changes here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last displayed value.
                isPaused = true;

                // Spoken prompts depend on the "voz" preference, which counts as on when it is
                // unset.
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
                // No direct cancel is needed; isCanceled stops the timer at its next tick.
                loadFragment(new M10());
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
                loadFragment(new M11());
            }
        });
        ImageView constinuar = root.findViewById(R.id.continuar);
        constinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while the countdown is running, so this button cannot
                // start a second timer beside a running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer resumes from timeRemaining, the last value shown. The earlier timer
                // is cancelled above. On finishing, this one neither whistles nor speaks; it only
                // loads M11.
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
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // First countdown, started when the view is built; a 15-second rest gives 15000 ms with
        // ticks every 100 ms.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are shown rounded down, so 1999 ms left displays 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10, a hundredth of the whole rest in ms, gives the
                    // share left in hundredths: with 20 seconds and 5000 ms left, 5000 / 200 = 25.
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
                // The whistle depends on "pito", on by default, and sounds only from this first
                // timer, not from a resumed one.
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
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen is treated as a pause, so the rest does not run out while the
        // fragment is hidden.
        isPaused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main without placing this one on the back stack; used
     * by the arrows and by both timers.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created in onCreateView, as every new view makes another.
        ttsManager.shutDown();
    }

}
