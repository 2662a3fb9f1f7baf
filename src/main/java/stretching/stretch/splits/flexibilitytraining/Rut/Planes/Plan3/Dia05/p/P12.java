/*
 * Shows a timed rest screen for one Dia05 exercise. onCreateView reads its name, description, GIF
 * asset and video from static Dia05 fields, plays the GIF and counts down Dia05.timePause seconds;
 * at zero it whistles, speaks the name and swaps in a new M12. Every button and timer callback
 * shares the isPaused and isCanceled flags: setting either makes the running timer cancel itself
 * on its next tick and makes onFinish return without navigating. timeRemaining keeps the last
 * ticked value so continue can start a fresh timer from there. Left and right replace the screen
 * with a new M11 or M12 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.w.M12;

public class P12 extends Fragment {

    /**
     * Set from Dia05.ejercicio11 and only spoken when the left button moves back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * isPaused stops the countdown but keeps timeRemaining for continue; isCanceled is set
     * together with it whenever the user leaves for another screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;


    /**
     * Milliseconds left at the last shown tick; it stays 0 until the first tick runs, and continue
     * restarts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio11;
        ejercicioName = Dia05.ejercicio12;
        ejercicioDesc = Dia05.desc12;
        ejercicioGif = Dia05.gif12;
        ejercicioVideo = Dia05.video12;



        final TextView textViewTitulo = (TextView) root.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // The asset path comes from Dia05.gif12; if it can't be opened or read, the view is
            // left without frames and setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer12 = (ImageView) root.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The red-tinted icon gets a height of 100 pixels through its existing layout params.
        ViewGroup.LayoutParams paramas = ejer12.getLayoutParams();
        //set your desired value in pixels below
        paramas.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout scrollBhild = (LinearLayout) root.findViewById(R.id.info);
        scrollBhild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening DetailActCls pauses the countdown, and onPause sets the same flag once
                // the new activity covers this one.
                isPaused = true;
                Intent i= new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        final TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia05.timePause must hold a plain integer count of seconds: it is multiplied by 1000 for
        // the timer and divided back for the display, and a non-numeric value makes parseInt
        // throw.
        duration =  Integer.parseInt(Dia05.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDuration2 = duration*1000;

        ImageView buttonPause = root.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView buttonLeft = root.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the screen is replaced, so the running timer neither
                // keeps ticking nor navigates a second time from onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView buttonContinuar = root.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause, and it cancels the old timer first so two
                // countdowns don't update the same views.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Creamos un nuevo CountDownTimer
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    // This replacement timer runs from timeRemaining, and unlike the first one its
                    // onFinish plays no whistle and speaks nothing before moving on.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprobamos si el temporizador ha sido pausado
                        if (isPaused || isCanceled) {
                            // cancelamos el temporizador
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause still left, on a 0 to 100 scale:
                            // with duration 20, 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after a pause or a screen change must not
                        // replace the fragment.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built and runs for duration * 1000 ms;
        // the text shows whole seconds, so 9999 ms appears as 9.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Comprobamos si el temporizador ha sido pausado
                if (isPaused || isCanceled) {
                    // cancelamos el temporizador
                    cancel();
                }
                else {
                    // acualizamos el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The pito and voz preferences control the whistle and the speech separately, and
                // both count as on while unset.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };

        activeTimer = countDownTimer.start();



        return root;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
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
        // Any move out of the foreground, such as opening the detail screen, stops the countdown
        // at its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment sits in content_main and commits. getActivity() is dereferenced,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created alongside this view.
        ttsManager.shutDown();
    }


}
