/*
 * Shows a countdown rest screen before exercise 9 of Dia05. It fills a title, a GIF, an info link
 * and a highlighted marker from Dia05's static fields, then counts down Dia05.timePause seconds in
 * 100 ms ticks. When the count ends it whistles, speaks the next exercise name and swaps in M8;
 * Left and Right jump to M7 or M8 at once. The handlers and lifecycle methods share isPaused,
 * isCanceled and timeRemaining with the running timer, and Continuar starts a fresh timer from
 * timeRemaining. Voice and whistle follow the "voz" and "pito" preferences, both true by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w.M8;

public class P8 extends Fragment{

    /**
     * Rest length in seconds, taken from Dia05.timePause; it also scales the progress bar, so it
     * must be nonzero.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds the preceding exercise's name, spoken when Left is pressed; the other
     * four describe the exercise that follows this rest.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The running CountDownTimer is kept in countDownTimer, which continuar cancels before starting
     * a new one. Other handlers stop it only through these flags, which each tick checks before
     * cancelling itself, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused= false;
    private boolean isCanceled= false;
    /**
     * Milliseconds left at the last live tick; Continuar restarts the count from this value.
     */
    private long timeRemaining= 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 07 is the exercise before this rest and 08 the one after it, matching the M7 and
        // M8 targets below.
        ejercicio0Name = Dia05.ejercicio07;
        ejercicioName = Dia05.ejercicio08;
        ejercicioDesc = Dia05.desc08;
        ejercicioGif = Dia05.gif08;
        ejercicioVideo = Dia05.video08;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        // Lee el GIF desde assets
        try {
            // A missing or unreadable asset is swallowed, leaving the GIF view without frames
            // while the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer = vista.findViewById(R.id.ejer8);
        // Marks ejer8 with the tinted ic_ejercicios icon; the height is written into its existing
        // layout params object, in pixels.
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter( ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParamsPlano = ejer.getLayoutParams();
        layoutParamsPlano.height = 100;

        // Enviar datos a la clase ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout lay = vista.findViewById(R.id.info);

        // Opening the detail screen pauses the countdown through isPaused; coming back does not
        // resume it, only Continuar does.
        lay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        TextView textPause = vista.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia05.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause); // Time in s
        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 s gives 30000 ms.
        long mInterval  = duration*1000; // Time in ms

        //Play-Stop
        ImageView play = vista.findViewById(R.id.pausa);
        // Pause only raises isPaused; the timer sees it on its next tick and cancels itself,
        // keeping timeRemaining for Continuar.
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Left-Right
        ImageView left = vista.findViewById(R.id.left);
        // Setting isCanceled as well as isPaused makes a pending onFinish return early, so the
        // timer cannot also load M8 after M7 is shown.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        // Skips the rest: announces the upcoming exercise and loads M8 straight away.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        // Continuar
        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only while paused, so pressing it during a live count does not start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value; paused at 12400 ms, the screen shows 12 and
                // counts down from there.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This path loads M8 without the whistle or spoken name that the first
                        // timer's onFinish gives.
                        loadFragment(new M8());
                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built and ticking every 100 ms.
        countDownTimer = new CountDownTimer(mInterval,100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Integer division shows whole seconds, so 12999 ms reads 12.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Percent left is ms divided by duration*10; with duration 30, 30000 ms gives
                    // 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // A pause or jump made after the last tick still blocks the automatic advance
                // here.
                if (isPaused || isCanceled) return;
                // Comprobamos si el sonido esta activado en preferencias
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until Continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick, while timeRemaining keeps the
        // point to resume from.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity; getActivity is dereferenced,
        // so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is created each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
