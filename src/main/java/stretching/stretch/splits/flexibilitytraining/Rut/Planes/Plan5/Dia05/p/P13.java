/*
 * Counts down the rest that comes before exercise 13 of Dia05. The texts and GIF name are taken
 * from Dia05's static fields, the GIF and title are shown, and a timer of Dia05.timePause seconds
 * is started that swaps in M13 when it expires. The listeners, the timers and onPause coordinate
 * only through the isPaused and isCanceled flags. A tick that finds either flag set cancels its
 * timer, and onFinish skips navigation while either is set. Continue starts a new timer from the
 * saved timeRemaining, and the arrows move at once to M12 or M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Dia05.ejercicio12, which is spoken when left returns to M12. The other
     * fields describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows, and cleared only by continue. While it is true,
     * each tick cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons on their way out, so a leftover timer neither updates the
     * screen nor loads M13 again.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds, saved on every running tick. It is the starting length for the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds the last timer started, so that continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * sharedPref, ttsManager and duration are all assigned before the first timer starts, since
     * its callbacks use each of them.
     */
    @Override

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view creation, so later changes to Dia05's fields are not seen until the
        // view is rebuilt.
        ejercicio0Name = Dia05.ejercicio12;
        ejercicioName = Dia05.ejercicio13;
        ejercicioDesc = Dia05.desc13;
        ejercicioGif = Dia05.gif13;
        ejercicioVideo = Dia05.video13;


        TextView ej = view.findViewById(R.id.titulo);
        ej.setText(ejercicioName);

        // solo para que cargue los gifs en la app //
        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset throws IOException, which is ignored, leaving the GIF view
        // empty while the countdown still runs.
        try {
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is applied before layout.
        img.getLayoutParams().height = 100;


        // Captured by the info listener so that it can put the values into the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout next = view.findViewById(R.id.info);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the rest. The timer stops on its next tick and waits
                // for continue.
                isPaused = true;
                Intent go= new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", titu);
                go.putExtra("desc", des);
                go.putExtra("gif", g);
                go.putExtra("video", v);
                startActivity(go);
            }
        });



        TextView acervar = view.findViewById(R.id.textPausa);
        acervar.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds kept as a string. Text that is not a number throws NumberFormatException
        // here, so no view is returned.
        duration = Integer.parseInt(Dia05.timePause); // Duration (in seconds) for this fragment

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration_ms = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default and off only when "voz" is stored as false; "pito"
                // follows the same default for the whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer from ticking or navigating after this fragment
                // is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps a running countdown from gaining a
                // second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled explicitly
                // here.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Every press after a pause starts a new timer from the saved time left, not from
                // the full pause.
                gifImageView.startAnimation();
                isPaused = false; // Reset isPaused to false
                isCanceled = false; // Reset isCanceled to false

                // Resume the countdown
                CountDownTimer resumeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest remaining. For a 20 s pause, duration * 10 is
                            // 200, so 7000 ms left gives 7000 / 200 = 35.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it was paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // When the timer finishes, navigate to the next exercise
                        loadFragment(new M13());
                    }
                };
                countDownTimer = resumeTimer.start();
            }
        });

        // Start the initial countdown
        CountDownTimer initialTimer = new CountDownTimer(duration_ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it was paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Paused or abandoned timers finish silently here, without loading anything.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // When the timer finishes, navigate to the next exercise
                progressBar.setProgress(0);
                // The transaction is only queued by commit(), not run immediately.
                loadFragment(new M13());
            }
        };
        countDownTimer = initialTimer.start();


        return view;
    }

    /**
     * The GIF restarts each time the fragment becomes visible, whether or not the countdown is
     * paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // start the gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the gif animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the gif animation when the fragment is paused
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick and blocks onFinish from replacing the fragment
        // while it is not resumed. Continue is needed to go on.
        isPaused = true;
    }

    /**
     * Replaces the contents of R.id.content_main in the host activity. It requires an attached
     * fragment, because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created for this view in onCreateView.
        ttsManager.shutDown();
    }
}
