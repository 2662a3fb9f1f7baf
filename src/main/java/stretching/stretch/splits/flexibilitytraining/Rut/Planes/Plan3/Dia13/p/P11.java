/*
 * Shows Dia13's exercise 11 on the pause layout during the rest that follows exercise 10: the
 * title, a looping gif from assets, a red exercise icon and an info panel that opens DetailActCls
 * with the exercise's text, gif and video. A countdown built from Dia13.timePause ticks every 100
 * ms, updating the seconds label and the progress bar. When it ends, it whistles, speaks the
 * exercise name and loads M11. Pause, the info panel and onPause stop it through isPaused. The
 * arrows set isCanceled too and jump to M10 or M11. Continue cancels the stored timer and starts a
 * new one from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M11;

public class P11 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken only when the back arrow is pressed.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared with every timer handler: when either flag is true, a tick cancels its timer and
     * onFinish skips navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick; continue uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Always the last started timer, so continue can cancel it before creating a new one.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise's name, for the back arrow's spoken cue.
        ejercicio0Name = Dia13.ejercicio10;
        ejercicioName = Dia13.ejercicio11;
        ejercicioDesc = Dia13.desc11;
        ejercicioGif = Dia13.gif11;
        ejercicioVideo = Dia13.video11;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // A missing or unreadable gif asset is ignored and leaves the view without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio = root.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params3 = ejercicio.getLayoutParams();
        // Only the LayoutParams height is changed, to 100 pixels.
        params3.height = 100;

        // Copies captured by the info panel's listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts while the detail activity is open; the user resumes it with
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // E.g. a pause of 15 s becomes 15000 ms; the multiplication is done in int.
        long duracion = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag stops the timer at its next tick instead of cancelling it here.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags first keeps the old timer's finish handler from replacing the
                // new fragment again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only a paused countdown can be resumed, which prevents two timers running at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // isCanceled is cleared as well, since the new timer's handlers check it too.
                isCanceled = false;

                // Starts a new timer from the saved remaining time; the original one is cancelled
                // above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha presionado pausa
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 and 6000 ms left, 6000 / 150 gives progress 40,
                            // i.e. 40 of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;                        }
                    }

                    // This finish loads M11 directly, without whistle, speech or clearing the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());

                    }
                }.start();
            }
        });

        // Full-length first countdown, started at the end of onCreateView.
        CountDownTimer timer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha presionado pausa
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shown seconds are truncated: 14999 ms displays "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // A paused or cancelled timer can still reach onFinish, so the flags are checked
                // again here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar, which the last tick may have left slightly above 0.
                progressBar.setProgress(0);

                loadFragment(new M11());

            }
        };

        countDownTimer = timer.start(); // Iniciar el contador

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, whether or not the countdown is
        // paused.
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
        // The countdown stops while the screen is not in the foreground and restarts only through
        // continue.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in content_main of the host activity; getActivity() is only
        // non-null while this fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech manager created in onCreateView.
        ttsManager.shutDown();
    }

}
