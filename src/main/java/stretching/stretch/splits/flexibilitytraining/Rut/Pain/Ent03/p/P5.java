/*
 * Shows a rest countdown before the PainEnt03 exercise whose fields end in 05, with its title and
 * animated GIF, and on expiry replaces itself with M5. All wiring and the first countdown happen
 * in onCreateView. Listeners never touch the timer directly: they set isPaused or isCanceled, and
 * the next tick cancels itself. timeRemaining, written on each unpaused tick, is what continuar
 * restarts from. The left and right arrows go straight to M4 or M5, and onDestroyView shuts down
 * the TTS engine created at view creation.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.PainEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is PainEnt03.ejercicio04, which is announced when the left arrow goes back to
     * M4; the remaining strings belong to the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are cleared only by continuar; while either is true, ticks cancel the timer and
     * onFinish skips navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays 0 until a tick runs unpaused; if the screen is paused before any tick, continuar
     * starts a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so that continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The PainEnt03 static fields are copied once, when the view is created.
        ejercicio0Name = PainEnt03.ejercicio04;
        ejercicioName = PainEnt03.ejercicio05;
        ejercicioDesc = PainEnt03.desc05;
        ejercicioGif = PainEnt03.gif05;
        ejercicioVideo = PainEnt03.video05;
        TextView tituloEj = view.findViewById(R.id.titulo);
        tituloEj.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // An unreadable or missing asset leaves the GIF view blank, because the IOException is
        // ignored.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Highlights the ejer5 indicator with a red SRC_IN tint and a 100-pixel layout height.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext() , R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Stops the animation and pauses the count before opening the detail activity with the
        // title, description, GIF and video names as extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parses the rest length in seconds; a malformed string throws here, before any timer
        // exists.
        duration = Integer.parseInt(PainEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "20" gives 20000 ms; the multiplication happens in int and the result is
        // then stored as long.
        final long milis = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // timeRemaining is left at its last tick value, so continuar resumes from roughly
                // the moment of the pause.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marks the timer as cancelled so that its onFinish cannot load M5 after M4 has
                // already replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The current exercise's name is spoken because the right arrow skips the rest and
                // goes straight to M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuing only makes sense after a pause; the check prevents two timers from
                // running together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This timer's onFinish only navigates: it plays no whistle, speaks no name and
                // does not reset the bar.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Shares the first timer's formula, so the bar picks up at the same
                            // fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Started at the end of onCreateView; its ticks drive both the seconds label and the
        // progress bar.
        CountDownTimer timer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining time as a fraction of duration seconds on a 0..100
                    // scale. With duration 20, 20000 ms gives 100 and 6000 ms gives 30.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returns without navigating if a pause or an arrow tap came in just before the
                // end.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        };
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays again on every start, whether or not the countdown is paused.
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
        // Any interruption, including the detail activity covering this one, stops the countdown
        // until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container to the given fragment with no back-stack entry; calling
        // this while detached would fail on getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager initialised in onCreateView, matching its creation to this
        // view's lifetime.
        ttsManager.shutDown();
    }
}
