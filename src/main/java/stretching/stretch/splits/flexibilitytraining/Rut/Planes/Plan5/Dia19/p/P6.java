/*
 * Counts down the rest before exercise 06 of Dia19, then replaces itself with M6. onCreateView
 * takes the exercise data from static Dia19 fields, shows the title and animation, and starts a
 * timer whose ticks write the seconds left, a progress value and timeRemaining. The pause, info,
 * left and right buttons and onPause set isPaused or isCanceled, and the running timer cancels
 * itself on its next tick when either is set. continuar clears both flags and starts a new timer
 * from timeRemaining; left and right go to M5 or M6 at once through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia19.timePause; it sets the first timer's length and is
     * the divisor that turns milliseconds left into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise, spoken when stepping back with left; the other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Apart from continuar, which cancels the stored timer, nothing outside stops the timers
     * directly. Each tick reads isPaused and isCanceled and cancels its own timer when either is
     * set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unflagged tick; continuar starts from this value, so a
     * paused rest resumes where it stopped instead of starting over.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, which continuar cancels before making a new one so two
     * timers don't both update the screen.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 05 is the exercise before this rest and 06 the one after it.
        ejercicio0Name = Dia19.ejercicio05;
        ejercicioName = Dia19.ejercicio06;
        ejercicioDesc = Dia19.desc06;
        ejercicioGif = Dia19.gif06;
        ejercicioVideo = Dia19.video06;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory; if opening it throws IOException, neither the
            // bytes nor the animation start are applied.
            byte[] gifByteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifByteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // the exercise is shown without its animation
        }


        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details sets isPaused, so the countdown cancels itself on its next
                // tick and stays stopped until continuar is pressed.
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


        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);



        // voz turns spoken cues on and pito the end whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar's filled part sits at the opposite end and shrinks from that
        // side as the rest runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels itself on its next tick, leaving
                // timeRemaining at the last value it wrote.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView izquierdo = view.findViewById(R.id.left);
        izquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled as well keeps the old timer's onFinish from loading a fragment after
                // this one has already replaced the screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        });

        ImageView derecho = view.findViewById(R.id.right);
        derecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Returns when not paused, so tapping continuar
                                             // during a running countdown doesn't start a second
                                             // timer.
                                             if (!isPaused) return;
                                             if (countDownTimer != null) countDownTimer.cancel();
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                                             }

                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;
                                             // This timer ticks the same way as the first, but at
                                             // zero it moves to M6 without the whistle or spoken
                                             // name.
                                             countDownTimer = new CountDownTimer(timeRemaining, 100) {
                                                 public void onTick(long l) {
                                                     if (isPaused || isCanceled) {
                                                         cancel();
                                                     } else {
                                                         textView.setText(String.valueOf(l / 1000));
                                                         // Progress is the share left out of 100: with
                                                         // duration 30, l = 15000 gives 15000 / 300 = 50; it
                                                         // stays within 0 to 100 while l is at most duration
                                                         // * 1000.
                                                         int progress = (int) (l / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = l;
                                                     }
                                                 }

                                                 public void onFinish() {
                                                     if (isPaused || isCanceled) return;
                                                     Fragment newFragment = new M6();
                                                     loadFragment(newFragment);
                                                 }
                                             }.start();
                                         }
                                     }

        );

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    // Cancelling from inside the tick is how pause, info, left, right and onPause
                    // take effect.
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows as 2.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            public void onFinish() {
                // A flagged rest ends silently, leaving navigation to the button that set the flag
                // or to continuar.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until
        // continuar.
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
        // Going into the background pauses the rest as the pause button does, minus the spoken
        // cue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main of the host activity; every move out of this
        // rest goes through here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView, so each new view gets a fresh one.
        ttsManager.shutDown();
    }
}
