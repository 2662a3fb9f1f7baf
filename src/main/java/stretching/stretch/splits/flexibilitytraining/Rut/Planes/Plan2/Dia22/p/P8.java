/*
 * Shows a timed rest screen for the ninth slot: onCreateView reads the next exercise's name,
 * description, gif and video from Dia22's static fields, plays the gif from assets and starts a
 * countdown of Dia22.timePause seconds that drives a seconds label and a progress bar. The
 * buttons, onPause and the timer share three fields: isPaused, isCanceled and timeRemaining. Ticks
 * and onFinish read the flags, and the buttons and onPause write them. When the countdown ends, it
 * can whistle and speak the exercise name, then replace itself with M8. The left and right buttons
 * jump to M7 or M8 at once, and continue resumes from the last tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so each created view
     * gets its own instance. Every spoken prompt is queued through initQueue and only when the
     * "voz" preference is true, which is the default.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous slot's name and is spoken only when moving back with the left
     * button. The other four describe the exercise this countdown leads into.
     */
    String ejercicio0Name, ejercicioName,  ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by info, pause, left, right and onPause, and cleared only by continue. Both timers check
     * it on every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer left over from a screen the user navigated away from
     * can neither update views nor load its own next fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, and it stays 0 until the first tick.
     * Continue starts its new timer from this value, so resuming picks up at the figure last
     * shown.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation, so later changes to Dia22's static fields do not reach
        // this screen.
        ejercicio0Name = Dia22.ejercicio07;
        ejercicioName = Dia22.ejercicio08;
        ejercicioDesc = Dia22.desc08;
        ejercicioGif = Dia22.gif08;
        ejercicioVideo = Dia22.video08;


        TextView tituloText = v.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the gif view stays empty and the rest of the
        // setup still runs.
        try {
            byte[] data = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(data);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Marks this slot's indicator with the tinted icon and a height of 100 pixels. The view is
        // not measured yet, so the changed params apply at the first layout.
        ImageView imageView = v.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // These are effectively final locals, because the anonymous info listener can only capture
        // locals of that kind.
        String titulo, desc, gif, video;

        titulo = ejercicioName;
        desc = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        // Stops the gif and sets isPaused before opening DetailActCls with the four extras. On
        // return, onStart restarts the gif, but the countdown stays stopped until continue is
        // tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView descripcionText = v.findViewById(R.id.textPausa);
        descripcionText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Duration is given in whole seconds. A timePause value that is not numeric throws
        // NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so that, as the progress value falls, the bar drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long milliSeconds = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        // Pause does not cancel the timer or change timeRemaining; the flag alone makes the next
        // tick stop it.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if(isVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = v.findViewById(R.id.left);
        // Setting both flags keeps the current timer from updating views or finishing. The
        // previous exercise's name is spoken before the screen is replaced with M7.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // This skips the rest of the countdown. It speaks this slot's exercise name, as the normal
        // finish does, then loads M8, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the screen is paused, so repeated taps cannot start
                // parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if(isVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs from timeRemaining. For example, after a pause at 6400 ms
                // with duration 10, it resumes at label 6 and progress 64. Its onFinish only loads
                // M8, with no whistle and no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Mantener el último valor del temporizador
                            int currentProgress = (int)(millisUntilFinished / (duration*10));
                            // Remaining time maps to a 0 to 100 scale: with duration 10, 6400 /
                            // (10*10) = 64, and the full 10000 ms gives 100.
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that finishes after a pause or a skip must not load a fragment.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // This first countdown starts as soon as the view is built, with 100 ms ticks. Integer
        // division truncates the label, so 9999 ms shows 9.
        countDownTimer = new CountDownTimer(milliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue stops a timer from outside. Each tick checks the flags and cancels
                // itself, so a pause or skip takes effect on the next 100 ms tick.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Mantener el último valor del temporizador
                    int currentProgress = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Mostrar Fragment
                boolean isPito = sharedPref.getBoolean("pito", true);
                // The "pito" preference defaults to true, so the whistle plays unless it has been
                // switched off.
                if(isPito) {
                    SoundPool.playWhistle(P8.this.getContext());
                }

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if(isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared explicitly
                // before leaving.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the gif each time the fragment becomes visible, including after
        // DetailActCls closes. It does not affect the timer.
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
        // Leaving the foreground stops the countdown at its next tick, and it only resumes when
        // continue is tapped.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. It needs an attached activity, because getActivity()
     * is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so a view that is rebuilt creates a new
        // manager rather than reusing this one.
        ttsManager.shutDown();
    }
}
