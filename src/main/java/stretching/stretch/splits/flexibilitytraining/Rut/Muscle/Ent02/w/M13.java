/*
 * Runs one timed exercise step as a fragment. It shows the exercise name and a GIF read from
 * assets, counts down the series length from M02Act.timeSerie, and swaps in fragment P14 when time
 * runs out or the right button is pressed. Each tick of the CountDownTimer updates a seconds label
 * and a progress bar and stores the milliseconds left. The isPaused and isCanceled flags are
 * shared by the listeners and the lifecycle callbacks, and a running timer cancels itself on the
 * next tick that sees either flag set. Continue starts a fresh timer from the stored time, and
 * speech and a whistle play only when their preferences are on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.w;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.M02Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.p.P14;

public class M13 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, left, info and right buttons and by onPause. Every tick and every onFinish
     * checks it, so the countdown stops within one tick without the timer being touched directly.
     */
    private boolean isPaused = false;



    /**
     * Set only by the right button, together with isPaused, and cleared by continue.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; continue creates its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copies this step's name, description, GIF asset name and video name from the M02Act
        // fields numbered 13, plus the name numbered 14, which is spoken at the hand-over.
        ejercicio = M02Act.ejercicio13;
        desc = M02Act.desc13;
        gif = M02Act.gif13;
        video = M02Act.video13;
        ejercicioNext = M02Act.ejercicio14;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into a byte array; if it cannot be opened, the IOException
            // is caught here and the rest of the step is still set up.
            gifImageView.setBytes(IOUtils.toByteArray(getContext().getAssets().open(gif)));
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Values captured here are what the info listener sends as intent extras.
        String title = ejercicio;
        String description = desc;
        String gifName = gif;
        String videoName = video;

        //BOTON INFO
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout linearL = view.findViewById(R.id.info);
        linearL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen marks the step paused, so the timer stops at its next
                // tick and counting resumes only after continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", description);
                myIntent.putExtra("gif", gifName);
                myIntent.putExtra("video", videoName);
                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Series length in whole seconds; Integer.parseInt throws NumberFormatException if
        // timeSerie is not a plain integer.
        duration = Integer.parseInt(M02Act.timeSerie);

        //----------BOTON CONTINUAR------------------------------------------
        ImageView buttonCon = view.findViewById(R.id.continuar);
        buttonCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while not paused are ignored, so timers cannot stack; any earlier timer is
                // cancelled before the new one starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();

                isPaused = false;

                // With both flags cleared, the new timer's ticks run; it starts from
                // timeRemaining, so a step paused at 8300 ms resumes at 8300 ms rather than at the
                // full length.
                isCanceled = false;
                // Obtener el tiempo restante en milisegundos desde la última vez que se pausó el contador

                // Crear un nuevo temporizador con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration in seconds this is a percentage of the full length:
                            // duration 20 makes the divisor 200, and 10000 ms left gives progress
                            // 50.
                            long progress = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer ending after a pause or skip must not advance, since the right
                        // button has already loaded P14 or the user has paused.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                    // voz defaults to true when never stored, so the resume cue is spoken unless
                    // it was turned off.
                    if (sharedPref.getBoolean("voz", true)) {
                        String text = (getResources().getString(R.string.sn_weiter));
                        ttsManager.initQueue(text);
                    }
                }
        });
          //-------------BOTON PAUSA-----------------------------------------------
        ImageView continueImageView = view.findViewById(R.id.pausa);
        continueImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the animation, speaks the cue and sets the flag; the timer
                // cancels itself at its next tick, leaving timeRemaining at the last counted
                // value.
                gifImageView.stopAnimation();
                // Leer el texto de pause y reproducirlo con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //-------------BOTON LEFT-----------------------------------------------
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left does the same as pause and does not load any other step.
                gifImageView.stopAnimation();
                // Leer el texto de pause y reproducirlo con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
            //-----------BOTON RIGT---------------------------
        ImageView continueButton = view.findViewById(R.id.right);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before P14 loads, so the old timer stops at its next tick and
                // its onFinish cannot load P14 again.
                isPaused = true;
                isCanceled = true;

                // Leer el texto de pause y reproducirlo con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.pausa));
                    // The next exercise is announced by appending its name to the pausa string.
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P14());


            }
        });

        // Looked up before the first timer starts because every onTick writes to these views.
        progressBar = view.findViewById(R.id.progressBar);
        // Drawn turned half around, so the bar shrinks toward the opposite edge as the value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created here and shut down in onDestroyView; the listeners only run after this method
        // returns, so they find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 20 gives 20000.
        long duration01= duration*1000;

        // First countdown over the full length, ticking every 100 ms with the same checks as the
        // timer built by continue.
        countDownTimer = new CountDownTimer(duration01, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long progress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) progress);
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
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown halted by onPause waits for continue.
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
        // Marking the step paused freezes the countdown while the screen is away rather than
        // letting it reach P14 unseen.
        isPaused = true;
    }


    /**
     * Runs when the countdown ends unpaused: it clears the bar, whistles if pito is on (default
     * true), speaks the next name if voz is on, then shows P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = (getResources().getString(R.string.pausa));
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so the fragment must still be attached when
        // this is called.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine made in onCreateView once the view is destroyed.
        ttsManager.shutDown();
    }
}
