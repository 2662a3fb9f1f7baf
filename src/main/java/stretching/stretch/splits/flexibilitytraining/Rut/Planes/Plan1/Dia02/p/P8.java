/*
 * Runs the rest countdown shown before the eighth exercise of Dia02. It fills the shared pause
 * layout with that exercise's name and looping asset GIF, highlights its slot in the exercise bar,
 * and counts down Dia02.timePause seconds on a text label and a percentage progress bar. Three
 * shared fields steer every timer: isPaused and isCanceled make a running timer cancel itself on
 * its next tick, and timerGen lets only the newest timer act. When the countdown ends, or the
 * right arrow is tapped, M8 replaces this fragment in content_main; the left arrow goes back to
 * M7. Spoken cues go through TTSManager while the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia02.timePause; it is also the divisor for the
     * progress percentage, so it must be positive.
     */
    private int duration;
    /**
     * Set by the pause, info, back and next buttons and by onPause; a timer that sees it true
     * cancels itself on its next tick and skips its finish action.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer still running cannot load M8
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; the continue button starts its new timer from
     * this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Generation of the current timer: 0 for the one started in onCreateView, raised by one on
     * each resume. Timers compare against it so only the newest one updates the screen or
     * navigates.
     */
    private int timerGen = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the back arrow is tapped.
        ejercicio0Name = Dia02.ejercicio07;
        ejercicioName = Dia02.ejercicio08;
        ejercicioDesc = Dia02.desc08;
        ejercicioGif = Dia02.gif08;
        ejercicioVideo = Dia02.video08;

        TextView toolbar = view.findViewById(R.id.titulo);
        toolbar.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // If the asset named by Dia02.gif08 cannot be read, the IOException is swallowed and the
        // image stays empty while the rest of the screen still works.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //Marcar el ejercicio actual en la barra de ejercicios
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        // SRC_IN keeps the icon's shape but paints it fully red, and the height is set to 100
        // pixels so the current slot stands out.
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int i = 100;
        ejer8.getLayoutParams().height = i;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest, so the countdown stops on its next
                // tick and needs the continue button on return.
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a timePause of 20 gives 20 * 1000 = 20000 ms for the first timer.
        long millisinfuture =  duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pausa
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so cues are spoken unless turned off.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Atras
                isPaused = true;
                // isCanceled as well as isPaused, so the old timer neither ticks nor finishes into
                // M8 after M7 has been loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Siguiente
                isPaused = true;
                // Same guard as the back button; M8 is loaded at once instead of after the
                // countdown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen can be resumed, so a tap while running does not start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //Contunuar
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Taking a new generation makes every earlier timer, the first one included since
                // it checks for 0, give up even if its cancel has not yet taken effect.
                final int gen = ++timerGen;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (isPaused || isCanceled || gen != timerGen) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(leftTimeInMilliseconds/1000));
                            // Percent of the rest still left: with duration 20, 15000 ms / (20 *
                            // 10) = 75.
                            long l = leftTimeInMilliseconds/(duration*10);
                            int i = (int)l;
                            progressBar.setProgress(i);
                            timeRemaining = leftTimeInMilliseconds;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        if (gen != timerGen) {
                            return;
                        }
                        // A resumed timer goes straight to M8 when it runs out, with no whistle or
                        // spoken name.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisinfuture, 100) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                // The first timer yields once any resume has happened, since timerGen is then
                // above 0.
                if (isPaused || isCanceled || timerGen != 0) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                    long porcentaje = leftTimeInMilliseconds / (duration * 10);
                    int porcentajeI = (int) porcentaje;
                    progressBar.setProgress(porcentajeI);
                    timeRemaining = leftTimeInMilliseconds;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (timerGen != 0) {
                    return;
                }
                // The whistle ("pito", default true) and the exercise name mark the end of the
                // rest before M8 is shown.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is shown again; the countdown waits for the
        // continue button.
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
        // Leaving the screen counts as a pause, so the countdown stops on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
