/*
 * Shows a timed rest screen before exercise two of the Dia14 set, then moves on to fragment M2.
 * onCreateView reads the exercise texts from static Dia14 fields, plays the exercise gif and
 * starts a countdown of Dia14.timePause seconds that updates a label and a progress bar every 100
 * ms. The buttons and the timer share the isPaused and isCanceled flags. Pause, info and onPause
 * set isPaused, the skip arrows set both flags and swap fragments at once, and continue builds a
 * new timer from timeRemaining. When the first timer ends unpaused, it plays a whistle and speaks
 * the exercise name according to the "pito" and "voz" preferences, then loads M2.
 */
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.session.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M2;

public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia14.timePause; it is also the divisor base for
     * the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by pause, info and onPause. The running timer cancels itself on its next tick while this
     * is true, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the skip arrows so that a stopped timer's onFinish cannot load a second fragment
     * after the arrow has already replaced this one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining=0;
    private CountDownTimer countDownTimer;
    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow
        // goes back to M1.
        ejercicio0Name=Dia14.ejercicio01;
        ejercicioName=Dia14.ejercicio02;
        ejercicioDesc=Dia14.desc02;
        ejercicioGif=Dia14.gif02;
        ejercicioVideo=Dia14.video02;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed and the rest of the
        // screen still builds, just without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes((bytes));
            gifImageView.startAnimation();
        } catch (IOException e) {

        }
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this height is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layo = (LinearLayout) view.findViewById(R.id.info);
        // Pauses before opening DetailActCls with the title, description, gif and video extras.
        // The countdown therefore stops while the other activity is shown and restarts only
        // through continue.
        layo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives 10000 ms.
        long durationMillis = duration * 1000;

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues default to on when the "voz" preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick and skips navigation in onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing continue while the countdown runs cannot
                // start a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // rather than left to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remaining time. Unlike the first timer, its onFinish
                // loads M2 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share in hundredths. With duration 10,
                            // 5000 ms left gives 5000 / 100 = 50, and the full 10000 ms gives 100.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created. Ticks every 100 ms keep the bar smooth while the
        // label shows whole seconds, so 9400 ms shows 9.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled timer stops itself here; the remaining time was
                    // already saved by the last normal tick.
                    cancel();
                }
            }

            public void onFinish() {
                // Stops onFinish from acting after a pause or skip, which would otherwise replace
                // the fragment a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again; the countdown itself resumes
        // only through continue.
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
        // Marking the screen paused stops the timer on its next tick when the app leaves the
        // foreground; after returning, the user must press continue.
        isPaused = true;


    }


    /**
     * Swaps whatever occupies content_main in the host activity for the given fragment.
     * getActivity is used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView once the view is gone.
        ttsManager.shutDown();
    }
}
