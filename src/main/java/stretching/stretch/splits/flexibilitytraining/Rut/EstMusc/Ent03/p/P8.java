/*
 * Counts down EstMusc03.timePause seconds under the title, GIF and details of ejercicio08, then
 * replaces the content area with M8. If nothing interrupts, the countdown ends with a whistle and
 * the spoken exercise name, each gated by a preference. The controls and lifecycle callbacks reach
 * the timer only through the shared isPaused and isCanceled flags, which every tick checks before
 * it updates the views or cancels itself. timeRemaining carries the last tick's value, so
 * continuar can build a fresh timer for what is left. The left and right buttons leave at once, to
 * M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.EstMusc03;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.w.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds ejercicio07 and is what the left button speaks. The other four describe
     * ejercicio08 and feed the title, the GIF and the details Intent.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, navigation and onPause. A running timer cancels itself on its next tick
     * once this is true, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer callback that comes after navigation does
     * nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. It stays 0 until the first tick and is the start value
     * of the timer that continuar creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Length in seconds, parsed from EstMusc03.timePause. It is also the base of the progress
     * divisor, so it must be above zero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = EstMusc03.ejercicio07;
        ejercicioName = EstMusc03.ejercicio08;
        ejercicioDesc = EstMusc03.desc08;
        ejercicioGif = EstMusc03.gif08;
        ejercicioVideo = EstMusc03.video08;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset ends in the empty catch, which leaves the view without
        // frames while the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The params object is changed in place before the view is laid out, so the 100 px height
        // takes effect at the first layout without a setLayoutParams call.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details halts the countdown at its next tick. Only continuar resumes
                // it, because returning to this screen does not clear the flag.
                isPaused = true;
                Intent intent = new Intent(P8.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a decimal integer.
        int recupD = Integer.parseInt(EstMusc03.timePause);
        this.duration = recupD;
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        final TextView textView = view.findViewById(R.id.timer);
        this.textView = textView;

        // Created before any listener is attached, so every click handler finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int before widening to long, so this holds for durations up to
        // Integer.MAX_VALUE / 1000 seconds. For example, 20 s gives 20000 ms.
        final long recup = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The timer sees it on its own next tick and cancels, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String message =
                            getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(message);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace, so the old timer neither updates views
                // nor navigates a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise name, ejercicio07, before moving to M7.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P8.this.ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated taps cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    final String message =
                            getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(message);
                }
                P8.this.gifImageView.startAnimation();
                P8.this.isPaused = false;
                P8.this.isCanceled = false;

                // The earlier timer is cancelled above and can't resume, so a fresh one counts
                // down what is left.
                countDownTimer = new CountDownTimer(P8.this.timeRemaining, 100L) {

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one only navigates: there is no
                        // whistle, no voice and no progress reset.
                        P8.this.loadFragment(new M8());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (P8.this.isPaused || P8.this.isCanceled) {
                            cancel();
                        } else {
                            P8.this.textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Scales the remaining ms to hundredths of the full length. With
                            // duration 20, 10000 ms left gives 10000 / 200 = 50, and 20000 ms
                            // gives 100.
                            int i = (int)(millisUntilFinished / (P8.this.duration * 10));
                            P8.this.progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(recup, 100L) {
            @Override
            public void onFinish() {
                // This flag check keeps a pause or a navigation that lands after the last tick
                // from setting off the whistle and the move to M8.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P8.this.ejercicioName);
                }

                P8.this.progressBar.setProgress(0);
                P8.this.loadFragment(new M8());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (P8.this.isPaused || P8.this.isCanceled) {
                    cancel();
                } else {
                    P8.this.textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int i = (int)(millisUntilFinished / (P8.this.duration * 10));
                    P8.this.progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }
        }.start();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF. isPaused stays set, so the countdown still waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown through the flag at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() returns null otherwise. commit()
        // schedules the replace rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView.
        ttsManager.shutDown();
    }
}
