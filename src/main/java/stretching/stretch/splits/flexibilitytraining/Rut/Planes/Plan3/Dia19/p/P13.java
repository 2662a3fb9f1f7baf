/*
 * Shows a rest countdown before the thirteenth exercise of Dia19's routine, with its title,
 * looping GIF and a red marker on its routine icon. onCreateView starts a timer of Dia19.timePause
 * seconds that drives the number and circular bar. When it ends it whistles, speaks the exercise
 * name and replaces itself with M13. Pausing through the button, the info panel or onPause only
 * sets isPaused; the timer stops itself on its next tick and saves what is left in timeRemaining.
 * Continue starts a new timer from that value, and the arrows set isCanceled and load M12 or M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Built and initialised in onCreateView and shut down in onDestroyView, so speech calls belong
     * between them.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds from Dia19.timePause; the progress division uses it, so it must
     * be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; while it is true
     * each tick cancels its timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only before an arrow navigates away, so a leftover timer can't load a fragment after
     * this one is gone.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a running tick, used as the length of the timer continue
     * starts; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;


    /**
     * ejercicio0Name holds the name at index 12, spoken when the back arrow loads M12; the other
     * four belong to the exercise this rest precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    /**
     * Fragments are recreated through a public no-argument constructor, so set-up lives in
     * onCreateView.
     */
    public P13() {
        //Empty constructora obligatorio
    }
    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflate.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //casteo del ejercicio
        ejercicio0Name = Dia19.ejercicio12;
        // The index 13 fields of Dia19 are read each time the view is built.
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;

        TextView titulo;
        titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //region gif
        gifImageView = vista.findViewById(R.id.gifImageView);
        // A failed asset read is swallowed, leaving the GIF view blank while the controls still
        // work.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        //endregion

        ImageView ejerImage;
        // Colours this exercise's icon red and sets its height to 100 pixels.
        ejerImage = vista.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        final int altura = 100;
        ejerImage.getLayoutParams().height = altura;

        // Final copies make the values available to the anonymous listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btnOnClick = vista.findViewById(R.id.info);
        btnOnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown like the pause button, so it stays stopped
                // until continue is pressed.
                gifImageView.stopAnimation();//detiene la animación del gif
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText( R.string.preparate );

        //region Chronometer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number; "30" gives a 30 second
        // rest.
        duration = Integer.parseInt(Dia19.timePause);// tiempo del barra circular y del crono
        progressBar = vista.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        //habitualmente se pone la inicializacion del sonido
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int before widening, so 30 gives 30000 ms and values above 2147483 would
        // overflow.
        long totalMillis = duration * 1000;// tiempo en milli segundo mas bajo para el crono
        //endregion


        ImageView btnPlayPause = vista.findViewById(R.id.pausa);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();//detiene la animación del gif
                isPaused = true;

                // The voz preference defaults to true, so speech is on unless turned off.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView atras = vista.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish can't load M13 after this move back.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment( new M12() );
            }
        });
        ImageView siguiente = vista.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    // Skipping ahead announces the exercise M13 presents.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment( new M13());
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping continue while the timer runs can't start a
                // second timer.
                if (!isPaused) return;
                // If no tick has seen the pause yet the old timer is still live and would resume
                // once the flag clears, so it is cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();//reanuda
                // reanudamos el contador
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder, for example 8700 ms left gives an 8700 ms
                // timer; pausing before any tick leaves it at 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: with duration 30, 8700 / 300 gives 29.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;// actualizamos el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer only loads M13, without the whistle or spoken name the
                        // first timer plays.
                        if (isPaused || isCanceled) return;
                        // Llamar al siguiente fragmento
                            loadFragment(new M13());
                    }
                }.start();
            }
        });

        //region Número crono
        countDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue stops a timer from outside. Pausing or leaving only sets flags, and
                // the running timer cancels itself on its next tick, at most about 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Whole seconds by integer division, so 8700 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 30 the first tick gives 30000 / 300 = 100, falling toward 0 as
                    // time runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// actualizamos el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Once paused or cancelled, reaching the end does nothing, and moving on is left
                // to continue or the arrows.
                if (isPaused || isCanceled) return;
                // cambio al siguiente fragmento
                if (sharedPref.getBoolean("pito",true)) {
                    // Whistle and voice each follow their own preference, both on by default.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before leaving, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        //endregion
        //Pre View Carga de datos antes de mostrarse en la pantalla
        return vista;
    }
    //endregion
    // region Onstart
    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView and on each return to the foreground, restarting only the GIF
        // and not the countdown.
        gifImageView.startAnimation();//reanudar start
    }
    // endregion
    //region Onstop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();//stop

    }
    //endregion
    //region onpause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown by flag, and only continue resumes it.
        isPaused = true;
    }
    //endregion

    public void loadFragment(Fragment fragment) {
        // Transición de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main; getActivity() is null after detaching, so
        // this must run while attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, and a rebuilt view creates a fresh TTSManager.
        ttsManager.shutDown();
    }

}
