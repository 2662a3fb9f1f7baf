/*
 * Runs the rest countdown before exercise eleven of Dia18. It shows that exercise's title, GIF and
 * icon, counts down Dia18.timePause seconds on a text view and a rotated progress bar, then
 * replaces itself with M10. The pause, continue, back and next buttons, the info panel and onPause
 * never touch the timer directly: they set the shared isPaused and isCanceled flags, and the
 * running timer checks them on each tick. A paused countdown is resumed by a new timer built from
 * timeRemaining. Back leads to M9; next and the end of the countdown lead to M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, onPause and both navigation buttons. While it is
     * true, the next tick cancels the running timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer still running cannot load a second
     * fragment afterwards. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue starts its new timer from this value,
     * so a pause loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started. Continue keeps it here so it can cancel it before starting
     * a replacement.
     */
    private CountDownTimer activeTimer;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the back button returns to
     * it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);


        ejercicio0Name = Dia18.ejercicio09; //del ejercicio anterior
        ejercicioName = Dia18.ejercicio10;
        ejercicioDesc = Dia18.desc10;
        ejercicioGif = Dia18.gif10;
        ejercicioVideo = Dia18.video10;
        TextView ejer = root.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        // GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by ejercicioGif into memory. If it cannot be opened, the
            // IOException is dropped and the view is left without an animation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = root.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it in colorRojo. The height of 100 is in raw
        // pixels, since layout params take pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        int height = 100;
        imageView.getLayoutParams().height = height;


        LinearLayout info = root.findViewById(R.id.info);
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It does not resume by itself on
                // return; the user must press continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView barch = ((TextView) root.findViewById(R.id.textPausa));
        barch.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number. Duration must also be
        // positive, because zero makes the progress division in onTick throw ArithmeticException.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = ((ProgressBar) root.findViewById(R.id.progressBar));
        // The half-turn makes the bar appear to drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Countdown length in milliseconds; for example, a timePause of "30" gives 30000.
        final long imillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer stops at its next tick, and timeRemaining
                // keeps the value that continue resumes from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // Ventana atras
        ImageView pleft = root.findViewById(R.id.left);
        pleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the old timer neither ticks nor finishes into a second
                // fragment swap after M9 has replaced this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        });

        // Ventana Next
        ImageView pright = root.findViewById(R.id.right);
        pright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping ahead speaks the coming exercise's name but plays no whistle.
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the countdown is paused, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                // Cancels the old timer explicitly, in case it has not ticked since the pause.
                if (activeTimer != null) activeTimer.cancel();

                // Aqui el GIF sigue

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The replacement counts from timeRemaining rather than the full imillis. Its
                // finish goes straight to M10 without the whistle or the spoken name of the first
                // timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share in percent: millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000). With duration 20 and 10000 ms
                            // left, this gives 10000 / 200 = 50.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });


        // The first timer starts as soon as the view is built and runs imillis with a 100 ms tick.
        CountDownTimer countDownTimer = new CountDownTimer(imillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // On an unpaused finish, the whistle and the spoken exercise name each depend on
                // their own preference, "pito" and "voz", both defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to zero here because the last tick can leave the bar above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        };
        activeTimer = countDownTimer.start();




        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, such as after the detail
        // screen. The countdown itself stays paused.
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
        // Leaving the screen pauses the countdown like the pause button does, but without the
        // spoken cue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager. The new
        // fragment replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
