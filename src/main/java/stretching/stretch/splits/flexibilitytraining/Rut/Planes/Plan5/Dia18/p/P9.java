/*
 * Shows the rest countdown that leads into the exercise held in Dia18's ejercicio09 fields, with
 * its GIF playing from the assets. When Dia18.timePause seconds run out, it swaps in M9. Pausing,
 * opening the info screen and onPause only raise isPaused, and the ticking timer notices within
 * 100 ms, cancels itself and leaves the time left in timeRemaining. Play builds a new timer from
 * that value, and the left and right buttons raise isCanceled and go straight to M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M9;

public class P9 extends Fragment {
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Cleared only by the play button; every other path that stops the countdown sets it.
     */
    private boolean isPaused = false;
    /**
     * Keeps a timer that outlives a navigation from touching the views or loading another
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Time left, in milliseconds, at the most recent unpaused tick, used as the start of a resumed
     * countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name names the previous exercise, which is spoken when going back to M8; the
        // rest belong to the upcoming one.
        ejercicio0Name = Dia18.ejercicio08;
        ejercicioName = Dia18.ejercicio09;
        ejercicioDesc = Dia18.desc09;
        ejercicioGif = Dia18.gif09;
        ejercicioVideo = Dia18.video09;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is loaded as a byte array; an IOException is swallowed, leaving the
            // image empty while the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, not density-independent units.
        ejer.getLayoutParams().height = 100;

        final String key1 = ejercicioName;
        final String key2 = ejercicioDesc;
        final String key3 = ejercicioGif;
        final String key4 = ejercicioVideo;

        LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.info);
        // Viewing the details pauses the countdown as well, so it resumes only when play is
        // pressed after returning.
        linear.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", key1);
            intent.putExtra("desc", key2);
            intent.putExtra("gif", key3);
            intent.putExtra("video", key4);
            startActivity(intent);
        });

        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as a whole number of seconds.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of "15" gives 15000 ms.
        long diff = duration * 1000;

        ImageView iconoPausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Only the flag and the spoken prompt change here; the timer cancels itself at its next
        // tick.
        iconoPausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        ImageView iconoLeft = (ImageView) rootView.findViewById(R.id.left);
        iconoLeft.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M8());
        });

        ImageView iconoRight = (ImageView) rootView.findViewById(R.id.right);
        iconoRight.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M9());
        });


        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(v -> {
            // A play press while the countdown runs is ignored, so at most one fresh timer is
            // started per pause.
            if (!isPaused) return;
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Resumes from timeRemaining; on finishing it moves to M9 directly, without the
            // whistle or the spoken exercise name.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining milliseconds divided by duration*10 is the percent left:
                        // duration 15 with 6000 ms left gives 6000 / 150 = 40, and the text shows
                        // 6.
                        int per = (int)(millisUntilFinished / (duration*10));
                        progressBar.setProgress(per);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    loadFragment(new M9());
                }
            }.start();
        });


        countDownTimer = new CountDownTimer(diff, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int per = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(per);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both cues are on by default while their preference is unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return rootView;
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

    /**
     * isPaused stays set when the fragment comes back, so the user must press play to continue the
     * countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * All transitions away from this screen replace the content_main fragment of the host activity
     * here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Shutting the TTSManager down here pairs with its creation in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
