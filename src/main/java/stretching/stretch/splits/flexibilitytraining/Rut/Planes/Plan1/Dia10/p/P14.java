/*
 * Runs the rest countdown shown before the fourteenth exercise of Dia10, then hands the screen to
 * M14. onCreateView reads the coming exercise's name, description, gif and video from static
 * fields of Dia10, starts a timer of Dia10.timePause seconds and wires the buttons. The timer
 * callbacks, the buttons and onPause share the isPaused, isCanceled and timeRemaining fields.
 * Pausing only sets a flag: the running timer cancels itself on its next tick, and timeRemaining
 * keeps the last value it saw, which continue uses to start a fresh timer. The left and right
 * buttons leave early for M13 or M14, and every exit goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pause, info, both navigation buttons and onPause; every timer checks it on each tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continue; like isPaused it stops ticks
     * and turns onFinish into a no-op, so a screen that is already leaving does not load another
     * fragment.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the latest tick that ran unpaused; continue restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when going back to M13; the other four
        // describe the exercise this rest leads into.
        ejercicio0Name = Dia10.ejercicio13;
        ejercicioName = Dia10.ejercicio14;
        ejercicioDesc = Dia10.desc14;
        ejercicioGif = Dia10.gif14;
        ejercicioVideo = Dia10.video14;
        // Final copies that the info listener puts into the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = v.findViewById(R.id.gifImageView);
        // The gif is read from the app's assets using the path in Dia10.gif14; if opening or
        // reading fails, the exception is dropped and the view has no animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks this rest's step icon in red with a fixed height of 100 pixels.
        ImageView image = v.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        LinearLayout infoIcon = v.findViewById(R.id.info);
        // Opening the details pauses the countdown first, so it does not run out while the detail
        // activity covers this screen.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }
        });

        TextView tPausa = v.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds as text; a non-numeric value makes parseInt throw
        // here.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For timePause "30", ms is 30000.
        long ms = duration * 1000;

        ImageView icon = v.findViewById(R.id.pausa);
        // Pause stops the gif and raises the flag; the timer itself stops on its next tick.
        icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        ImageView icon0 = v.findViewById(R.id.left);
        // Going back raises both flags so neither timer can load M14 after M13 has been shown.
        icon0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M13());

            }
        });

        ImageView iconNext = v.findViewById(R.id.right);
        // Skipping the rest speaks the coming exercise's name and opens M14 at once.
        iconNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M14());

            }
        });
        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring continue while not paused keeps a second timer from running beside the
                // first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer runs only for the time left, and when it ends it opens M14
                // directly, without the whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // interval in milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the full time in milliseconds, so
                            // this gives the percentage left: with duration 30, 15000 ms remaining
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());

                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is built, ticking every 100 ms.
        countDownTimer = new CountDownTimer(ms, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every unpaused tick so that a later pause can resume from here.
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // A finish that arrives after a pause or navigation must not replace the fragment
                // again.
                if (isPaused || isCanceled) return;

                // Both the whistle and the voice are on by default when their preferences were
                // never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the foreground stops the countdown through the shared flag, so the timer does
        // not load M14 while the screen is hidden.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because getActivity() returns null once it is
        // detached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main, so this rest screen is removed and its view
        // destroyed.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; each new view creates its own
        // TTSManager.
        ttsManager.shutDown();
    }

}
