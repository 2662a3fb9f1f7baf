/*
 * Shows a rest countdown before the exercise whose name, description, GIF and video are Dia19's
 * eleventh entries, then replaces itself with M11 when time runs out. onCreateView loads the GIF,
 * starts a CountDownTimer of Dia19.timePause seconds that ticks every 100 ms, and wires the info,
 * pause, continue, previous (M10) and next (M11) handlers. Handlers and timers share isPaused,
 * isCanceled and timeRemaining: a handler sets a flag, the next tick sees it and cancels, and
 * continue restarts a timer from the saved timeRemaining. Speech goes through a TTSManager created
 * in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo , ejercicio0Name;
    private int duration;
    /**
     * Every tick and onFinish check these; isPaused is set by pause, info, onPause and both
     * arrows, isCanceled only by the arrows, and continue is the only place that clears them.
     */
    private boolean isPaused = false, isCanceled  = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; starts at 0, is updated only by
     * ticks, and is what continue restarts from.
     */
    private long timeRemaining = 0;
    /**
     * The timer that is currently running; continue cancels it before replacing it with a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia19's tenth exercise name, spoken by the left handler before it loads M10.
        ejercicio0Name = Dia19.ejercicio10;
        ejercicioName = Dia19.ejercicio11;
        ejercicioDesc = Dia19.desc11;
        ejercicioGif = Dia19.gif11;
        ejercicioVideo = Dia19.video11;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the exception is ignored and the screen goes on
        // without an animation.
        try { byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        //Diseño de boton
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer11);
        // Marks this exercise's icon in the row (view ejer11) with ic_ejercicios tinted red;
        // SRC_IN keeps only the drawable's shape and fills it with the colour.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorId = R.color.colorRojo; // Defina el color rojo
        int color = ContextCompat.getColor(getContext(), colorId); // Obtenga el color a partir de la identificación
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN); // Configure el filtro de color con el color rojo

        // Height in pixels, written straight into the existing layout params before the first
        // layout pass.
        imageView.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.info);
        childLayout.setOnClickListener(new View.OnClickListener() {//informacion

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses this one; the countdown stops at its next tick
                // and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar)  view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking fill is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Inicalizar voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds, e.g. a 30 s pause becomes 30000 ms.
        long mili = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {//pausa
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer calls cancel() on its next tick,
                // about 100 ms later, and timeRemaining keeps its last value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {//left
            @Override
            public void onClick(View view) {
                // Setting isCanceled as well stops any timer's onFinish from loading a second
                // fragment after this one.
                isPaused = true;
                isCanceled = true;

                // Speaks the previous exercise's name before going back to M10.
                String text = ejercicio0Name;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {//right
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Speaks this exercise's name and skips the rest of the pause straight to M11.
                String text = ejercicioName;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);

            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {//continuar

            @Override
            public void onClick(View view) {
                // Ignored unless something has paused the screen, so a running countdown is not
                // restarted.
                if (!isPaused) return;
                // The old timer is cancelled first so it and the new one don't both tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining; unlike the first timer, its onFinish loads M11
                // without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Si no está pausado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is millisUntilFinished over duration*10, the percentage
                            // left: with duration 30, 15000 ms gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            // Guardar el estado del temporizador para reanudar más tarde
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled state makes the tick cancel this timer, so
                            // timeRemaining keeps the value from the previous tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a pause or arrow press that arrived after the last tick.
                        if (isPaused || isCanceled) return;
                        Fragment fragmentNew = new M11();
                        loadFragment(fragmentNew);
                    }
                }.start();
            }
        });

        // The first countdown, started as soon as the view is built, covering the whole pause.
        countDownTimer = new CountDownTimer(mili, 100) {//progressBar

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Si no está pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // At the start 30000 / 300 = 100 for a 30 s pause, so the bar begins full and
                    // falls towards 0.
                    progressBar.setProgress(progress);
                    // Guardar el estado del temporizador para reanudar más tarde
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Same guard as the resumed timer: a pause or arrow press after the last tick
                // stops the whistle, speech and navigation.
                if (isPaused || isCanceled) return;

                // Plays the whistle when the "pito" preference is true, which is also its default.
                if (sharedPref.getBoolean("pito", true)) {
                    // Cuando termine, reproducir el pitido
                    SoundPool.playWhistle(getContext());
                }

                String text = ejercicioName;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Fragment fragmentNew = new M11();
                loadFragment(fragmentNew);
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF when the fragment becomes visible again; the countdown stays paused
     * until continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }

    /**
     * Any pause of the host, such as opening the detail screen, pauses the countdown too, and it
     * stays paused after the fragment resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Cuando el fragmento es pausado, establecemos isPaused a true
        isPaused = true;
    }

    /**
     * Swaps whatever fills content_main for the given fragment; the transaction is not added to
     * the back stack.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }
}
