/*
 * Runs a rest countdown screen for the exercise stored in Dia27's ...13 fields, showing its title
 * and an asset GIF, then replaces itself with M13 when Dia27.timePause seconds have run out.
 * onCreateView loads the data, wires the buttons and starts a countdown that updates a seconds
 * label and a reversed progress bar. Pausing, opening details or onPause only raise flags. The
 * timer checks them on each tick and cancels itself, and timeRemaining lets the continue button
 * start a fresh timer from the point reached. The left button leaves for M12 and the right one for
 * M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right buttons and by onPause. Each timer callback checks
     * it, so raising it halts the countdown on the next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, alongside the fragment replacement, so the
     * abandoned timer's onFinish returns without navigating; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each active tick and used by continue as the length of the new timer. Until the
     * first tick it is 0, so an early resume finishes at once.
     */
    private long timeRemaining = 0; // Tiempo restante por contar
    /**
     * Keeps the latest started timer so continue can cancel it before starting another, so only
     * one timer drives the views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Previous exercise's name, announced when the left button goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the name comes from the ...12 field; title, description, GIF and video come from
        // the ...13 fields, read once at view creation.
        ejercicio0Name = Dia27.ejercicio12;
        ejercicioName = Dia27.ejercicio13;
        ejercicioDesc = Dia27.desc13;
        ejercicioGif = Dia27.gif13;
        ejercicioVideo = Dia27.video13;
        // Snapshot of the values for the info listener, captured as final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        TextView titilo = rootView.findViewById(R.id.titulo);
        titilo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // The whole GIF asset is loaded into a byte array for the view. An IOException is ignored,
        // leaving the view without an animation while the countdown carries on.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // SRC_IN tinting paints the ejer13 indicator solid red inside its own shape.
        ImageView ejer = rootView.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        int height = 100; // Altura deseada en px

        params.height = height;
        LinearLayout clickno = rootView.findViewById(R.id.info);
        clickno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown through the flag; after returning, the
                // user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException. With 0, any tick
        // would divide by zero in the progress formula.
        duration = Integer.parseInt(Dia27.timePause); // Duración en segundos del temporizador
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the decreasing progress value drain from the other side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed as an int product before widening; for example 15 seconds becomes 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and raising the flag is all this does. The timer notices on its
                // next tick, and timeRemaining holds the last active value.
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so prompts are spoken unless the preference was set
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the old timer cancel on its next tick and keeps
                // its onFinish from putting M13 over M12.
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward announces ejercicioName, as the first timer's own finish does.
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored unless paused, so it cannot start a second timer while one
                // is running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused= false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A raised flag cancels this timer. Otherwise it updates the label, the
                        // progress and timeRemaining exactly like the first timer.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Comportamiento normal del Timer

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 yields the percent of the full duration
                            // left: 8 s with 6000 ms left gives 6000/80 = 75. Because the full
                            // duration is used, the resumed bar continues from its paused level.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el ProgressBar
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path only switches to M13; there is no whistle, no spoken
                        // name and no reset of the bar.
                        if (isPaused || isCanceled) return;
                        // Accion cuando el Timer finaliza
                        loadFragment(new M13());
                    }
                };

                countDownTimer = timer.start();

            } });

        // Crear el Timer y establecer el onTick para actualizar el TextView y el ProgressBar
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Comportamiento normal del Timer

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 12 s and 9500 ms left, the label shows 9 and progress is
                    // 9500/120 = 79 after integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el ProgressBar
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // A pause or skip arriving between the last tick and this call would otherwise
                // still navigate, so the flags are checked here too.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        };

        // Comenzar el temporizador
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on becoming visible. The countdown waits for continue, since
        // onPause left isPaused raised.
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
        // Any move away from the screen, to another activity or to the background, halts the
        // countdown through the flag.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {
        // getActivity() must return the hosting activity, so the fragment has to be attached. The
        // replacement targets content_main, and commit queues it instead of applying it
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS helper is released together with the view; onCreateView builds a new one
        // whenever the view is recreated.
        ttsManager.shutDown();
    }
}
