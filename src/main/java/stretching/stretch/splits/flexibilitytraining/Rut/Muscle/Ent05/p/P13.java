package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.M05Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel, onPause and both navigation buttons. It is cleared
     * only by the continue button, and while it is set each tick cancels the running timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still ticking after navigation neither
     * updates views nor loads another fragment from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran normally. The continue button builds its new
     * timer from this value, so a resume can start up to one 100 ms interval early.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds. It must be positive, because duration * 10 divides the
     * remaining milliseconds in every progress calculation.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M05Act.ejercicio12;
        ejercicioName = M05Act.ejercicio13;
        ejercicioDesc = M05Act.desc13;
        ejercicioGif = M05Act.gif13;
        ejercicioVideo = M05Act.video13;

        final TextView tittleExerc = root.findViewById(R.id.titulo);
        tittleExerc.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // If the asset can't be read, the IOException is dropped and the view shows no frames,
        // while the countdown below still starts.
        try {
            byte[] buffer = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(buffer);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // The ejer13 icon gets the ic_ejercicios image, a red tint and a height of 100 pixels.
        ImageView exerc = root.findViewById(R.id.ejer13);
        exerc.setImageResource(R.drawable.ic_ejercicios);
        exerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        exerc.getLayoutParams().height = 100;

        // These copies fix the values read above for the info click listener to put into its
        // intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen also pauses the countdown. On return, onStart restarts the
        // GIF, but the timer stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        TextView easyExer = root.findViewById(R.id.textPausa);
        easyExer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string, and it does so
        // before any timer exists.
        duration = Integer.parseInt(M05Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses the direction in which it empties as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A 30 second pause gives 30000 ms. The multiplication happens in int and is then widened
        // to long.
        long initDuration = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing only raises the flag. The timer cancels on its next tick and leaves
        // timeRemaining for the continue button.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Back to the previous exercise
        ImageView left = root.findViewById(R.id.left);
        // Setting both flags stops the running timer and makes a pending onFinish return early, so
        // only the M12 transaction below takes effect.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        // Skip the pause and go on to the next exercise
        ImageView right = root.findViewById(R.id.right);
        // Works like the left button but announces ejercicioName and loads M13, which cuts the
        // rest of the pause short.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while a timer is running, so repeated presses can't start a second
                // countdown.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer counts down from timeRemaining. Unlike the first timer, it
                // loads M13 with no whistle and no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built. With duration 30, a tick at 14950 ms shows 14 and
        // sets the progress to 14950 / 300 = 49.
        countDownTimer = new CountDownTimer(initDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // The whistle and the spoken name follow the "pito" and "voz" preferences, each
            // treated as on when unset.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, such as after the detail screen
        // closes. The countdown itself is not resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground also pauses the countdown, which then continues only through the
        // continue button.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main without adding to the back stack. The fragment must
     * still be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Each onCreateView builds a new TTSManager, so each one is released here together with its
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
