/*
 * Runs the rest countdown before the Dia25.ejercicio13 exercise and then moves on to M13. It shows
 * that exercise's name and GIF and counts down Dia25.timePause seconds on a text view and a
 * flipped progress bar. When time runs out it whistles, speaks the name and replaces itself with
 * M13. The button handlers and the two timers coordinate through isPaused, isCanceled and
 * timeRemaining. Any pause or navigation sets a flag, the running timer cancels itself on its next
 * tick, and continue starts a replacement from the saved remainder. The arrows lead back to M12 or
 * forward to M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M13;

public class P13 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest, parsed from Dia25.timePause; it also scales each progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Only the continue button stops a timer from outside, so every tick checks these flags.
     * Setting either one cancels the running timer within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds, updated only by unpaused, uncanceled ticks; continue restarts from
     * this value, which is 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * The previous exercise's name for the left arrow, followed by the upcoming exercise's name,
     * description, GIF asset path and video, all read from Dia25.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The index 12 name is spoken when going back to M12; the index 13 fields describe the
        // exercise that M13 shows.
        ejercicio0Name = Dia25.ejercicio12;
        ejercicioName = Dia25.ejercicio13;
        ejercicioDesc = Dia25.desc13;
        ejercicioGif = Dia25.gif13;
        ejercicioVideo = Dia25.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // An unreadable asset leaves the GIF view blank; the exception is ignored and the timer
        // still starts below.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Colors the ejer13 icon red and sets its layout height to 100 px while the view is not
        // yet laid out.
        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // The info listener captures these locals, so it sends the values as they were when the
        // view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is open, so it cannot finish
                // behind it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia25.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains toward the opposite side as time
        // runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "20" gives 20000 ms, for example.
        long milliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set, so the live timer cancels on its next tick and its onFinish
                // returns before it can replace the fragment a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue is ignored unless something has paused the countdown.
                if (!isPaused) return;
                // Cancels the old timer before a new one is created, so only one timer updates the
                // views and timeRemaining at a time.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The replacement countdown covers only the saved remainder; when it ends it loads
                // M13 without a whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // This gives the percentage of the rest still left. With duration 20
                            // the divisor is 200, so 10000 ms left gives 50 and 2000 ms gives 10.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());

                    }
                }.start();
            }
        });

        // The initial countdown covers the full rest and starts as soon as the view is built.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / ((duration) * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A timer that reaches its end after a pause or an arrow press returns here
                // without any sound or navigation.
                if (isPaused || isCanceled) return;

                // Whistle ("pito") and voice ("voz") are on by default when the preference has not
                // been stored.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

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
        // A paused fragment stops counting, and coming back restarts only the GIF in onStart. The
        // countdown waits for continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main; the arrows and both timers navigate
     * through this method.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView set up with this view.
        ttsManager.shutDown();
    }
}
