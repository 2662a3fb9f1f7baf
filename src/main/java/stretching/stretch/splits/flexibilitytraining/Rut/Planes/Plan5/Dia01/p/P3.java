/*
 * Builds a rest screen for the coming exercise. It fills the shared pause layout with the third
 * exercise's name, GIF and info link from Dia01, then runs a 100 ms tick countdown that writes
 * whole seconds to the timer text and a falling value to the progress bar. The pause button, the
 * info panel and onPause set isPaused, and the left and right arrows also set isCanceled. Each
 * tick stores timeRemaining, which continuar feeds into a fresh countdown. Spoken cues go through
 * one TTSManager, created in onCreateView and shut down in onDestroyView, and only play while the
 * voz preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M3;

/**
 * Pause screen shown before the third exercise of this day. It counts down Dia01.timePause
 * seconds, then replaces itself with M3. Pause and navigation stop running timers only through the
 * isPaused and isCanceled flags; continuar cancels the stored timer before starting a new one.
 */
public class P3 extends Fragment {
    /**
     * Created anew in every onCreateView and shut down in onDestroyView, so it lives as long as
     * the view.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia01.timePause; it sets both the countdown length and
     * the progress divisor.
     */
    private int duration;
    /**
     * Running timers read this on every tick and cancel themselves once it is true; continuar acts
     * only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after the fragment is replaced
     * neither updates the view nor loads another screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the view; continuar restarts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continuar can cancel it before starting another, which keeps
     * two countdowns from running at once.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //EJERCICIO 3
        ejercicio0Name = Dia01.ejercicio02;
        // Title, description, GIF asset name and video all come from static fields of Dia01, so
        // the screen shows whatever those hold when the view is built.
        ejercicioName = Dia01.ejercicio03;
        ejercicioDesc = Dia01.desc03;
        ejercicioGif = Dia01.gif03;
        ejercicioVideo = Dia01.video03;
        ((TextView) fView.findViewById(R.id.titulo)).setText(ejercicioName);

        //DENTRO DE EL CONTENIDO DEL LAYOUT, LOCALIZA EL GIFIMAGEVIEW
        gifImageView = (GifImageView) fView.findViewById(R.id.gifImageView);
        //A TRAVES DEL GIFIMAGEVIEW, LE SETEA LOS BYTES DE NUESTRO GIF Y COMENZAMOS LA ANIMACION
        InputStream inputStream;
        try {
            // GifImageView takes raw bytes, so the whole asset is read into memory; if it cannot
            // be opened, the IOException is swallowed and the rest of the screen still works
            // without an animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks the third step of the day's progress row in red, with its height set to 100
        // pixels.
        ImageView img = (ImageView) fView.findViewById(R.id.ejer3);
        //setting image resource
        img.setImageResource(R.drawable.ic_ejercicios);
        //setting image color
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        //setting height
        img.getLayoutParams().height=100;
        //creating local variables
        final String title = ejercicioName;
        // Final copies captured by the info click handler below.
        final String desc = ejercicioDesc;
        final String gif =  ejercicioGif;
        final String video =  ejercicioVideo;

        //add onclick in the button
        LinearLayout linearLayout = ((LinearLayout) fView.findViewById(R.id.info));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause: the countdown stops on its next
                // tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //EDITAR EL TEXTO DE LA PART PAUSA
        TextView txtPause = (TextView) fView.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        // Two switches, both on by default: voz for spoken cues and pito for the closing whistle.
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        this.duration = Integer.parseInt(Dia01.timePause);
        this.progressBar = (ProgressBar) fView.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the bar drains from the opposite side as the progress value
        // falls.
        this.progressBar.setRotation(180);
        this.textView = (TextView) fView.findViewById(R.id.timer);

        // Initialize ttsManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; for example, a timePause of "10" gives 10000.
        int counter = (this.duration * 1000);

        ((ImageView) fView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GIF stops at once; the timer keeps running until its next tick, at most
                // 100 ms later, sees the flag and cancels.
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ((ImageView) fView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before loadFragment, so the running timer cancels itself and
                // its onFinish cannot load a second fragment.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());

            }
        });

        ((ImageView) fView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Skipping ahead announces the current exercise and opens M3 without waiting
                    // for the countdown.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ((ImageView) fView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored, so repeated taps cannot start extra
                // timers.
                if (!isPaused) return;
                // The flags are cleared below, so without this cancel an old timer that has not
                // yet ticked since the pause would resume updating the view alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored timeRemaining; when it ends, it loads M3 directly,
                // without the whistle or spoken name that the first countdown plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int millisecond = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(millisecond);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built and ticking every 100 ms.
        countDownTimer = new CountDownTimer(counter, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    //cancel the timer
                    cancel();
                }
                else{
                    // Integer division drops the fraction, so 9950 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 scales the remaining time to 100 down to 0 for any
                    // pause length: with duration 10, 10000 ms gives 100 and 4500 ms gives 45.
                    int millisecond =  (int)((millisUntilFinished / (duration*10))) ;
                    progressBar.setProgress(millisecond);
                    // Saved only on ticks that update the view, so after a pause it holds the time
                    // shown when the countdown stopped.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation since the last tick means the screen must not advance on
                // its own.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the switch, since the last tick can come before the time
                // fully runs out.
                progressBar.setProgress(0);


                loadFragment(new M3());

            }
        }.start();
        return fView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, such as after returning from the
        // detail screen; the countdown is not restarted here.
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
        // Leaving the screen pauses the countdown, so it waits for continuar instead of advancing
        // while hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; it is called by the arrows
     * and both timers' onFinish and needs this fragment attached, since it goes through
     * getActivity.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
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
        // Releases the speech engine together with the view; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }


}
