/*
 * Rest screen shown before the exercise held in Dia19's ejercicio05, desc05, gif05 and video05
 * fields. It shows that exercise's title and GIF, counts down Dia19.timePause seconds, and then
 * replaces itself with M5 in the activity's content_main container. onCreateView sets up all
 * controls and starts the first timer. Each tick stores the milliseconds left in timeRemaining,
 * which the continue button uses to resume. Pause, the info panel, onPause and both arrows stop
 * counting only by setting isPaused or isCanceled, which each tick reads. Voice cues and the
 * whistle follow the "voz" and "pito" preferences, both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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

import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name (Dia19.ejercicio04), spoken when going back.
     * The other fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo,  ejercicioGif, ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Both countdowns check these flags on every tick and cancel themselves once either is true.
     * Pause and navigation only set a flag; continue cancels the stored timer before it starts a
     * new one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds, taken from Dia19.timePause. It also scales the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Last remaining time seen by a live tick. Continue restarts from it, so it is 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer, so that continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private TextView textView;
    private SharedPreferences sharedPref;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //  Inflate the Fragment Layout Resource
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Enviar el nombre del ejercicio
        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName = Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed here, leaving the GIF view empty while the
        // countdown still runs.
        try {
            AssetManager assetManager = getContext().getAssets();
            byte[] bytes;
            InputStream gifInputStream = null;
            gifInputStream = assetManager.open(ejercicioGif);
            bytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints every opaque pixel of the icon with colorRojo, highlighting this exercise's
        // icon.
        ejer5.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = ejer5.getLayoutParams();
        // The height is in pixels and is set on the view's existing layout params object.
        layoutParams1.height = 100;

        // These final copies are what the info listener puts into the detail Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ejercicio = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the timer cancels itself
        // on its next tick. onPause sets the flag again once the activity is covered.
        ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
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


        // Inicializo el texto
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Preferencias del usuario (voz, pito)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //recibo el tiempo de pausa desde Dia19
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds becomes 20000 ms; the multiplication is done as an int before widening.
        long millisInFuture = duration * 1000;

        //Pausar el ejercicio
        ImageView imagePause =(ImageView) view.findViewById(R.id.pausa);
        // The timer is not cancelled here. Its next tick sees isPaused, cancels itself and keeps
        // the last timeRemaining.
        imagePause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();

                isPaused= true;

                //para  leer el valor voz ingresado en el configurador
                String answer = sharedPref.getBoolean("voz", true) ? "Sí" : "No";
                if (answer=="Sí"){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Para regresar al ejercicio anterior::
        ImageView imageLeft =(ImageView) view.findViewById(R.id.left);
        // Both flags are set before the fragment swap, so the current timer cannot later load M5
        // over the M4 screen.
        imageLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused= true;
                isCanceled= true;

                String answer = sharedPref.getBoolean("voz", true) ? "Sí" : "No";
                if (answer=="Sí") {
                    ttsManager.initQueue(ejercicio0Name);
                }
                androidx.fragment.app.Fragment newFragment = new M4 ();
                loadFragment(newFragment);
            }
        });

        //Para ir al proximo ejercicio:
        ImageView imageRight =(ImageView) view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused= true;
                isCanceled= true;

                // Checks the boolean directly; the effect is the same as the "Sí" comparisons
                // elsewhere.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                androidx.fragment.app.Fragment newFragment = new M5 ();
                loadFragment(newFragment);
            }
        });

        // Continuar el ejercicio
        ImageView imageContinuar =(ImageView) view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap while not paused does nothing, so at most one timer counts at a time.
                if (!isPaused) return;
                // Cancels the old timer before the flags are cleared. Otherwise that timer, if its
                // next tick had not yet run, would keep counting alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                String answer = sharedPref.getBoolean("voz", true) ? "Sí" : "No";
                if (answer=="Sí") {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // cargo las variables nuevamente
                isPaused = false;
                isCanceled= false;

                // Starts from timeRemaining: a pause at 8300 ms resumes with an 8.3 s timer. On
                // finishing it loads M5 without the whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused||isCanceled  ){
                            cancel();
                        } else {
                            //Mostrar el texto de la cuenta regresiva en el TextView.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Se muestra el progreso en la barra de progreso.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        androidx.fragment.app.Fragment newFragment = new M5 ();
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });

        //temporizador de cuenta regresiva de la pausa con intervalos de 100 milisegundos.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused||isCanceled  ){
                    cancel();
                } else {
                    //Mostrar el texto de la cuenta regresiva en el TextView.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Se muestra el progreso en la barra de progreso.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }
            public void onFinish() {
                // If onFinish runs after a flag was set, this keeps the screen from whistling or
                // replacing itself with M5.
                if (isPaused || isCanceled) return;
                String answerP = sharedPref.getBoolean("pito", true) ? "Sí" : "No";
                if (answerP=="Sí") {
                    SoundPool.playWhistle(getContext());
                }
                String answer = sharedPref.getBoolean("voz", true) ? "Sí" : "No";
                if (answer=="Sí") {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever small percentage the last tick left on the bar.
                progressBar.setProgress(0);
                androidx.fragment.app.Fragment newFragment = new M5 ();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, though the countdown stays paused until continue is
        // pressed.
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
        // Backgrounding or covering the screen pauses the countdown; only the continue button
        // resumes it.
        isPaused = true;
    }

    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the fragment currently shown in the hosting activity's content_main container.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView. Each new view creates its own.
        ttsManager.shutDown();
    }
}
