/*
 * Runs the countdown pause shown before exercise eight of Dia25. It reads that exercise's name,
 * description, gif asset and video from static fields of Dia25, animates the gif, and counts down
 * Dia25.timePause seconds on a label and a progress bar. The buttons, onPause and the timer
 * callbacks all share the isPaused and isCanceled flags: setting either flag makes a running timer
 * cancel itself on its next tick and stops onFinish from navigating. When the count ends, or the
 * right arrow is pressed, Exercise8Fragment replaces this fragment; the left arrow loads M7
 * instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.workout.Exercise8Fragment;

public class ExercisePauseEightFragment extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Pause length in seconds, parsed from Dia25.timePause; it also scales the progress value.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button restarts from this
     * value; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before it starts a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia25.ejercicio07), which is spoken when
     * the user goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia25.ejercicio07;
        ejercicioName = Dia25.ejercicio08;
        ejercicioDesc = Dia25.desc08;
        ejercicioGif = Dia25.gif08;
        ejercicioVideo = Dia25.video08;
        TextView txtTitular = (TextView) view.findViewById(R.id.titulo);
        txtTitular.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by Dia25.gif08 into memory; if that throws IOException,
            // the empty catch leaves the gif view without bytes and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        //caMBIAR COLOR
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
// Cambiar tamaño de la imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Tamaño deseado en píxeles
        // Copied into locals so the info click listener captures these values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout ejerc = view.findViewById(R.id.info);
        ejerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing keeps the countdown from running on while the detail screen is open;
                // only the continue button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra(
                        "titulo", titu);
                intent.putExtra(
                        "desc", des);
                intent.putExtra(
                        "gif", gif);
                intent.putExtra(
                        "video", video);
                startActivity(intent);
            }
        });

        TextView txtPause = (TextView) view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer
        // string.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it upside down while it drains.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a timePause of "30" gives 30000 ms. The product is computed as an int and then
        // widened to long.
        final long timeInMillis = duration * 1000;

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer cancels itself on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView lefthArrowButton = (ImageView) view.findViewById(R.id.left);
        lefthArrowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that neither onTick nor onFinish of the running timer acts
                // after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to M7 and speaks the previous exercise's name.
                Fragment exerciseEightPauseFragment = new M7();
                loadFragment(exerciseEightPauseFragment);
            }
        });
        ImageView rightArrowButton = (ImageView) view.findViewById(R.id.right);
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause, with no whistle.
                Fragment exerciseOneFragment = new Exercise8Fragment();
                loadFragment(exerciseOneFragment);
            }
        });
        ImageView restartButton = (ImageView) view.findViewById(R.id.continuar);
        restartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while counting, so a press then doesn't start a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause. Cancelling it before the
                // flags are cleared keeps it from running alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // resume the progressBar from where it left
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not from the full duration: paused at 12400 ms, the
                // new timer runs 12400 ms. Its onFinish loads Exercise8Fragment directly, without
                // the whistle or spoken name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left in hundredths of the pause: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment exerciseNineFragment = new Exercise8Fragment();
                        loadFragment(exerciseNineFragment);
                    }
                }.start();
            }
        });


        // The first timer starts as soon as the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the full 30000 ms of a 30-second pause this gives 30000 / 300 = 100, and
                    // it falls toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returns early so a pause set just before the end doesn't navigate.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" settings both count as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                progressBar.setProgress(0);

                Fragment exerciseOneFragment = new Exercise8Fragment();
                loadFragment(exerciseOneFragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif animation each time the fragment becomes visible again.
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
        // Leaving the screen counts as a pause. Nothing clears the flag on return, so only the
        // continue button restarts the count.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the screen inside the host activity's content_main container. getActivity() is
        // used directly, so this must run while the fragment is attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created; every new view creates its own.
        ttsManager.shutDown();
    }
}
