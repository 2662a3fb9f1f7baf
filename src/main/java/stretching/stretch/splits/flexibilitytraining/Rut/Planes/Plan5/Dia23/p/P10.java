/*
 * Runs the timed rest screen before exercise 10 of the Dia23 plan, then hands off to a
 * neighbouring exercise fragment. onCreateView reads the exercise data from static fields on
 * Dia23, loads the GIF from assets, wires the buttons and starts a countdown of Dia23.timePause
 * seconds that ticks every 100 ms. The isPaused and isCanceled flags are shared by the click
 * handlers, onPause and both timers: the next tick after either is set cancels the timer, and
 * onFinish returns without navigating. An undisturbed countdown ends by putting M10 into
 * R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M9;

public class P10 extends Fragment {
    String ejercicioName;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue,
     * which is also the only way a stopped countdown restarts.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user jumped to another exercise, so a timer still ticking stops and its
     * onFinish cannot load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; it stays 0 until the first tick and is what
     * continue resumes from.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioDesc;
    String ejercicioGif;

    String ejercicio0Name;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name (09), spoken when the left arrow goes
        // back to M9.
        ejercicio0Name = Dia23.ejercicio09;
        ejercicioName = Dia23.ejercicio10;
        ejercicioDesc = Dia23.desc10;
        ejercicioGif = Dia23.gif10;
        ejercicioVideo = Dia23.video10;

        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);

        /***********GIF*********/
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for GifImageView; if it cannot be opened or read,
            // the IOException is swallowed and the screen runs without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        /********BOTON DESCRIPCIÃ“N*******/
        ImageView imgEjer = view.findViewById(R.id.ejer10);
        // The ejer10 view gets the exercise icon tinted colorRojo; the height of 100 is in raw
        // pixels, as layout params use pixels.
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;
        // Final locals let the anonymous listener below capture the values as they are here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so after returning the user must
                // tap continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia23.timePause must parse as an integer and must not be 0, since duration * 10 is the
        // divisor in the progress formula.
        duration = Integer.parseInt(Dia23.timePause); // Timer Pause Exercise
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its shrinking fill sit at the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timer = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself, keeping timeRemaining from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set so the running timer stops and cannot also navigate to M10
                // from onFinish.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips to M10, the same fragment the countdown would open, but without the
                // whistle.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while the countdown runs, so two timers never drive the same views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume the countdown from the time left when it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer, restarted from timeRemaining; e.g.
                    // paused with 12400 ms left, the display resumes at 12.
                    public void onTick(long millisUntilFinished) {
                        // Update the same progress bar
                        if (!isPaused && !isCanceled) { // Continue Exercise
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // calculate progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // show progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown that ends just opens M10, without whistle, spoken
                        // name or clearing the bar, unlike the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }

                }.start();
            }
        });

        countDownTimer = new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                // Update the same progress bar
                if (!isPaused && !isCanceled) { // Continue Exercise
                    // Seconds are truncated, so 2900 ms shows "2"; progress is the percentage
                    // left, e.g. duration 30 with 15000 ms left gives 15000 / 300 = 50.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // calculate progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // show progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached after pause, info, back, skip or onPause; the timer is stopped here
                    // rather than in those handlers.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle and spoken name each follow their own preference and default to on when
                // unset.
                boolean pito = sharedPref.getBoolean("pito",true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz",true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown stays stopped
        // until continue is tapped.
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
        // Leaving the screen pauses the countdown, so the timer cancels on its next tick instead
        // of finishing in the background.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main; getActivity() must be non-null, so this
        // needs the fragment attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView; a recreated view builds a new TTSManager.
        ttsManager.shutDown();
    }
}
