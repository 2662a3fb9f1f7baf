/*
 * Runs the rest countdown shown before the exercise named in Dia16.ejercicio10. It shows that
 * exercise's title and looping GIF, counts Dia16.timePause seconds down on a text view and a
 * progress bar, then replaces itself with M10 in the host activity. The buttons, the lifecycle
 * callbacks and both timers share the isPaused and isCanceled flags. Setting either flag makes the
 * running timer cancel itself on its next tick and skip its onFinish. timeRemaining keeps the last
 * live count, and the play button starts a fresh timer from it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M9;

public class P10 extends Fragment {

    /**
     * Default shared preferences. The "voz" key gates spoken cues and "pito" gates the whistle;
     * both count as on when unset.
     */
    private SharedPreferences sharedPref;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, spoken when the previous button is used.
     */
    String ejercicio0Name;
    String ejercicioName;


    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Rest length in seconds. It sets both the starting time and the divisor of the progress
     * formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until such a tick runs, and it seeds
     * the timer built on resume.
     */
    private long timeRemaining = 0;
    /**
     * Kept so the play button can cancel the live timer before starting a replacement.
     */
    private CountDownTimer countDownTimer;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 09 gives the name spoken when going back; slot 10 gives the exercise that follows
        // this rest.
        ejercicio0Name = Dia16.ejercicio09;
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif = Dia16.gif10;
        ejercicioVideo = Dia16.video10;

        TextView artista = rootView.findViewById(R.id.titulo);
        artista.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into bytes for the view. If opening or reading throws
            // IOException, it is swallowed and setup continues without a GIF.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException exception) {

        }

        // Marks this step's indicator in red and sets its height to 100 pixels through its layout
        // params.
        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer10);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnInfo = (LinearLayout) rootView.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isPaused, so the countdown halts at its next tick. It stays halted after
                // returning from the detail screen until play is pressed, because onStart restarts
                // only the animation.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViPausa = rootView.findViewById(R.id.textPausa);
        textViPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer. A value of 30
        // gives TIME_MS = 30000.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flips the bar so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long TIME_MS = duration * 1000;

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only raises the flag. The timer sees it on its next tick, cancels itself
                // and leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView btnPlay = rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so play cannot stack a second timer on a running one.
                if (!isPaused) return;
                // Cancels the old timer directly, in case it has not yet reached a tick where it
                // would cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the stored milliseconds, with the same 100 ms tick interval as the
                // first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the rest still left, because millis /
                            // (duration*10) equals millis*100 / (duration*1000). For example,
                            // duration 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Update the timeRemaining field

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle or speech
                        // before moving to M10.
                        if (isPaused || isCanceled) return;
                        Fragment nextFragment = new M10();
                        loadFragment(nextFragment);

                    }
                }.start();
            }
        });

        final ImageView btnNext = rootView.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes any running timer stop on its next tick and return
                // early from onFinish. Without this, it could load a second fragment after this
                // one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment nextFragment = new M10();
                P10.this.loadFragment(nextFragment);
            }
        });

        final ImageView btnPrev = rootView.findViewById(R.id.left);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name, then shows M9.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment previousFragment = new M9();
                P10.this.loadFragment(previousFragment);

            }
        });


        // The first countdown starts as soon as the view is built, running TIME_MS with 100 ms
        // ticks.
        countDownTimer = new CountDownTimer(TIME_MS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are read only here and in onFinish, so a pause or cancel takes effect
                // on the next tick, not at once.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, duration 30 with 30000 ms left gives 30000 / 300 = 100,
                    // falling toward 0.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A stopped timer ends here with no sound and no navigation.
                if (isPaused || isCanceled) return;
                // On a normal end, the whistle and the spoken name, each gated by its preference,
                // mark the switch to M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment nextFragment = new M10();
                loadFragment(nextFragment);

            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause left it, so counting resumes only
        // through the play button.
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
        gifImageView.stopAnimation(); // Detener la animación del GifImageView
        // Leaving the screen stops the countdown at its next tick, the same as the pause button.
        isPaused = true;
    }

    /**
     * Swaps the content_main container of the host activity. getActivity() must be non-null, so
     * this only works while the fragment is attached, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; each rebuilt view creates a new one.
        ttsManager.shutDown();
    }
}
