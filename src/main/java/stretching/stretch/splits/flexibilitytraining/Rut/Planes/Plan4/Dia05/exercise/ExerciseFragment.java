/*
 * Runs the first exercise of the day: it shows the name and GIF from the 01 fields of Dia05,
 * counts down Dia05.timeSerie seconds on a progress bar and a text, and when the time runs out
 * plays a whistle, speaks the next exercise and swaps in Exercise2PauseFragment. Pause, left,
 * info, skip and onPause only raise the flag isPaused; the running timer notices it on its next
 * tick and cancels itself. Continue then starts a fresh timer from timeRemaining, the value saved
 * by the last tick that ran unpaused. Speech and whistle are enabled by the shared preferences
 * "voz" and "pito", both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.pause.Exercise2PauseFragment;

public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, left, info, skip and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by skip; like isPaused it stops ticks from updating the views and keeps onFinish
     * from moving on a second time.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value. Stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, cancelled by continue before a new one begins.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //titulo
        ejercicio =Dia05.ejercicio01;
        desc=Dia05.desc01;
        gif=Dia05.gif01;
        video=Dia05.video01;
        ejercicioNext=Dia05.ejercicio02;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //GIF configuration
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Asset path from Dia05.gif01; on an IOException the GIF stays empty and the rest of
            // the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch(IOException ex) {}


        // final copies, so the info click listener can capture them.
        final String title = ejercicio;
        final String descText = desc;
        final String gifPath = gif;
        final String videoPath = video;

        //cambio de imagen general de la rutina
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The height is set in raw pixels, not dp, so the icon looks smaller on denser screens; lp
        // and getLayoutParams() are the same object, so both lines set the same field.
        lp.height = 100; //pixel
        imageView.getLayoutParams().height = 100;

        //iniciar informacion detallada
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the exercise as paused, so after returning from the detail screen the user
                // has to press continue to resume the countdown.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifPath);
                i.putExtra("video", videoPath);
                startActivity(i);
            }
        });

        // Dar opcion a voz si / no en ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ImageView check = (ImageView) rootView.findViewById(R.id.continuar);

        //Tiempo proporcionado
        duration = Integer.parseInt(Dia05.timeSerie); // time in seconds


        check.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated taps cannot start several timers at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Contador
                // The value passed is milliseconds, taken from the last running tick, not seconds.
                // Ticks arrive every 100 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by duration*10: with 30 s the divisor is 300, so 30,000 ms
                            // gives 100, 15,000 gives 50 and 0 gives 0. A duration of 0 would
                            // throw ArithmeticException here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling happens on the first tick after pausing, so the countdown
                            // can run on for up to 100 ms after the button was pressed.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };


                countDownTimer = timer.start();

                // script de las instrucciones del proceso
                if (sharedPref.getBoolean("voz", true)) {
                Resources resources = getResources(); // gets all resources
                String textoContinuar = resources.getString(R.string.sn_weiter); //selects the word to read
                ttsManager.initQueue(textoContinuar); // speaks the word

                }
            }
        });

        //evento de pausa
        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops only the GIF and raises the flag; the timer cancels itself on its
                // next tick.
                gifImageView.stopAnimation();
                // script de las instrucciones del proceso
                if (sharedPref.getBoolean("voz", true)) {
                Resources resources = getResources(); // gets all resources
                String textoPausa = resources.getString(R.string.sn_pause); //selects the word to read
                ttsManager.initQueue(textoPausa); // speaks the word
                }
                isPaused = true;
            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button behaves exactly like pause.
                gifImageView.stopAnimation();
                // script de las instrucciones del proceso
                if (sharedPref.getBoolean("voz", true)) {
                Resources resources = getResources(); // gets all resources
                String textoPausa = resources.getString(R.string.sn_pause); //selects the word to read
                ttsManager.initQueue(textoPausa); // speaks the word
                }
                isPaused = true;
            }
        });

        //evento de 'omitir ejercicio'
        ImageView skip = (ImageView) rootView.findViewById(R.id.right);
        skip.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set, so the running timer cancels itself and its onFinish returns
                // early; the pause fragment is then loaded directly, without the whistle and
                // without zeroing the progress bar.
                isPaused= true;
                isCanceled = true;
                // script de las instrucciones del proceso
                if (sharedPref.getBoolean("voz", true)) {
                Resources resources = getResources(); // gets all resources
                String startInstructionArray = resources.getString(R.string.pausa); //selects the word to read
                ttsManager.initQueue(startInstructionArray+ejercicioNext); // speaks the word
                }

                //Activity pausa entre repeticion
                loadFragment(new Exercise2PauseFragment());
            }
        });

        //PROGRESS BAR
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);

        //set TIME
        textView = (TextView)rootView.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 30 s becomes 30,000 ms.
        int milliseconds = duration * 1000; // change seconds in milliseconds

        //Contador
        CountDownTimer timer = new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText( String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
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
        };

        // The countdown starts as soon as the view is created, with no tap needed.
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts the GIF even while the exercise is paused; the timer is not touched.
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
        // Leaving the screen pauses the countdown at its next tick; it only resumes through the
        // continue button.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Zeroes the bar, since the last tick can land up to 100 ms before the end and leave a
        // small value showing.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // script de las instrucciones del proceso
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources(); // gets all resources
            String startInstructionArray = resources.getString(R.string.pausa); //selects the word to read
            ttsManager.initQueue(startInstructionArray + ejercicioNext); // speaks the word
        }
        loadFragment(new Exercise2PauseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity(), so it only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS engine lives as long as the view; the next onCreateView creates a new one.
        ttsManager.shutDown();
    }

}
