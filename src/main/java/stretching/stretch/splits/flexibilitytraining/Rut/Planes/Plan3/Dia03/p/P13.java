/*
 * Runs the rest countdown for the Dia03 fields numbered 13. It copies that entry's name,
 * description, GIF asset path and video from static fields of Dia03, plays the GIF, and counts
 * down Dia03.timePause seconds on a text view and a progress bar. The click listeners, the
 * lifecycle callbacks and the timers all share isPaused and isCanceled; once either is set, the
 * next tick cancels the timer and onFinish does nothing. Pause, the info panel and onPause set
 * only isPaused, and continue starts a fresh timer from timeRemaining. Left and right replace the
 * fragment with M12 or M13, and a countdown that runs out also loads M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M13;

public class P13 extends Fragment {

    /**
     * Name spoken when leaving with the left arrow; it holds Dia03.ejercicio12, the entry before
     * this one.
     */
    String ejercicio0Name;
    /**
     * The current entry's details; the title, the GIF asset and the DetailActCls extras come from
     * these.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia03.timePause; it also scales the progress bar
     * value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause, left and right, and cleared only by continue; both timers read
     * it on each tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the running countdown halts and cannot load a second fragment
     * after the user has navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, starting at 0; continue builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Only the timer assigned here last can be cancelled from outside; continue overwrites it with
     * each new one.
     */
    private CountDownTimer countDownTimer;

    public P13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the previous entry (12), and the other fields take the current one
        // (13).
        ejercicio0Name = Dia03.ejercicio12;
        ejercicioName = Dia03.ejercicio13;
        ejercicioDesc = Dia03.desc13;
        ejercicioGif = Dia03.gif13;
        ejercicioVideo = Dia03.video13;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory for GifImageView; on IOException the block is left
        // silently, so no animation shows but the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the ejer13 marker red and sets its height to 100; layout-param heights are in
        // pixels, not dp.
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copies taken at view creation, used by the info listener for its intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown before DetailActCls opens; on return the
                // timer stays stopped until continue is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // view creation fails.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored while its value falls toward 0 as time
        // runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // text to speech
        ttsManager = new TTSManager();
        // This one TTSManager speaks every cue in the fragment and is shut down in onDestroyView.
        ttsManager.init(getContext());

        // Total length in milliseconds; for example, a timePause of "15" gives 15000.
        long duracion = duration * 1000;

        ImageView image = view.findViewById(R.id.pausa);
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so voice cues play unless they have been
                // turned off.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Both flags are set first, so the old timer cancels itself on its next tick and
                // its onFinish cannot load another fragment after M12.
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and goes straight to M13, without the whistle
                // that a natural finish plays.
                loadFragment(new M13());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue while the countdown runs does not
                // start a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // directly rather than left to stop itself.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last unpaused tick; for example, a pause with 8300 ms left
                // gives a new timer of 8300 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisRemaining) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisRemaining / 1000));
                            // Percent of the rest left: millis divided by duration*10; for
                            // example, with duration 20, 5000 ms gives 5000/200 = 25.
                            int i = (int) (millisRemaining / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisRemaining;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name before it loads M13.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // Only continue cancels the timer from outside, before starting a new one. Otherwise it
        // checks the flags every 100 ms and calls cancel() itself, so a stop can lag by up to one
        // tick.
        countDownTimer = new CountDownTimer(duracion, 100) {

            @Override
            public void onTick(long millisRemaining) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisRemaining / 1000));
                    int i = (int) (millisRemaining / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisRemaining;
                }
            }

            @Override
            public void onFinish() {
                // Stops a paused or cancelled countdown from playing cues or changing the
                // fragment.
                if (isPaused || isCanceled) return;
                // The "pito" preference, default true, controls the end-of-rest whistle.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is emptied before the replace, because commit only schedules the
                // transaction.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF; after onPause the countdown stays stopped until continue is pressed.
     */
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

    /**
     * Setting isPaused halts the countdown on its next tick whenever the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main without a back stack entry; getActivity() is
     * non-null only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTS engine each time the view is destroyed, including after loadFragment
     * replaces this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
