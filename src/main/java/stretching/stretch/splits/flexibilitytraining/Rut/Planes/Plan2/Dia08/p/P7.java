/*
 * Shows the rest screen that counts down before the seventh exercise of Dia08 and then moves on to
 * M7 in content_main. onCreateView takes that exercise's name, description, gif and video from
 * Dia08's static fields, plays the gif from assets, and starts a countdown of Dia08.timePause
 * seconds driving a seconds label and a 0–100 progress bar. Every countdown and button works
 * through the shared isPaused and isCanceled flags: pause, info and leaving raise them, ticks that
 * see them cancel their timer, and continue clears them and resumes from timeRemaining. Left
 * returns to M6 and right jumps ahead to M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M7;

/**
 * Owns one TTSManager per view, initialised in onCreateView and shut down in onDestroyView.
 */
public class P7 extends Fragment {

    /**
     * ejercicio0Name holds the sixth exercise's name, spoken when left goes back to M6; the rest
     * belong to the seventh exercise shown here.
     */
    String ejercicioName, ejercicioDesc,ejercicioVideo,ejercicioGif,ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref; // voz = tts, pito = sonar timer
    private TTSManager ttsManager = null;//audio manager TTS

    /**
     * isPaused is set by pause, info, left, right and onPause, isCanceled only by left and right;
     * continue resets both, and each countdown tests them on every tick and in onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds; the countdown built by
     * continue starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever countdown was started last so continue can cancel it before creating a new
     * one.
     */
    private CountDownTimer activeTimer;
    private int duration ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //nombre del ejercicio atras
        ejercicio0Name =  (Dia08.ejercicio06);
        //  nombre del titulo del ejercicio
        ejercicioName = Dia08.ejercicio07;
        //  copia valor
        ejercicioDesc = Dia08.desc07 ;
        //  copia valor
        ejercicioGif = Dia08.gif07;
        //  copia valor
        ejercicioVideo = Dia08.video07;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Animar el gif de la foto
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The asset is loaded whole into a byte array for GifImageView; when it can't be opened
        // the catch leaves the view unanimated and the screen still builds.
        try {
            //Convertir en arrglos de bytes la animacion
            byte[] dataFood = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(dataFood);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // This screen marks its own step by tinting ejer7 with colorRojo and making it 100 pixels
        // tall.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height=100;

//        Finals
        final String titu = ejercicioName;
        // Captured by the info listener so the detail screen gets the values read at view
        // creation.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        // The info panel stops the gif and halts the countdown through isPaused without speaking;
        // continue is needed to resume after coming back.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
//              detener el gif
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls reads the extras under titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById((R.id.textPausa));
        textPausa.setText(R.string.preparate);

        //Tiempo en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds of rest, e.g. "15" yields a 15000 ms countdown; a non-numeric value throws
        // NumberFormatException from parseInt.
        duration =  Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar to make the progress forward
        textView = view.findViewById(R.id.timer);


        // Created before the listeners below, since several of them queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duracion de la pausa en milisegundos
        long duracion = duration * 1000;

        ImageView detener = view.findViewById(R.id.pausa);
        // Raises only the flag; the countdown notices it on its next tick and cancels, keeping
        // timeRemaining at the last value shown. Speech follows "voz", which defaults to true.
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            }
        });

        ImageView imageView = view.findViewById(R.id.left);
        // Setting both flags before replacing the fragment keeps this screen's countdown from
        // ticking or loading M7 afterwards; the sixth exercise's name is spoken.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled  = true;
                if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M6());
            }
        });
        ImageView imageView2 = view.findViewById(R.id.right);
        // Ends the pause early, announcing the exercise about to start and showing M7.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M7());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        // Acts only when paused, so repeated taps can't stack timers; it cancels activeTimer,
        // resumes the gif, resets both flags and counts down the remaining timeRemaining
        // milliseconds.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

                // Dividing by the original duration keeps the bar continuous, e.g. with a 15 s
                // pause and 6000 ms left it shows 40.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pausing or leaving again makes the first tick that sees a flag cancel
                        // this resumed timer.
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            int progress = (int) (millisUntilFinished/(duration*10)) ;
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // After a resume, reaching zero shows M7 directly, with no whistle, spoken
                    // name or bar reset, unlike the initial countdown.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });
        // cuenta atras de la pausa antes del ejercicio
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The pause, info, left and right buttons and onPause stop this countdown only
                // through these flags. Continue cancels it through activeTimer.
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // duration*10 turns remaining milliseconds into a percentage: with duration 15
                    // the divisor is 150, so 15000 ms gives 100, 7500 ms gives 50 and the final
                    // 149 ms give 0.
                    int progress = (int) (millisUntilFinished/(duration*10)) ;
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            // Skipped if a flag is set; otherwise whistles when "pito" is on, speaks the exercise
            // when "voz" is on (both default to true), empties the bar and shows M7.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        // Kept in activeTimer so continue can stop it before starting a replacement.
        activeTimer = countDownTimer.start();

        return view;
    }

    //Si se cambia de vista, se desactivar actividad
    @Override
    public void onStart() {
        super.onStart();
        // Visible again, e.g. back from the detail screen, the gif restarts while the countdown
        // waits for continue, since isPaused stays set from onPause.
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
        // Pausing through the flag makes any countdown still running cancel itself rather than
        // navigate while the fragment is in the background.
        isPaused = true;
    }


    /**
     * Swaps the content_main container to the given fragment and commits; requires an attached
     * fragment because getActivity() must return an activity.
     */
    public void loadFragment(Fragment fragment) {
//        create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
//        create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
//        replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine; a new view creates another TTSManager in onCreateView.
        ttsManager.shutDown();
    }


}
