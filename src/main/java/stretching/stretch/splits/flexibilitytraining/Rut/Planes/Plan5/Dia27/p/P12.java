/*
 * Runs the rest countdown shown before exercise twelve of Dia27. It takes that exercise's name,
 * description, GIF asset path and video from static fields of Dia27, and the pause length in
 * seconds from Dia27.timePause. A timer ticking every 100 ms writes the whole seconds left and a
 * progress value to the screen, and stores the remaining milliseconds in timeRemaining. Pausing,
 * the info panel, onPause and the arrow buttons only set isPaused or isCanceled; the running timer
 * reads those flags on its next tick and cancels itself. Continuar starts a fresh timer from
 * timeRemaining, and a timer that ends unflagged replaces this fragment with M12 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * isPaused stops the current timer at its next tick without leaving the screen. isCanceled is
     * set along with it when an arrow navigates away, so a pending onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run unpaused, so it holds the milliseconds left as of the last
     * such tick, and continuar resumes from there.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, eleven, spoken when the left arrow goes back to
        // M11; the other four fields describe exercise twelve.
        ejercicio0Name = Dia27.ejercicio11;
        ejercicioName = Dia27.ejercicio12;
        ejercicioDesc = Dia27.desc12;
        ejercicioGif = Dia27.gif12;
        ejercicioVideo = Dia27.video12;

        //Nombre de ejercicio
        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        //GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        String path = ejercicioGif;
        try {
            // Reads the whole GIF asset into memory for GifImageView. If the asset can't be opened
            // or read, the catch leaves the view without animation and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(path));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }


        //Marca del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Highlights this exercise's marker, ejer12, in the shared layout with a red tint; the
        // height is set in pixels through the layout params before the view is first laid out.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        //Onclick info
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it only resumes when
                // continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Texto de pausa
        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds; a value that is not a whole number makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn reversed as its value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Init tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, so a timePause of 15 gives 15000.
        long mDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer runs until its next tick, sees isPaused and
                // cancels itself.
                isPaused = true;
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
                // Both flags are set before navigating, so the timer stops at its next tick and
                // its onFinish returns early instead of loading a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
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
                loadFragment(new M12());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so tapping during a running countdown does not start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled as well, because a pause and resume between two ticks
                // would otherwise leave it running beside the new one once the flags are cleared.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the same tick logic as the first timer, but on finishing it loads M12
                // without the whistle or the spoken exercise name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continuar stops the timer from outside. It checks the flags and
                        // cancels itself at its next tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent, so progress
                            // runs from 100 down to 0; with duration 20 and 15000 ms left, 15000 /
                            // 200 gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(mDuration, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down, so 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by pause or navigation ends silently. Otherwise the whistle and
                // the spoken name follow the pito and voz preferences, both on by default.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer = timer.start();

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
        // Leaving the screen pauses the countdown through the flag; coming back does not restart
        // it, so continuar must be tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null here, so this only works while the fragment is attached;
        // the replacement commit runs asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView creates, once for each view that is torn down.
        ttsManager.shutDown();
    }

}
