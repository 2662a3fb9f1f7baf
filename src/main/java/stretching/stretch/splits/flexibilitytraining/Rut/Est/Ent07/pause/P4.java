/*
 * Shows a rest screen before the exercise described by WEnt07's 04 fields and counts down
 * WEnt07.timePause seconds before replacing itself with M4. onCreateView builds the views, wires
 * the buttons and starts a CountDownTimer that ticks every 100 ms. Each tick updates the seconds
 * label and the progress bar and saves the time left in timeRemaining. The isPaused and isCanceled
 * flags are the shared state. Pause, info, onPause and the arrows set them, every timer checks
 * them on each tick and at finish, and continue clears them and starts a new timer from
 * timeRemaining. Speech and the whistle play only when the voz and pito preferences are on, and
 * both count as on when unset.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M4;

public class P4 extends Fragment {


    /**
     * ejercicio0Name is the previous exercise's name, spoken by the back arrow. The other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from WEnt07.timePause.
     */
    private int duration;
    /**
     * Set by pause, info, onPause and both arrows; cleared only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that ran, and the starting point for continue.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer started, either the first one or one made by continue. Only continue
     * cancels it directly.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View ejercicio = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back arrow announces the previous 03 exercise. Everything else on this screen
        // belongs to the upcoming 04 exercise.
        ejercicio0Name = WEnt07.ejercicio03;
        ejercicioName = WEnt07.ejercicio04;
        ejercicioDesc = WEnt07.desc04;
        ejercicioGif = WEnt07.gif04;
        ejercicioVideo = WEnt07.video04;

        TextView titulo = ejercicio.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = ejercicio.findViewById((R.id.gifImageView));
        // Reads the whole GIF asset into memory. If the asset cannot be opened or read, the
        // IOException is dropped and the view stays empty while the rest of the screen still
        // builds.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        ImageView ejer4 = ejercicio.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        int height=100; //Alto de la imagen en pixeles
        ejer4.getLayoutParams().height=height;

        // The info listener captures these locals, so the detail screen receives the values read
        // here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout4 = ejercicio.findViewById(R.id.info);
        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the count. On return the flag is still set, so
                // the user must press continue.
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

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(WEnt07.timePause);

        progressBar = ejercicio.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180);

        textView = ejercicio.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds, so 30 seconds gives 30000.
        long preparate = duration * 1000;

        ImageView pausa = ejercicio.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer sees it on its next tick and cancels
                // itself, which leaves timeRemaining at the previous tick's value.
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
                // Both flags are set before leaving, so the old timer neither keeps ticking nor
                // opens M4 from onFinish once M3 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        ImageView siguiente = ejercicio.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, as the normal finish does.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });

        ImageView continuar = ejercicio.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the count is running, so repeated presses never start
                // timers side by side.
                if (!isPaused) return;
                // The old timer may not have ticked since the flag was set, so it is cancelled
                // here explicitly.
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

                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Divides by the full duration, not by the time that was left at
                            // resume. The bar therefore carries on from where it stopped instead
                            // of refilling.
                            int porcetaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcetaje);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Goes straight to M4 without the whistle, the spoken name or emptying the
                        // bar, which the first timer's finish does.
                        loadFragment(new M4());

                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(preparate, 100) {

            public void onTick(long millisUntilFinished) {

                // Apart from continue, which cancels it, the flags are the only way to stop this
                // timer. It cancels itself on the first tick after either is set, up to 100 ms
                // later.
                if(isPaused || isCanceled){
                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Gives the percent of the pause still left. With duration 10 and 5000 ms
                    // left, 5000 / 100 = 50.
                    int porcetaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcetaje);

                    // Saved only on ticks that ran, so a paused count resumes from its last shown
                    // value.
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Leaving with a flag set keeps an interrupted count from moving on to M4.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before M4 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return ejercicio;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible. The countdown stays paused
        // until continue is pressed.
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
        // Pausing whenever the fragment leaves the foreground, as while the detail screen is open,
        // makes the timer stop on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever fills content_main in the host activity. commit schedules the change
        // rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
