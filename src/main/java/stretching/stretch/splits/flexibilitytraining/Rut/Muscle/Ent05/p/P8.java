/*
 * Shows a timed countdown for the exercise stored in M05Act's 08 fields (name, description, GIF
 * asset, video). When M05Act.timePause seconds run out, it replaces itself with M8 in the
 * activity's content_main container. onCreateView builds the screen, attaches the listeners and
 * starts the first timer. The listeners and timers share state only through isPaused, isCanceled
 * and timeRemaining. Pause, the info panel and onPause set isPaused, and the running timer cancels
 * itself on its next tick; continue then starts a new timer from timeRemaining. The arrow buttons
 * set both flags and go straight to M7 or M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.M05Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name and is only spoken by the back arrow. The
     * other four describe the exercise shown here, copied from static M05Act fields on each
     * onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo; //Var: nombre de los ejercicios

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Both timers check these flags on each tick and in onFinish. Either one true makes a running
     * timer cancel itself and blocks onFinish from moving on. Continue clears both, and only the
     * arrow buttons set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Milliseconds remaining at the last unpaused tick, used by continue as the new timer's
     * length. It is 0 until a tick stores a value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Cargar nombres de los ejercicios siguiente y anterior
        ejercicio0Name = M05Act.ejercicio07; //Var: nombre del ejercicio previo
        ejercicioName = M05Act.ejercicio08; //Var: nombre del ejercicio actual
        ejercicioDesc = M05Act.desc08;
        // This is an asset path, opened below through getAssets().
        ejercicioGif= M05Act.gif08;
        ejercicioVideo= M05Act.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the entire GIF asset into memory for GifImageView. If opening or reading
            // throws IOException, it is dropped, the view gets no bytes and setup goes on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        //Poner Icono Ejercicios
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this is 100 px on any screen density.
        ejer8.getLayoutParams().height =100; // Tamaño del icono

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown like the pause button, but
                // without the voice prompt. On return, the user has to press continue.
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

        //Establecer Texto
        TextView txt = view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Progress Bar
        duration = Integer.parseInt(M05Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its progress value drops from full
        // to zero.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // This TTSManager speaks every voice prompt below and is shut down in onDestroyView.
        ttsManager.init(getContext());

        // duration is whole seconds parsed from M05Act.timePause, and parseInt throws
        // NumberFormatException on non-numeric text. For example, "45" gives 45 * 1000 = 45000 ms
        // for the first timer.
        long duration2 = duration * 1000; // Convertir a milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees isPaused at its next tick and cancels itself.
                // timeRemaining keeps what the previous tick stored.
                isPaused = true;
                // voz defaults to true, so prompts are spoken unless the preference has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Cambiar a ejercicio 0
        ImageView pasar = view.findViewById(R.id.left);
        pasar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the running timer on its next tick and makes its
                // onFinish return early. That way it cannot load M8 once the user has moved to M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M7 ef = new M7();
                loadFragment(ef);
            }
        });

        //Cambiar a ejercicio siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Like the back arrow, but it speaks the current exercise's name and loads M8, the
                // same fragment reached when the countdown ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M8 esf = new M8();
                loadFragment(esf);
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue has no effect while a countdown runs; it only resumes a pause made by
                // pause, info or onPause.
                if (!isPaused) return;
                // Required because isPaused is reset to false below. Without it, a pause followed
                // by continue before the next tick would leave the old timer running next to the
                // new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer;
                // The new timer runs only the remainder. For example, paused at 30500 ms, it
                // counts 30500 ms and the text restarts at 30.
                timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Apart from continue, which cancels the stored timer, these flags are the
                        // only way to stop it. It checks them on every tick and cancels itself.
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full duration, since
                            // duration * 10 is 1% of duration * 1000 ms. For example, duration 45
                            // with 36000 ms left gives 36000 / 450 = 80.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's onFinish, a resumed countdown loads M8 directly
                    // with no whistle, no voice prompt and no progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M8 esf = new M8();
                        loadFragment(esf);
                    }
                };
                // start() returns the timer, which is stored so a later continue can cancel it.
                countDownTimer = timer.start();
            }
        });


        // The first countdown starts as soon as the view is built. It runs the full duration2 and
        // ticks every 100 ms.
        countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Shows truncated whole seconds, so 999 ms left shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Checked again so that a pause or arrow press after the last tick still keeps
                // this timer from whistling and loading M8.
                if (isPaused || isCanceled) return;

                // pito, like voz, reads as true when it has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0); //Fin del timer
                M8 esf = new M8();
                loadFragment(esf);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; after onPause the countdown stays stopped until continue is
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
        // Setting isPaused halts the countdown whenever the fragment leaves the foreground, and
        // nothing here restarts it on its own.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main without a back-stack entry. It uses getActivity(),
        // so the fragment must still be attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; each newly created view gets a fresh
        // one.
        ttsManager.shutDown();
    }
}
