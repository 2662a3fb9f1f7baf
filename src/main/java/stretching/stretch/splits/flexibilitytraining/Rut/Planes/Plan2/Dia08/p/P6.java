/*
 * Shows the rest screen that counts down before the sixth exercise of Dia08 and then replaces
 * itself with M6 in content_main. onCreateView copies that exercise's name, description, gif and
 * video from Dia08's static fields and plays the gif from assets. It then starts a countdown of
 * Dia08.timePause seconds that updates a seconds label and a 0–100 progress bar. The buttons and
 * every countdown share the isPaused and isCanceled flags: pause, info and leaving set them, a
 * tick that sees one cancels its timer, and continue clears them and restarts from timeRemaining.
 * Left returns to M5 and right skips ahead to M6.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M6;

/**
 * Each instance creates its own TTSManager in onCreateView and shuts it down in onDestroyView, so
 * speech is tied to the life of the view.
 */
public class P6 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left button goes back to M5;
     * the other four describe the exercise this pause leads into.
     */
    String ejercicioName, ejercicioDesc,ejercicioVideo,ejercicioGif,ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref; // voz = tts, pito = sonar timer
    private TTSManager ttsManager = null;//audio manager TTS

    /**
     * isPaused is raised by pause, info, left, right and onPause, isCanceled only by left and
     * right, and continue clears both; each countdown reads them on every tick and again before
     * navigating in onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new countdown
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The countdown started most recently, either the initial one or one built by continue;
     * continue cancels it before starting another so the old timer stops writing to the label.
     */
    private CountDownTimer activeTimer;
    private int duration ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //nombre del ejercicio atras
        ejercicio0Name =  (Dia08.ejercicio05);
        //  nombre del titulo del ejercicio
        ejercicioName = Dia08.ejercicio06;
        //  copia valor
        ejercicioDesc = Dia08.desc06 ;
        //  copia valor
        ejercicioGif = Dia08.gif06;
        //  copia valor
        ejercicioVideo = Dia08.video06;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Animar el gif de la foto
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The whole gif asset is read into memory and handed to GifImageView as bytes; if it can't
        // be opened the catch leaves the view without animation and the rest of the screen still
        // builds.
        try {
            //Convertir en arrglos de bytes la animacion
            byte[] dataFood = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(dataFood);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights this step's marker in the shared pause layout by tinting ejer6 with colorRojo
        // and setting its height to 100, a value layout params take in pixels.
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height=100;

//        Finals
        final String titu = ejercicioName;
        // Local copies captured by the info listener, so DetailActCls receives the values read
        // when the view was created.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the details stops the gif and the countdown like the pause button but speaks
        // nothing, so on return the user must tap continue to resume.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
//              detener el gif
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

        TextView textPausa = view.findViewById((R.id.textPausa));
        textPausa.setText(R.string.preparate);

        //Tiempo en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds, e.g. "20" gives a 20000 ms countdown below; a
        // non-numeric value makes parseInt throw NumberFormatException.
        duration =  Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar to make the progress forward
        textView = view.findViewById(R.id.timer);


        // The TTS engine is set up before any listener can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duracion de la pausa en milisegundos
        long duracion = duration * 1000;

        ImageView detener = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the running countdown cancels itself on its next tick,
        // leaving timeRemaining at the last value shown. The "voz" preference defaults to true
        // when unset.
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
        // Both flags are raised before navigating so this fragment's countdown neither ticks nor
        // loads M6 in onFinish after M5 has replaced it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled  = true;
                if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M5());
            }
        });
        ImageView imageView2 = view.findViewById(R.id.right);
        // Skips the rest of the pause, speaking the upcoming exercise's name and showing M6 at
        // once.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M6());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        // A tap while the countdown is running is ignored, so continue can't start a second timer;
        // otherwise it cancels the current one, restarts the gif, clears both flags and counts
        // down from timeRemaining.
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

                // The resumed countdown still divides by the original duration, so the bar
                // continues where it stopped, e.g. 12000 ms left of 20 s shows 60.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pause and cancel are noticed here. The first tick that sees either flag
                        // cancels this timer, and timeRemaining keeps the last value it had while
                        // running.
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Remaining milliseconds divided by duration*10 is the percentage
                            // still left: with duration 20 the divisor is 200, so 20000 ms shows
                            // 100, 10000 ms shows 50 and the last 199 ms show 0.
                            int progress = (int) (millisUntilFinished/(duration*10)) ;
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // A resumed pause that reaches zero goes straight to M6, without the whistle,
                    // the spoken name or the bar reset done by the initial countdown.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });
        // cuenta atras de la pausa antes del ejercicio
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Pause, info, left, right and onPause all stop this countdown only through these
                // flags. Continue cancels it directly through activeTimer.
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

            // Runs only if nobody paused or left; plays the whistle when "pito" is on, speaks the
            // upcoming exercise when "voz" is on (both default to true), empties the bar and shows
            // M6.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        // Stored so that continue can cancel this first countdown before starting its own.
        activeTimer = countDownTimer.start();

        return view;
    }

    //Si se cambia de vista, se desactivar actividad
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, e.g. back from
        // DetailActCls, but the countdown stays stopped until continue because onPause left
        // isPaused set.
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
        // Leaving the foreground pauses the countdown through the flag, so a timer still running
        // in the background cancels itself instead of navigating.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main with the given fragment and commits; getActivity() must
     * be non-null, so this only works while the fragment is attached.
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
        // Releases the engine created in onCreateView; a recreated view builds a fresh TTSManager.
        ttsManager.shutDown();
    }


}
