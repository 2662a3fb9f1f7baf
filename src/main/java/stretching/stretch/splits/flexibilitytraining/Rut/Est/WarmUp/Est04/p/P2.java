/*
 * Shows a timed rest screen before the exercise held in WaEnt04's ejercicio02, desc02, gif02 and
 * video02 fields, then replaces itself with M2. onCreateView reads the texts, GIF asset name and
 * rest length from static WaEnt04 fields, builds the view and starts a countdown that ticks every
 * 100 ms. The pause, left, right, info and continue handlers and the lifecycle callbacks share
 * isPaused, isCanceled, timeRemaining and countDownTimer. Once a flag is set, a running timer
 * stops itself on its next tick, and continue starts a fresh timer from the last saved remaining
 * time. Left goes to M1, while right or a finished timer goes to M2, each by swapping the fragment
 * in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.p;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.WaEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.w.M2;

/**
 * A simple {@link Fragment} subclass.
 */
public class P2 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from WaEnt04.timePause. It sets the first timer's
     * length and is the divisor that scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView ;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Name of the upcoming exercise. It is shown as the title and spoken on right and when the
     * first timer finishes.
     */
    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken when the left button goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    // Variables de control de estado
    private boolean isPaused = false;
    /**
     * If either flag is true, a running timer cancels itself on its next tick. Continue also
     * cancels the stored timer before it starts a new one.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. Continue restarts from this value, and it stays
     * 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Most recent timer. Continue cancels it before replacing it, so the old and new timers do not
     * both tick and both load M2.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The routine data is copied from static WaEnt04 fields only when the view is built. Later
        // changes to those fields reach this screen only after the view is built again.
        ejercicio0Name = WaEnt04.ejercicio01;
        ejercicioName = WaEnt04.ejercicio02;
        ejercicioDesc = WaEnt04.desc02;
        ejercicioGif = WaEnt04.gif02;
        ejercicioVideo = WaEnt04.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtener referencia a GifImageView del diseño XML
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar y mostrar el GIF desde un archivo en la carpeta "assets"
        try {
            // If the asset named by gif02 cannot be opened or read, the empty catch leaves the GIF
            // view blank and the rest of the screen still works.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            // Iniciar la animación del GIF
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it in colorRojo.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp, and takes effect at the view's first layout.
        ejer2.getLayoutParams().height = 100;

        // Almacena los valores de 'info' y otros datos en variables
        final String titu = ejercicioName;
        // Final copies let the anonymous listener read the values as they were when the view was
        // built.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel on its next tick, so the time
                // left stays frozen while the detail screen is open. onPause also sets this flag.
                isPaused = true;

                // Abrir la pantalla de detalle del ejercicio
                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                // The receiving activity must read these same four extra keys.
                intent.putExtra("titulo", titu); // Pasa el título
                intent.putExtra("desc", des); // Pasa la descripción
                intent.putExtra("gif", g); // Pasa el GIF
                intent.putExtra("video", v); // Pasa el vídeo
                startActivity(intent);
            }
        });

        // Set text pausa
        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        //
        // Pause Time
        //
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(WaEnt04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        //ttsManager initialization
        ttsManager = new TTSManager();
        // Each view creation makes its own TTS manager, which onDestroyView shuts down.
        ttsManager.init(getContext());

        //
        // Timers
        //
        final long millisInFuture= duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // The timer is not cancelled here. It cancels itself on its next tick, about 100
                // ms later, and timeRemaining keeps the last value.
                isPaused = true;

                // Speech plays only when the "voz" preference is on, which is the default.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also blocks the timer's onFinish, so the timer cannot load M2 after
                // the user has moved to M1.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M1 exerciseFragment = new M1();
                // Replacing this fragment triggers onDestroyView, which shuts down ttsManager.
                loadFragment(exerciseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer and keep its onFinish from loading M2 a second
                // time.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continue while the timer is running does nothing, so no second timer
                // starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Uses the same divisor as the first timer, based on the full
                            // duration. The bar therefore continues from where it stopped instead
                            // of starting full again.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This timer's finish goes to M2 without the whistle, the voice or the
                        // progress reset that the first timer's finish performs.
                        if (isPaused || isCanceled) return;

                        // End of interval
                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        } );

        //
        // new TIMER
        //

        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 9950 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Progress is hundredths of the rest still left. Example: duration 20 gives a
                    // divisor of 200, so 15000 ms left gives 75.
                    int progress= (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Once either flag is set, the timer cancels itself from inside its own tick,
                    // and timeRemaining keeps the last accepted value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer paused or cancelled close to its end still reaches here, but it does not
                // navigate.
                if (isPaused || isCanceled) return;
                //Pito
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when the "pito" preference is on, which is the default.
                    SoundPool.playWhistle(getContext());
                };
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // End of interval
                M2 fragment = new M2();
                loadFragment(fragment);

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, while the countdown stays
        // paused until continue is tapped.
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
        // Leaving the screen, for example to open the detail activity, pauses the countdown, and
        // it does not resume on its own.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager, so this must run while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace the fragment in the main container using its ID
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }

}
