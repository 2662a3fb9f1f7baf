/*
 * Runs the rest countdown before exercise 09 of Dia11. It fills the title, animated GIF and a red
 * step icon from Dia11's static fields, then counts down Dia11.timePause seconds in 100 ms ticks.
 * At the end it may whistle and speak the exercise name, then replaces itself with M9 in
 * content_main. Pausing, opening the info screen or leaving the foreground sets isPaused, which
 * the running timer reads to stop itself. Continuar restarts a timer from timeRemaining, and the
 * arrows set both flags and jump to M8 or M9 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M9;

public class P9 extends Fragment {
    /**
     * Rest length in seconds, parsed from Dia11.timePause; it is also the base of the progress
     * formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Continuar cancels the stored timer before it starts a new one. Otherwise each countdown
     * checks isPaused and isCanceled on every tick and cancels itself, so these flags are the only
     * other way to stop it.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds still left, saved by every active tick; continuar builds its new timer from
     * this value, so a resume picks up where the last tick stopped.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Establecer el texto del título
        ejercicio0Name = Dia11.ejercicio08 ;
        ejercicioName = Dia11.ejercicio09;
        ejercicioDesc = Dia11.desc09;
        ejercicioGif = Dia11.gif09;
        ejercicioVideo = Dia11.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);

        // If the GIF asset cannot be opened or read, the IOException is dropped and the view stays
        // without animation while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        ImageView logo = rootView.findViewById(R.id.ejer9);

        logo.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all of it in the red color.
        logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();

        // Set the new height in pixels
        layoutParams.height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Configurar un OnClickListener en el layout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción a ejecutar cuando se hace clic en el layout
                gifImageView.stopAnimation();
                // Pausing before showing the details keeps the rest from running out behind the
                // detail screen; continuar resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar parámetros al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);

                // Iniciar el Intent
                startActivity(intent);

            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is computed as an int and then widened; for example, 30 s gives 30000
        // ms.
        final long durationMillis = duration * 1000; // Convert to milliseconds
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Configurar un OnClickListener en el layout
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción a ejecutar cuando se hace clic en el layout
                gifImageView.stopAnimation();

                // Only the flag is set here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last saved value for continuar.
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference is stored as
                // false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        // Configurar un OnClickListener en el layout
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción a ejecutar cuando se hace clic en el layout
                isPaused = true;
                // Setting isCanceled as well makes both the tick and onFinish guards stand down
                // before the fragment is replaced.
                isCanceled = true;


                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Configurar un OnClickListener en el layout
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción a ejecutar cuando se hace clic en el layout
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Configurar un OnClickListener en el layout
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a timer runs, so repeated presses cannot start a second
                // countdown.
                if (!isPaused) return;
                // Cancelling the stored timer first leaves only one countdown updating the views
                // after the resume.
                if (countDownTimer != null) countDownTimer.cancel();
                // Acción a ejecutar cuando se hace clic en el layout

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter); ;
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, because its first tick
                // would otherwise cancel it.
                isPaused = false;
                isCanceled = false;

                // This timer starts from timeRemaining instead of the full length, and its
                // onFinish only loads M9, with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // 100 ms interval
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();

                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convert to seconds

                            // Calcula el progreso en función de la duración total y el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            // The value is saved again on each tick so that a second pause also
                            // resumes from the right point.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());

                    }
                }.start();


            }
        });

        // The first countdown starts as soon as the view is built and runs the full rest length.
        countDownTimer = new CountDownTimer(durationMillis, 100) { // 100 ms interval
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();

                }else{
                    // The seconds are truncated, so 29950 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convert to seconds

                    // Calcula el progreso en función de la duración total y el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // progress is the percent of the rest still left: with duration 30, 30000 ms
                    // gives 30000 / 300 = 100 and 15000 ms gives 50, so the value falls toward 0.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless that preference is stored
                // as false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // This clears whatever value the last tick left before the screen is left.
                progressBar.setProgress(0);
                loadFragment(new M9());


            }
        }.start();

        return rootView;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for continuar.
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
        // When the fragment loses the foreground, this flag makes the running timer cancel itself
        // on its next tick.
        isPaused = true;

    }
    /**
     * The given fragment replaces whatever is in content_main; because this goes through
     * getActivity(), the fragment must still be attached.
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
        // Releases the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
