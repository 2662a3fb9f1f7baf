/*
 * Runs the rest countdown before the ejercicio11 exercise of day 15 and then opens the M11
 * fragment. onCreateView takes the exercise's texts and asset names from Dia15's static fields,
 * builds the screen and starts a countdown of Dia15.timePause seconds. Each tick refreshes the
 * seconds label, the progress bar and timeRemaining. Pause, info, back, skip and onPause only
 * raise the isPaused and isCanceled flags, and the live timer cancels itself when it next sees
 * them. Continue builds a new timer from timeRemaining. Back loads M10, while skip or a finished
 * countdown loads M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.w.M11;

public class P11 extends Fragment {

    /**
     * Previous exercise's name, announced when back returns to M10; the next four strings belong
     * to the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, used both for the first timer and as the scale of the progress bar.
     */
    private int duration;
    /**
     * Raised by pause, info, back, skip and onPause; continue works only while it is true, and a
     * live timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and skip; it also stops a timer's onFinish from loading a further
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, the starting point for continue; 0 until
     * such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Newest started timer, which continue cancels before creating another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Taken from Dia15 on every view creation, so they match Dia15's current contents.
        ejercicio0Name = Dia15.ejercicio10;
        ejercicioName = Dia15.ejercicio11;
        ejercicioDesc = Dia15.desc11;
        ejercicioGif = Dia15.gif11;
        ejercicioVideo = Dia15.video11;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        // Loads the full GIF asset into a byte array; a failed open or read is swallowed, leaving
        // the view without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        // Highlights the ejer11 icon in red; its height is set in raw pixels on the current layout
        // params.
        ImageView ejercicio = vista.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = 100;

        // Copies captured by the info listener and sent as extras to the detail screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Viewing details pauses the countdown, so continue is needed after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause holds a plain integer of seconds.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = vista.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips the side toward which it empties.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int countDownInterval = 1000;
        // For example, a timePause of 20 gives 20 * 1000 = 20000 ms.
        long countDownInMilliSeconds = duration * countDownInterval;

        ImageView pause = vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz, true when unset, controls all speech here.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView izquierda = vista.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags halt the live timer and its onFinish, so the fragment loaded below is
                // the only replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView derecha = vista.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView play = vista.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while running is ignored, so no second timer can start alongside the
                // first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer covers only the time left, not the full pause.
                long onFinish = timeRemaining;

                CountDownTimer countDown = new CountDownTimer(onFinish, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer is kept in countDownTimer, which continue cancels. Otherwise
                        // it stops only by checking the flags itself on each tick.
                        if(isPaused || isCanceled)
                        {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole pause: with duration 20 and 5000 ms left,
                            // 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This path opens M11 without the whistle, the spoken name or zeroing the
                        // bar that the first timer's finish performs.
                        loadFragment(new M11());
                    }

                };
                countDownTimer = countDown.start();
            }
        });

        // Initial countdown over the full pause, with 100 as the tick interval argument.
        CountDownTimer countDown = new CountDownTimer(countDownInMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled)
                {
                    cancel();
                } else {
                    // Whole seconds by integer division: 7400 ms left displays 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // pito, true when unset, sounds the whistle; voz then speaks the next exercise's
                // name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared because the final tick may leave a small remainder on the bar.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        // Saved so continue can cancel it.
        countDownTimer = countDown.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment is shown; the countdown still waits for
        // continue.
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
        // Going to the background pauses the countdown until continue is pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager from onCreateView; a recreated view builds a fresh one.
        ttsManager.shutDown();
    }

}
