/*
 * Shows the rest screen before the exercise described by WEnt07's 05 fields, counting down
 * WEnt07.timePause seconds and then replacing itself with M5. onCreateView wires the controls and
 * starts a CountDownTimer with 100 ms ticks that refreshes the seconds label and the progress bar
 * and records the time left. The isPaused and isCanceled flags link everything. Any control that
 * stops or leaves the screen sets them, timers cancel themselves on the next tick once either is
 * set, and continue clears both and builds a fresh timer from the saved time. The back arrow opens
 * M4 and the forward arrow opens M5 at once, and speech depends on the voz preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.WEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name names the previous exercise and is used only by the back arrow. The rest
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Seconds of rest, from WEnt07.timePause.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Time left in milliseconds as of the last tick that was not cancelled.
     */
    private long timeRemaining = 0;
    /**
     * Points at whichever timer was started last. continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View ejercicio = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name is taken from the 04 exercise for the back arrow, while the title, GIF and
        // details come from 05.
        ejercicio0Name = WEnt07.ejercicio04;
        ejercicioName = WEnt07.ejercicio05;
        ejercicioDesc = WEnt07.desc05;
        ejercicioGif = WEnt07.gif05;
        ejercicioVideo = WEnt07.video05;

        TextView titulo = ejercicio.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = ejercicio.findViewById((R.id.gifImageView));
        try {
            // Loads the GIF bytes from assets. A read failure is caught and ignored, which leaves
            // the view without an image.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        ImageView ejer5 = ejercicio.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        int height=100; //Alto de la imagen en pixeles
        ejer5.getLayoutParams().height=height;

        // Copied into locals so the anonymous listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout5 = ejercicio.findViewById(R.id.info);
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and flags the pause before the detail screen opens. The
                // count resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent (getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView textPausa = ejercicio.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause string that is not an integer makes this throw NumberFormatException.
        duration = Integer.parseInt(WEnt07.timePause);

        progressBar = ejercicio.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = ejercicio.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a 20-second pause, this gives 20000 ms.
        long preparate = duration * 1000;

        ImageView pausa = ejercicio.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled here. It notices the flag within 100 ms and
                // cancels itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView anterior = ejercicio.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the fragment keeps the old timer's onFinish
                // from also loading M5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        ImageView siguiente = ejercicio.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, matching what a finished count says.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = ejercicio.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so only one timer runs at a time.
                if (!isPaused) return;
                // The old timer may still be scheduled because it has not ticked since the pause,
                // so it is cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the whole pause as the denominator, so the bar resumes at its
                            // old level. With duration 20 and 8000 ms left, 8000 / 200 = 40.
                            int porcetaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcetaje);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Moves to M5 with no whistle, no spoken name and no reset of the bar.
                        loadFragment(new M5());

                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(preparate, 100) {

            public void onTick(long millisUntilFinished) {

                // Apart from continue, which cancels it, setting either flag is the only way to
                // stop this timer. It cancels itself on the next tick, at most 100 ms later.
                if(isPaused || isCanceled){
                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Percent of the pause remaining. With duration 20, the first tick near 20000
                    // ms shows 100.
                    int porcetaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcetaje);

                    // Remembered so that continue can pick up from this point.
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // A set flag means the count was interrupted, so the screen does not advance.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is cleared before M5 takes over.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return ejercicio;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when the fragment becomes visible again, but not the countdown.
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
        // Any trip to the background counts as a pause, so on return the user has to press
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Swaps the given fragment into content_main of the host activity, and commit queues the
        // transaction.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
