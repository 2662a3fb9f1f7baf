package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia20.p.P2;

/**
 * Shows the first exercise of Dia20 and counts down Dia20.timeSerie seconds. When the count ends
 * or the right button is pressed, it replaces itself with P2.
 */
public class ExerciseFragment extends Fragment {

    String ejercicio; String ejercicioNext; String gif;
    String desc; String video;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;

    /**
     * Both timers check these flags on each tick and cancel themselves when either is set. Setting
     * one stops a running count within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * The last remaining time seen by a tick, in milliseconds. The continuar button restarts the
     * count from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /** declarar el layout que contendra este fragment */
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //*fin

        /** establecer un ejercicio en pantalla */
        //A
        ejercicio = Dia20.ejercicio01;
        // This fragment is fixed to exercise 01. ejercicioNext is used only in the voice
        // announcement of what follows.
        desc = Dia20.desc01;
        gif = Dia20.gif01;
        video = Dia20.video01;

        ejercicioNext = Dia20.ejercicio02;
        //*fin

        //B mostrar el nombre en el layout
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        //*fin

        //C establecer el gif en una imageview
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // getContext() is non-null here because onCreateView runs while the fragment is
            // attached.
            inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Error
        }
        //*fin

        //D diferentes variables para definir cada accion segun el nro de ejercicio
        final String title = ejercicio;
        // These copies are captured by the info click listener, so the extras are frozen at the
        // values set above.
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;
        //*fin

        //E imagenes de indicador de equipamiento necesario
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        ejer1.getLayoutParams().height = 100;
        //*fin

        //F opcion para obtener mas info del ejercicio
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen stops the countdown. On return, onStart
                // restarts the GIF but not the timer; the user must press continuar.
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });
        //*fin

        //G recuperar la configuración de la app
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //*fin

        //H establecer el tiempo de duración de ejercicios desde la clase Dia
        duration = Integer.parseInt(Dia20.timeSerie);
        //*fin

        //cada vez que se vuelve a continuar el ejercicio después de haber sido pausado
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Every press after a pause starts a new timer from timeRemaining. The old one is
                // cancelled above.

                countDownTimer = new CountDownTimer(timeRemaining,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. With duration 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50. A duration of 0
                            // makes this an integer division by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, but clicks can only
                    // arrive after it has returned, so it is set by then.
                    ttsManager.initQueue(text);
                }
            }
        });

        //I cada vez que aprieta el boton pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        //*fin

        //J cada vez que aprieta el boton izquierdo, tambien pausa
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        //*fin

        //K cada vez que aprieta el boton derecho, pasa a la pausa siguiente
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced. The running timer is not
                // tied to this view, so without them it would still reach onCountdownFinish and
                // load the pause fragment a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });
        //*fin

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        /** establecer la conexión del motor de voz  */
        //*Text2Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //*fin

        /** dar inicio a la duración del ejercicio segun lo establecido en Dia20 */
        long milisInFuture = duration * 1000;

        /** contar al revés los segundos */
        countDownTimer = new CountDownTimer(milisInFuture,100){
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        /** devolver el view, isto es obligatorio para que sea visible */
        return view;
    }

    //** arrancar el gif */
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown stays stopped until continuar is pressed.
        gifImageView.startAnimation();
    }

    //** el gif se detiene */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen for any reason also stops the countdown, through the flag the timers
        // check.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It relies on the fragment still being attached, because
     * getContext() and getResources() need it.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Whistle and voice both default to on when the preference has never been saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    //* método para cargar un fragment en el contenedor principal de la actividad
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this only works while it is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    //* fin

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
