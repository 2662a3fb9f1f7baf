/*
 * Runs the timed rest before Dia21's exercise 04. It shows that exercise's title and looping GIF,
 * counts down Dia21.timePause seconds on a text view and progress bar, and then replaces itself
 * with M4. The click handlers and both timers share two flags, isPaused and isCanceled. Handlers
 * only set these flags, and a running timer stops itself at its next tick once it sees one. Each
 * tick stores timeRemaining so the resume button can start a fresh timer where the old one
 * stopped, while the arrows leave early for M3 or M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia21.timePause; it sets the first timer's length
     * and scales every progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause; only the resume handler clears it,
     * so a paused rest never restarts by itself.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves this screen, so a timer that fires after the fragment switch
     * returns without loading M4 a second time.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // To keep track of the remaining time
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioVideo, ejercicioDesc, ejercicioGif;

    public P4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken only when the left arrow goes back to M3.
        ejercicio0Name = Dia21.ejercicio03; //ejercicio(N-1)
        ejercicioName = Dia21.ejercicio04; //ejercicio(N)
        ejercicioDesc = Dia21.desc04; //desc(N)
        ejercicioGif = Dia21.gif04; //gif(N)
        ejercicioVideo = Dia21.video04;
        //video name
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the exception is swallowed and the GIF view stays empty
        // while the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout height is in pixels, not dp, so the marker's size depends on screen density.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values as they stood when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and onCreateView then fails.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes the falling progress value drain from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms for the first countdown.
        long durationInMillis = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag, and the timer cancels itself at its next 100 ms
                // tick, so the last stored timeRemaining is where resume continues.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the switch so that the old timer's tick or finish
                // cannot start its own move to M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView resume = (ImageView) view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this guard, a tap while the timer runs would start a second timer in
                // parallel with the first.
                if (!isPaused) return;
                // Cancels directly in case the old timer has not yet reached a tick that would
                // stop it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restarts from the last tick's stored value; the tick logic matches the first
                // timer's so the display and progress carry on smoothly.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        String f = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(f);

                        // Gives the percent left: with duration 30 the divisor is 300, so 30000 ms
                        // maps to 100 and 15000 ms maps to 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A resumed rest that ends goes straight to M4, without the whistle or
                        // spoken name that the first timer's finish gives.
                        if (isPaused || isCanceled) return;


                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                String f = String.valueOf(millisUntilFinished / 1000);
                textView.setText(f);

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or an arrow press is ignored, because that
                // path has already handled the navigation or is waiting for resume.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar so it does not keep showing the small value from the last tick.
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Continuar la repetición de la animación cuando la actividad vuelve a estar visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando la actividad ya no está visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando la actividad se pone en pausa
        // Leaving the screen freezes the countdown; onStart later restarts only the GIF, and the
        // timer waits until the resume button is pressed.
        isPaused = true;
    }

    /**
     * Swaps whatever fragment is in content_main for the given one; getActivity() must be
     * non-null, so call it only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS engine is created anew in each onCreateView, and this call releases it together
        // with the view.
        ttsManager.shutDown();
    }
}
