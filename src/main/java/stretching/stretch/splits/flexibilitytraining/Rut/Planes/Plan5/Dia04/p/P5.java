/*
 * Counts down the rest before the next exercise of the Dia04 routine, showing its title and
 * looping GIF, updating a seconds label and a progress bar, then whistling, speaking the name and
 * swapping in an M5 fragment when time runs out. Pause, info, the arrows and onPause raise the
 * shared isPaused and isCanceled flags, and whichever timer is running checks them on every tick
 * and stops itself. The continue button reads timeRemaining, the last value a tick stored, to
 * start a fresh timer from there. The arrows leave early, back to M4 or on to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p;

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

import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name is the name of the exercise before this one, announced on the left arrow; the
     * rest describe the exercise being prepared for.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Raised by pause, info, arrows and onPause; only the continue handler lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so any timer left over after a fragment swap stays silent.
     */
    private boolean isCanceled = false;
    /**
     * Last accepted tick's remaining milliseconds, or 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * The live timer, kept so continue can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio04;
        ejercicioName = Dia04.ejercicio05;
        ejercicioDesc = Dia04.desc05;
        ejercicioGif = Dia04.gif05;
        ejercicioVideo = Dia04.video05;
        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        try {
            // Loads the GIF bytes from assets; an IOException leaves the view without an image and
            // setup continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView iconoEjercicio = root.findViewById(R.id.ejer5);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights this step's icon red and sets its height to 100 pixels.
        iconoEjercicio.getLayoutParams().height = 100;

        // Final locals captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        /* Icono Info */
        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // While the detail activity is shown, the flag stops the countdown at its next
                // tick.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent  i = new Intent(getContext(), DetailActCls.class);
                /*Creamos la información a pasar entre actividades*/
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt fails with NumberFormatException on non-numeric text.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // A half turn makes the bar fill from its opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int then widened: 20 seconds becomes 20000 ms.
        long milisFuture = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer notices isPaused on its next tick and cancels itself; timeRemaining
                // keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        /* Boton Iquierda */
        ImageView leftButton = (ImageView) root.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the old timer's remaining callbacks do nothing
                // after the swap.
                isPaused = true;
                isCanceled = true;
                Fragment fragment = new M4();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(fragment);
            }
        });

        /* Boton derecho */
        ImageView rightButton = (ImageView) root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps forward to M5 and speaks the name of the exercise this rest leads into.
                isPaused = true;
                isCanceled = true;
                Fragment fragment = new M5();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts after a pause, so taps during a running count do nothing.
                if (!isPaused) return;
                // Ends the old timer so only the new one updates the views.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, which is 0 if the pause came before the first tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Actualizar progressBar
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        // This resumed path loads M5 directly, skipping the whistle, speech and
                        // progress reset done by the first timer.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Inicia el cronómetro inicial en onCreateView()
        countDownTimer = new CountDownTimer(milisFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Actualizar progressBar
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    // Stored for the continue button.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Prevents a second fragment swap once paused or after arrow navigation.
                if (isPaused || isCanceled) return;
                // Missing "pito" or "voz" settings count as enabled.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears whatever small value the last tick left.
                progressBar.setProgress(0);

                Fragment fragment = new M5();

                loadFragment(fragment);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF al entrar a onStart()
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF al salir de onStop()
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF al salir de onPause()
        gifImageView.stopAnimation();
        // Any trip away, such as to the detail screen, leaves the countdown paused until continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Uses the host activity's fragment manager, so the fragment must still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine made in onCreateView.
        ttsManager.shutDown();
    }
}
