/*
 * Runs the rest countdown shown before the seventh exercise of this day. It displays that
 * exercise's title and asset GIF, counts down Dia01.timePause seconds on a text label and a
 * progress bar, then opens M7. The shared flags isPaused and isCanceled steer every listener and
 * timer callback. The pause button, the info panel and onPause set isPaused, the arrow buttons set
 * both flags before swapping to M6 or M7, and a ticking timer cancels itself once either flag is
 * set. Resuming builds a fresh timer from timeRemaining, and spoken cues and the whistle depend on
 * the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia01.timePause; it is also the base of the
     * divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Set by the pause button, info panel, arrow buttons and onPause; live ticks check it and
     * cancel the timer, and play only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so that a timer still running after the fragment is replaced
     * neither updates views nor loads another screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; resume starts a new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so that play can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept for the left arrow's spoken cue; the other four
        // values describe the upcoming exercise.
        ejercicio0Name = Dia01.ejercicio06;
        ejercicioName = Dia01.ejercicio07;
        ejercicioDesc = Dia01.desc07;
        ejercicioGif = Dia01.gif07;
        ejercicioVideo = Dia01.video07;

        TextView ejercicioTitulo = (TextView) view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read fully from the app assets; if opening or reading fails, the
            // exception is ignored and the view stays without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView itemImg;
        itemImg = (ImageView) view.findViewById(R.id.ejer7);

        // Marks indicator ejer7 with the exercise icon tinted colorRojo and sets its height to 100
        // pixels, the unit LayoutParams.height uses.
        itemImg.setImageResource(R.drawable.ic_ejercicios);
        itemImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        int desiredHeight = 100;
        ViewGroup.LayoutParams layoutParamscsv = itemImg.getLayoutParams();
        layoutParamscsv.height = desiredHeight;

        // Copies captured by the info listener and passed to DetailActCls as the extras "titulo",
        // "desc", "gif" and "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout descripcion = (LinearLayout) view.findViewById(R.id.info);

        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it continues only through the
                // play button.
                isPaused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);

                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", gif);
                in.putExtra("video", video);

                startActivity(in);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //Sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(Dia01.timePause);
        // Rotated 180 degrees, so the bar is drawn flipped and fills from the opposite side.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Create TTS instance
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, a timePause of "30" gives 30000.
        long time = duration * 1000;

        final ImageView start = view.findViewById(R.id.pausa);
        // Pausing only sets the flag, and the running timer stops itself at its next tick, so
        // timeRemaining keeps the value from the tick before.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back ends the rest early and replaces this screen with M6, announcing the
                // previous exercise's name.
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skipping forward goes straight to M7 without the whistle that the normal end plays.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView playButton = (ImageView) view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the countdown runs, so two timers never count at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Unlike the first timer, the resumed timer ends by loading M7 without the whistle
                // or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining time onto 0 to 100: with
                            // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached after a pause or an arrow tap; stopping here leaves
                            // timeRemaining at the last live tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A pause or arrow tap that lands after the last tick still blocks
                        // navigation here.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken exercise name mark the end of the rest before M7
                // opens.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return; the countdown stays paused until play is tapped.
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
        // Leaving the foreground pauses the countdown through the flag, just as the pause button
        // does.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main of the host activity, so the fragment must
     * still be attached when getActivity is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS instance that onCreateView created, once the view is gone.
        ttsManager.shutDown();
    }

}
