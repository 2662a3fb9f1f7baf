package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so each view
     * lifetime has its own instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; Integer.parseInt throws
     * NumberFormatException if that text is not a decimal integer.
     */
    private int duration;
    /**
     * Only continue stops a timer directly, by cancelling the stored one. Setting isPaused or
     * isCanceled makes the running timer cancel itself on its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons and cleared only by continue; ticks and onFinish
     * treat it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue uses it as the new timer's length,
     * so a pause before the first tick leaves it at 0.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that continue cancels before starting its own: first the one built at the
     * end of onCreateView, then whichever continue last started.
     */
    private CountDownTimer countDownTimer;


    /**
     * ejercicio0Name holds the preceding exercise's name, Dia17.ejercicio08, spoken when going
     * back; the other four describe exercise 9.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio08;
        ejercicioName = Dia17.ejercicio09;
        ejercicioDesc = Dia17.desc09;
        ejercicioGif = Dia17.gif09;
        ejercicioVideo = Dia17.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        try {
            // The whole gif asset is read into a byte array, because GifImageView is given bytes
            // rather than a stream.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Si falla la carga, se continúa sin gif
        }

        ImageView ejerImage = root.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape and paints every visible pixel of it in colorRojo.
        ejerImage.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN
        );

        // Cambia la altura después de configurar la imagen
        ejerImage.getLayoutParams().height = 100; // Cambia a la altura deseada en píxeles

        // Final copies captured by the anonymous info listener below.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout cartInfo = root.findViewById(R.id.info);
        cartInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The voz and pito keys read below default to true, so speech and whistle stay on unless
        // explicitly set false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia17.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Esto hará que la barra de progreso comience desde abajo
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long time = duration * 1000;

        ImageView btnPause = root.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;  // Marca el temporizador como pausado
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Al hacer clic en btnOmitir:
        ImageView btnOmitir = root.findViewById(R.id.left);
        btnOmitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels on its next tick and its
                // onFinish returns early; M8 then replaces this fragment at once.
                isPaused = true;  // Marca el temporizador como pausado
                isCanceled = true;  // Cancelar el temporizador
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the preceding exercise's name, matching the move back to M8.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        // Al hacer clic en btnforward:
        ImageView btnforward = root.findViewById(R.id.right);
        btnforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Marca el temporizador como pausado
                isCanceled = true;  // Cancelar el temporizador
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Forward opens M9, the same fragment the timer opens when it runs out.
                loadFragment(new M9());
            }
        });

        // Al hacer clic en el botón de continuar:
        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so repeated taps cannot stack timers; the
                // stored timer is cancelled here because clearing isPaused below would otherwise
                // let it run on beside the new one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;  // Marca el temporizador como reanudado
                isCanceled = false;  // Marca el temporizador como no cancelado
                // Resumes from timeRemaining; for example, pausing with 12400 ms left gives a
                // 12400 ms timer. Its onFinish only opens M9, with no whistle, speech or progress
                // reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();  // Pausar o cancelar el temporizador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar runs from 100 down to 0: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50. The divisor requires duration to be nonzero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Actualiza el tiempo restante
                        }
                    }

                    public void onFinish() {
                        // A pause or skip raised after the last tick still stops the move to M9.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and counts the full rest in 100 ms
        // steps.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();  // Pausar o cancelar el temporizador
                } else {
                    // Integer division shows whole seconds rounded down, so 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Actualiza el tiempo restante
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays only when pito is true, and the next exercise's name is spoken
                // only when voz is true.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return root;
    }//onCreateView

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground makes the timer stop on its next tick, and coming back does not
        // resume it.
        isPaused = true;  // Marca el temporizador como pausado al salir de la aplicación
    }

    // Función auxiliar para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity with the given fragment;
        // commit schedules the swap rather than doing it at once, and removing this fragment
        // destroys its view.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is created if the view is built
        // again.
        ttsManager.shutDown();
    }

}
