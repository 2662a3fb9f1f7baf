/*
 * Shows the rest pause before the fifth exercise of this day's plan, with a countdown that leads
 * to M5 when it ends. onCreateView copies the exercise data and pause length from static fields of
 * Dia02, builds the view, attaches the button listeners and starts the first timer. The listeners
 * and the timers share isPaused, isCanceled and timeRemaining. Stopping clicks raise a flag, the
 * timer cancels itself on its next tick, and continue builds a new timer from the last remaining
 * time. Spoken prompts and the whistle follow the "voz" and "pito" preferences, which default to
 * on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.exercise.NextExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M5;

/**
 * Keeps only per-view state. The Dia02 static fields must hold this day's data before the fragment
 * is created, because they are read once in onCreateView.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * Pause length in seconds, taken from Dia02.timePause. It is used both for the first timer's
     * length and as the percentage divisor.
     */
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, from Dia02.ejercicio04. It is spoken when the previous
     * button is pressed.
     */
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by info, pause, previous, next and onPause, and lowered only by continue. Each tick
     * of a running timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next, both of which leave this screen. Continue lowers it along
     * with isPaused.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    /**
     * Updated on each tick that runs with both flags clear. It is the starting length for the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Refers to the timer now counting, first the initial one and later each one continue makes,
     * so continue can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener los datos de la clase Dia02
        ejercicio0Name = Dia02.ejercicio04;
        ejercicioName = Dia02.ejercicio05;
        ejercicioDesc = Dia02.desc05;
        ejercicioGif = Dia02.gif05;
        ejercicioVideo = Dia02.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // The gif asset is read fully into a byte array and animated. An IOException is swallowed
        // and the view simply stays without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the fifth step of the progress row. The ejer5 icon gets a red tint and a 100
        // pixel layout height.
        int valor = 100;
        ImageView imageView5 = (ImageView) view.findViewById(R.id.ejer5);
        imageView5.setImageResource(R.drawable.ic_ejercicios);
        imageView5.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        imageView5.getLayoutParams().height = valor;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Si damos clic en la info
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Info stops the gif and raises isPaused before opening the detail screen, so the
        // countdown is frozen on return until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Se termina el gif actual
                gifImageView.stopAnimation();
                //Se cambia pause a true
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        //id del textview pausa
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //Leer las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtener el duration de la clase Dia02;
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar fill from its opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        //Creamos un objeto
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Duracion en milisegundos
        final long milisegundos = duration * 1000;

        //Click en pausa
        ImageView pauseClick =view.findViewById(R.id.pausa);
        // The countdown stops on the next tick after this flag is raised. timeRemaining keeps the
        // value from the tick before.
        pauseClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Parar el gif
                gifImageView.stopAnimation();

                isPaused = true;

                //Leer la preferencias
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    //Pause
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        //Si presionamos anterior
        ImageView left = view.findViewById(R.id.left);
        // Previous raises both flags, so the running timer cancels itself and its onFinish cannot
        // load M5 over the screen chosen here.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //True = pause
                isPaused = true;
                isCanceled = true;

                //Leer la preferencias
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                //Carga el fragmento
                loadFragment(new NextExerciseFragment());
            }
        });

        //Si presionamos siguiente
        ImageView right = view.findViewById(R.id.right);
        // Next skips the rest of the pause. It announces this exercise and loads M5, the same
        // screen the countdown reaches when it ends.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //True = pause
                isPaused = true;
                isCanceled = true;

                //Leer la preferencias
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                //Carga el fragmento
                loadFragment(new M5());
            }
        });

        //Reanudar
        ImageView reanudarClick =view.findViewById(R.id.continuar);
        reanudarClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps continue from stacking a second timer on top of one that is
                // still counting.
                if (!isPaused) return;
                // The stored timer is cancelled directly, because it may not have ticked since the
                // flags were raised.
                if (countDownTimer != null) countDownTimer.cancel();

                //Leer la preferencias
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    //Continuar
                    ttsManager.initQueue(textoWeiter);

                }

                //Reanudar el gif
                gifImageView.startAnimation();

                // Both flags must be down before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;

                //Empezar el nuevo timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    //Un tick son 100 milisegundos
                    public void onTick(long millisegundos) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            //Solo obtengo valores enteros
                            int segundos = (int) (millisegundos / 1000);
                            // The percentage is still relative to the whole pause, so after a
                            // resume the bar keeps its earlier position.
                            int porcentaje = (int) (millisegundos/(duration * 10));


                            //Cambiar los segundos al id timer
                            textView.setText(String.valueOf(segundos));
                            //Estos son los porcentajes
                            progressBar.setProgress(porcentaje);

                            timeRemaining = millisegundos;
                        }
                    }

                    //Al terminar
                    public void onFinish() {
                        // When the resumed countdown finishes, it only switches to M5, with no
                        // whistle and no spoken name.
                        if (isPaused || isCanceled) return;
                        //Carga el proximo fragmento
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        //Nota siempre inicia
        countDownTimer = new CountDownTimer(milisegundos, 100) {

            //Un tick equivale a 100 milisegundos
            public void onTick(long millisegundos) {
                // Apart from continue, which cancels the stored timer, these flags are the only way
                // to stop it. It stops on the next tick, up to 100 ms after a click.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    //Solo obtengo valores enteros
                    int segundos = (int) (millisegundos / 1000);
                    // Remaining share of the pause. With a 20 s pause, 5,000 ms left gives 5000 /
                    // (20 * 10) = 25.
                    int porcentaje = (int) (millisegundos/(duration * 10));


                    //Set the segundos
                    textView.setText(String.valueOf(segundos));
                    //Establezer el porcentaje
                    progressBar.setProgress(porcentaje);

                    timeRemaining = millisegundos;
                }
            }

            //Cuando termina se ejecuta lo de abajo
            public void onFinish() {
                // A countdown stopped by a click does not navigate on its own, so the click's
                // chosen screen stays.
                if (isPaused || isCanceled) return;

                //Leer las preferencias
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {

                    //Con silbato
                    SoundPool.playWhistle(getContext());
                }



                //Leer la preferencias
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                //Colocamos el progressBar a 0 otra vez
                progressBar.setProgress(0);
                //Carga el fragmento
                loadFragment(new M5());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The timer remains stopped until continue is pressed.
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
        // Any move away from the screen raises isPaused, and the timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    //--------------------------------------METODO LOAD FRAGMENT--------------------------------------------------
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the activity's content_main container to the given fragment. This needs the
        // fragment to be attached, because getActivity() is used.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
