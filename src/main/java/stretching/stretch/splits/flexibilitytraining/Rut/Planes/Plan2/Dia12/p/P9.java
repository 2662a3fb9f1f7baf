/*
 * Runs the countdown rest screen shown before the exercise held in Dia12's 09 fields. It fills the
 * title and GIF from Dia12's static fields and counts down Dia12.timePause seconds on a text timer
 * and a rotated progress bar. If that timer finishes while neither paused nor cancelled, it
 * whistles, announces the exercise and loads a new M9. The pause, info and onPause paths set
 * isPaused, which makes the next tick cancel the timer while timeRemaining keeps the last value.
 * continuar starts a fresh timer from that value, and the left and right arrows navigate straight
 * to M8 or M9 after setting isCanceled.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M9;

/**
 * onCreateView must run before the lifecycle callbacks below, since they dereference gifImageView
 * and ttsManager, which it assigns.
 */
public class P9 extends Fragment {
    /**
     * Whole seconds of rest from Dia12.timePause; duration * 10 is the divisor that turns
     * remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * True after pause, info, left, right or onPause; any tick that sees it cancels its timer, and
     * onFinish returns early. Only continuar resets it.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrow handlers just before navigating and reset by continuar; every timer
     * callback checks it together with isPaused.
     */
    private boolean isCanceled = false;


    /**
     * ejercicio0Name comes from the 08 slot and is spoken when going back; the other four belong
     * to the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Holds the remaining milliseconds from the last unpaused tick; it is 0 until one occurs, and
     * continuar resumes from it.
     */
    private long timeRemaining = 0;
    /**
     * Each new timer is stored here, so continuar can cancel the most recent one before replacing
     * it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia12's static fields every time the view is built.
        ejercicio0Name = Dia12.ejercicio08;
        ejercicioName = Dia12.ejercicio09;
        ejercicioDesc = Dia12.desc09;
        ejercicioGif = Dia12.gif09;
        ejercicioVideo = Dia12.video09;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the entire GIF asset as bytes; a failed read is swallowed by the empty catch
            // and setup continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        // Marks the ejer9 indicator in red and fixes its height at 100 pixels via its current
        // layout params.
        ImageView ejer1 = view.findViewById(R.id.ejer9);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;


        //Variables Click
        final String titu = ejercicioName;
        // Final locals so the anonymous click listener can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Viewing details stops the GIF and pauses the countdown; after returning, the
                // timer stays stopped until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                // Extras use the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
// Obtener la duración de la pausa
        duration = Integer.parseInt(Dia12.timePause);


        // Obtener referencias a los elementos UI
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el gestor de texto a voz
        ttsManager = new TTSManager();
        // One manager per created view, released in onDestroyView; all spoken cues use its
        // initQueue.
        ttsManager.init(getContext());

        // Crear un temporizador de duración programada
        long durationMillis = duration * 1000; // Convertir segundos a milisegundos

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer is not stopped here; its next tick sees isPaused, cancels it
                // and leaves timeRemaining at the previous tick's value.
                isPaused = true;
                // Comprobar si la opción "Voz" está activada
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // Obtener referencia al ImageView y establecer un OnClickListener
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer on its next tick and make its onFinish return
                // without navigating.
                isPaused = true;
                isCanceled = true;

                // Comprobar si la opción "Voz" está activada
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    // Speaks the 08 exercise name, then swaps in a new M8.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment ex9 = new M8();
                loadFragment(ex9);
            }

        });

        // Obtener referencia al ImageView y establecer un OnClickListener
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Comprobar si la opción "Voz" está activada
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                // Ends the rest early: announces this exercise and replaces the fragment with a
                // new M9 immediately.
                if (vozActivada) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment ex9 = new M9();
                loadFragment(ex9);
            }

        });

        // Obtener referencia al ImageView y establecer un OnClickListener
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second timer from running next to a live
                // one.
                if (!isPaused) return;
                // Explicit cancel covers a timer that has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                // Comprobar si la opción "Voz" está activada
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                if (vozActivada) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Continuar el temporizador desde el último tiempo conocido
                gifImageView.startAnimation();
                // Clearing both flags before start is required; otherwise the first tick would
                // cancel the new timer.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; this timer's onFinish skips the whistle, the voice
                // and the progress reset, and just loads M9.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Divides by the full duration rather than the resumed length, so the
                            // bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador ha sido cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //// =============================
                        //// EXERCISE START
                        //// =============================

                        Fragment ex1 = new M9();
                        loadFragment(ex1);

                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For duration 20, durationMillis is 20000 and the divisor is 200, so 10000 ms
                    // left gives 50 and 19900 ms gives 99.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Finishing while paused or cancelled does nothing; only continuar can restart the
                // count.
                if (isPaused || isCanceled) return;
                // Comprobar si la opción "Pito" está activada
                boolean pitoActivado = sharedPref.getBoolean("pito", true);

                // Whistle is controlled by the pito preference, default true.
                if (pitoActivado) {
                    SoundPool.playWhistle(getContext());
                }

                // Comprobar si la opción "Voz" está activada
                boolean vozActivada = sharedPref.getBoolean("voz", true);

                // Voice cue for this exercise, then the bar is zeroed just before a new M9 takes
                // over.
                if (vozActivada) {
                    ttsManager.initQueue(ejercicioName);
                }

                //Volver al estado inicial
                progressBar.setProgress(0);

                //// =============================
                //// EXERCISE START
                //// =============================

                Fragment ex1 = new M9();
                loadFragment(ex1);

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        // Llama al método onStart() de la superclase
        super.onStart();

        // Each start of the fragment resumes the GIF, including a return from DetailActCls, while
        // the countdown remains paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Llama al método onStop() de la superclase
        super.onStop();
        // GIF animation stops whenever the fragment is no longer visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Llama al método onPause() de la superclase
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown like the pause button, but with no spoken cue.
        isPaused = true;
    }

    /**
     * Relies on an attached fragment for getActivity(); the given fragment replaces the one in
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The replacement is scheduled by commit() rather than applied on the spot.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the manager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
