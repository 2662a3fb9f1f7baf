/*
 * Shows the pause countdown before Dia04's seventh exercise and hands over to M7 when it expires,
 * with the arrows leading back to M6 or forward to M7. The exercise's data comes from Dia04's
 * static fields, its GIF from the assets, and its length in seconds from Dia04.timePause. A timer
 * ticking every 100 ms updates the seconds text and the progress bar, and it cancels itself at the
 * next tick once isPaused or isCanceled is set. Continue cancels the stored timer and starts a new
 * one from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia04.w.M7;

public class P7 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, the arrows and onPause. Continue only works while it is true, and it
     * makes ticks cancel the timer instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a leftover timer neither updates this view nor loads M7 after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as of the last tick that ran unpaused, which is where a resumed countdown
     * starts.
     */
    private long timeRemaining = 0;
    /**
     * Holds the value that start() returned for the timer in use, so continue can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Previous exercise's name, announced by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name comes from exercise six, for going back; everything else shown here belongs to
        // exercise seven.
        ejercicio0Name = Dia04.ejercicio06;
        ejercicioName = Dia04.ejercicio07;
        ejercicioDesc = Dia04.desc07;
        ejercicioGif=Dia04.gif07;
        ejercicioVideo = Dia04.video07;

        TextView textViewAnfang = v.findViewById(R.id.titulo);
        textViewAnfang.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the catch leaves the view without a GIF and
            // setup continues.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Highlight the marker of the current exercise
        ImageView imageView1 = v.findViewById(R.id.ejer7);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        imageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Set the height dynamically
        int newHeightInPixels = 100;
        ViewGroup.LayoutParams params = imageView1.getLayoutParams();
        // The height is set before the first layout, so the enlarged marker appears at 100 px from
        // the start.
        params.height = newHeightInPixels;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v2=ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Pauses the countdown and opens DetailActCls with this exercise's title, description, GIF
        // and video as extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v2);
                startActivity(i);
            }
        });
        TextView textViewDauer = v.findViewById(R.id.textPausa);
        textViewDauer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; anything other than a plain integer string makes Integer.parseInt
        // throw.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The half turn makes the bar shrink toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Countdown length of the pause in milliseconds
        long initialMillis = duration * 1000;

        //Get the ImageView
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                String z;
                // Voice cues default to on when the voz preference is missing.
                if (sharedPref.getBoolean("voz", true)) {
                    z = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(z);
                }
            }
        });

        //Get the ImageView
        ImageView left = v.findViewById(R.id.left);
        // Flags both isPaused and isCanceled before replacing this screen with M6, so the running
        // timer stops at its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String z;
                if (sharedPref.getBoolean("voz", true)) {
                    z = ejercicio0Name;
                    ttsManager.initQueue(z);
                }
                loadFragment(new M6());
            }
        });

        //Get the ImageView
        ImageView right = v.findViewById(R.id.right);
        // Skips the rest of the pause and loads M7 at once, speaking this exercise's name.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String z;
                if (sharedPref.getBoolean("voz", true)) {
                    z = ejercicioName;
                    ttsManager.initQueue(z);
                }
                loadFragment(new M7());
            }
        });

        //Get the ImageView
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a running countdown does nothing, which keeps a single timer alive.
                if (!isPaused) return;
                // Cancelled before the new timer is built, so the old one cannot tick alongside
                // it.
                if (countDownTimer != null) countDownTimer.cancel();
                String z;
                if (sharedPref.getBoolean("voz", true)) {
                    z = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(z);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long intervalMillis = 100;
                // Resumes from the stored remaining time; its onFinish goes to M7 without playing
                // the whistle or speaking the name.
                countDownTimer = new CountDownTimer(timeRemaining, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage: with duration 20 and 5000 ms left, 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returns early when the pause was resumed and then interrupted again, or
                        // when the user navigated away.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Show the countdown in the TextView and progress bar
        countDownTimer = new CountDownTimer(initialMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: with duration 10 and 9950 ms left, the text shows 9 and the bar
                    // shows 9950 / 100 = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Guards against a finish arriving after a pause or navigation, so M7 is not
                // loaded over another screen.
                if (isPaused || isCanceled) return;
                String z;
                // The whistle plays at the natural end of the first countdown unless the pito
                // preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    z = ejercicioName;
                    ttsManager.initQueue(z);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until continue is pressed if
        // onPause set isPaused.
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
        // Makes the running timer cancel itself at its next tick while the fragment is in the
        // background.
        isPaused = true;
    }
    // Replaces the main content with the given fragment
    public void loadFragment(Fragment fragment) {
        // Ersetzen Sie die aktuelle UI für das Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Alte Fragment mit dem neuen Ersetzen:
        transaction.replace(R.id.content_main, fragment);
        // Without a back-stack entry, Back does not bring this pause screen back.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, releasing the speech engine with the view.
        ttsManager.shutDown();
    }
}
