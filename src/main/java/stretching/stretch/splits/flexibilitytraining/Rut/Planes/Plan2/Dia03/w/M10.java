/*
 * Runs one timed exercise screen of the Dia03 routine. It shows exercise 10's name and GIF and
 * counts timeSerie seconds down on a label and a progress bar. At the end it whistles, announces
 * the next exercise and replaces itself with P11. Pausing never stops a timer directly: the pause,
 * left and skip buttons, the details panel and onPause only set isPaused or isCanceled. The
 * running timer cancels itself on its next tick once it sees either flag. continuar then starts a
 * new timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.p.P11;

public class M10 extends Fragment {

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. continuar restarts from it, and it
     * stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Text, asset path and video come from the Dia03 fields numbered 10; the name numbered 11
        // is what the voice announces when this screen ends.
        ejercicio = Dia03.ejercicio10;
        desc = Dia03.desc10;
        gif = Dia03.gif10;
        video = Dia03.video10;
        ejercicioNext = Dia03.ejercicio11;

        // Asignar el nombre del ejercicio al TextView en el layout
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is dropped and the rest of the
        // screen is still built.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Effectively final locals let the anonymous details listener capture these values as they
        // stand at this moment.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejer10 = (ImageView)view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the icon is 100 px tall on every screen density.
        ejer10.getLayoutParams().height = (100);
        ejer10.getLayoutParams().height = (100);

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening details pauses the countdown. Coming back does not resume it; only
                // continuar does.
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


        // Inicializar el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds. Any other text throws NumberFormatException
        // and no view is returned.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continuar= (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so tapping it during a running countdown does not start
                // a second timer.
                if (!isPaused) return;
                // If the old timer has not ticked since the pause, its flag check would pass again
                // once isPaused is false, so it is cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement runs from timeRemaining, not the full duration. Pausing at 12400
                // ms left resumes a 12400 ms countdown.
                CountDownTimer thread = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left. With a duration of 30 the
                            // divisor is 300, so 12400 ms gives 41. A duration of 0 throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends after a pause or a skip does nothing, so it does not
                        // load P11 again after the skip button already did.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = thread.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Skips ahead. Both flags make the running timer cancel itself on its next tick, and P11
        // is loaded at once without waiting for onFinish.
        ImageView rigth = (ImageView) view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Establecer la bandera en verdadero
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa) +ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new P11());
            }
        });

        // Establecer la rotación del ProgressBar a 180 grados
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // Created before the first timer starts. No speaking listener can fire before this method
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication from seconds to milliseconds, so 30 becomes 30000 before widening to
        // long.
        long startTime = duration * 1000;

        // Mirrors the timer built in continuar; the two differ only in their starting length.
        CountDownTimer thread = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
                onCountdownFinish();
            }
        };
        countDownTimer = thread.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. After onPause the countdown stays paused until continuar is
        // tapped.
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

        // Leaving the screen, including for the details activity, pauses the countdown through the
        // flag each tick checks.
        isPaused = true;
    }

    /**
     * Whistle ("pito") and voice ("voz") both default to on in the default preferences. The spoken
     * text is the pausa string followed by the next exercise's name.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa) +ejercicioNext;
            ttsManager.initQueue(speak);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces the fragment in content_main of the host activity. getActivity() is null once the
     * fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
