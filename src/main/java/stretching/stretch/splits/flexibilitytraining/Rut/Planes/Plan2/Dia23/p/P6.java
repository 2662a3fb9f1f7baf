/*
 * Runs the countdown shown before an exercise. It loads the exercise's name, description, GIF
 * asset and video from static fields of Dia23, plays the GIF, and counts down Dia23.timePause
 * seconds on a text view and a progress bar, then replaces itself in content_main with M6. The
 * fields isPaused, isCanceled and timeRemaining are shared by the timers and click handlers.
 * Pausing sets a flag that makes the running timer cancel itself at its next tick, and "continuar"
 * starts a fresh timer from the saved remaining time. Spoken cues go through TTSManager only while
 * the "voz" preference is true, which is its default.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining=0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (05), spoken when the left arrow goes back.
        // The other fields describe exercise 06, which this countdown leads into.
        ejercicio0Name = Dia23.ejercicio05;
        ejercicioName = Dia23.ejercicio06;
        ejercicioDesc = Dia23.desc06;
        ejercicioGif = Dia23.gif06;
        ejercicioVideo = Dia23.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole asset is read into memory for GifImageView. If it cannot be opened, the
            // catch leaves the view without a GIF and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioException) {

        }
        ImageView image = view.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params, before the first layout pass.
        image.getLayoutParams().height = 100;

        // These locals are captured by the info listener, so the extras carry the values read when
        // the view was created.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused makes the timer cancel itself while the
                // detail screen is open, so it cannot navigate away underneath it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws if timePause is not a whole number. For example, "10" gives
        // duration 10 and time 10000 ms.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its falling progress shrinks from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long time = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. The timer sees isPaused at its next tick (within 100
                // ms) and cancels itself, which freezes timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ejercicio_1 = view.findViewById(R.id.left);
        ejercicio_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels at its next
                // tick and its onFinish returns early instead of loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView ejercicio_2 = view.findViewById(R.id.right);
        ejercicio_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing unless paused, so a second timer is never started
                // alongside a running one. The old timer is cancelled in case it has not yet seen
                // the flag.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from the last millisUntilFinished stored by onTick. For
                // example, if paused at 6400 ms, it runs 6400 ms more and shows "6". Its onFinish
                // goes straight to M6 without the whistle, voice cue or progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining time onto 100..0. With
                            // duration 10: 10000 ms gives 100, 5000 ms gives 50, and 900 ms gives
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M6());

                    }
                }.start();
            }
        });

        // This first countdown starts as soon as the view is created and uses the full time.
        countDownTimer = new CountDownTimer(time, 100) {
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
                if (isPaused || isCanceled) return;
                // The whistle and the spoken exercise name play only when their preferences
                // ("pito", "voz") are true, and both default to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF is restarted each time the fragment becomes visible again. The countdown stays
        // paused until "continuar" is tapped.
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
        // Setting isPaused here stops the countdown while the fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * getActivity() must be non-null, so this is only valid while attached. commit() schedules the
     * replacement rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the TTSManager created in onCreateView. The replacement done by
        // loadFragment triggers it.
        ttsManager.shutDown();
    }
}
