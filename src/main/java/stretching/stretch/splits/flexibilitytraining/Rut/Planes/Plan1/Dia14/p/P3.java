/*
 * Shows the pause before the third exercise of the Dia14 routine, with its title, a looping GIF
 * and a countdown of Dia14.timePause seconds. The countdown and every button share the isPaused
 * and isCanceled flags, timeRemaining and the current countDownTimer. Each tick checks the flags
 * and cancels its timer once either is raised, while continue starts a fresh timer from the saved
 * time. A natural finish may whistle and announce the exercise before replacing this fragment with
 * M3. The arrows move to M2 or M3 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M3;

public class P3 extends Fragment {
    /**
     * Assigned in onCreateView. onStart, onStop and onPause use it afterwards, so they depend on
     * the view having been created.
     */
    private GifImageView gifImageView;
    /**
     * The previous exercise's name, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before creating a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 02 of Dia14 is the exercise before this pause, and slot 03 is the one it leads
        // into.
        ejercicio0Name = Dia14.ejercicio02;
        ejercicioName = Dia14.ejercicio03;
        ejercicioDesc = Dia14.desc03;
        ejercicioGif = Dia14.gif03;
        ejercicioVideo = Dia14.video03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        // Marks the ejer3 step indicator, tinting its icon with colorRojo and fixing its height at
        // 100 pixels.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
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


        TextView txt = (TextView) view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds, parsed from text; a non-numeric value throws here.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "20" gives 20 * 1000 = 20000 ms; the product is computed as an int and then
        // widened.
        final long milliseconds = 1000 * duration;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer notices on its next tick, within
                // about 100 ms, and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView izq = (ImageView) view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M2 at once without waiting for the countdown.
                loadFragment(new M2());
            }
        });

        ImageView dch = (ImageView) view.findViewById(R.id.right);
        dch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining pause and opens M3 directly.
                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v2) {
                // Continue does nothing unless something has paused the countdown first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Picks up from timeRemaining, the last counted tick. When it ends, it loads M3
                // with no whistle or announcement.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only while counting, so the value frozen by a pause is the one
                            // seen just before it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The result runs from 100 down to 0 for any duration. With duration 20, 10000
                    // ms left gives 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // When the timer ends after a pause or an arrow press, this return stops a second
                // navigation.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name are each switched by a preference that defaults
                // to on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts when visible again; the timer stays stopped until continue.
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

        // Backgrounding the screen pauses the countdown, which then needs continue to resume.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container; every move to M2 or M3 goes
     * through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
