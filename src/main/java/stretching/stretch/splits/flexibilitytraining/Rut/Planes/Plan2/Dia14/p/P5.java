package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M5;

public class P5 extends Fragment {

    /**
     * Built in onCreateView and shut down in onDestroyView, so each created view gets its own
     * speech engine.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by
     * continue, the sole way to restart a stopped countdown.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves for M4 or M5, so a timer still ticking afterwards cancels itself
     * and its onFinish loads no second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 if the rest is stopped
     * before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the current timer before starting its replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The earlier exercise name is spoken only by the left arrow; the remaining fields
        // describe the exercise after this rest.
        ejercicio0Name = Dia14.ejercicio04;
        ejercicioName = Dia14.ejercicio05;
        ejercicioDesc = Dia14.desc05;
        ejercicioGif = Dia14.gif05;
        ejercicioVideo = Dia14.video05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // A read failure is swallowed, so the GIF view stays empty while the countdown still
            // runs.
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // The anonymous listener captures these final copies of the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the rest, and on return the countdown stays stopped
                // until continue is tapped.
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


        final TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A whole number of seconds as text; for example "30" yields a 30000 ms countdown below.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int totalTime = (1000 * duration);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer sees it on its next tick, at 100 ms
                // intervals, and cancels itself.
                isPaused = true;
                // The "voz" preference, on unless stored as false, gates every spoken cue here.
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
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow announces the exercise before this rest and returns to M4.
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
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView imageView2 = view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while counting, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // rather than left to notice the flags.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remainder; for example, pausing at 12400 ms left resumes
                // a 12400 ms countdown. Its onFinish plays no whistle and speaks nothing before
                // loading M5.
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12400 ms displays as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the rest still left: with duration 30 and 15000
                            // ms remaining, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                countDownTimer = cdt.start();
            }
        });

        CountDownTimer cdt = new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping from inside the tick keeps timeRemaining at the last unpaused
                    // value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or an arrow tap does nothing, so the fragment is
                // swapped only once.
                if (isPaused || isCanceled) return;

                // The whistle ("pito") and the spoken next name ("voz") each default to on and
                // mark the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M5());

            }
        };
        countDownTimer = cdt.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes solely through continue.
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
        // Leaving the screen freezes the count through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Swaps the content_main container of the host activity; getActivity() must be non-null, so
     * the fragment must still be attached when a timer or click calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
