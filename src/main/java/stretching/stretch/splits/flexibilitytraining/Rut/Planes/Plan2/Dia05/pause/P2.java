/*
 * Runs the rest countdown shown before the second exercise of this day. It reads that exercise's
 * name, text, animation and video from static fields of Dia05, shows the title and animation, and
 * counts down Dia05.timePause seconds. The flags isPaused and isCanceled and the field
 * timeRemaining tie the controls together: pause, info, back, next and onPause set flags, the
 * running timer cancels itself when it sees them, and continue starts a fresh timer from the saved
 * remainder. An unflagged countdown ends by replacing this fragment with M2; back goes to M1
 * instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M2;

public class P2 extends Fragment {
    /**
     * Name of the preceding exercise, spoken when back is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Continue acts only while this is true; a running timer stops once it sees it set.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so a timer left over during the fragment switch cannot finish and
     * load another screen; continue clears it again.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, also the divisor that turns remaining milliseconds into
     * progress.
     */
    private int duration;
    /**
     * Milliseconds left at the last unflagged tick; continue restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Continue cancels this timer before assigning a new one, so the old and new timers do not
     * both run.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia05's static fields must be filled before this view is created, or the title and asset
        // name are null.
        ejercicio0Name = Dia05.ejercicio01;
        ejercicioName = Dia05.ejercicio02;
        ejercicioDesc =Dia05.desc02;
        ejercicioGif = Dia05.gif02;
        ejercicioVideo =Dia05.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole animation from the app's assets into memory; if it cannot be opened
            // or read, no animation is shown and the countdown still starts.
            final InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // no es necesario implementar
        }

        // Marks the second step of the day's progress row by tinting its icon red and setting its
        // layout height to 100 pixels.
        ImageView ejer = (ImageView)view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // establecer la nueva altura de la imagen
        int nuevaAltura = 100;
        ViewGroup.LayoutParams imagenParams = ejer.getLayoutParams();
        imagenParams.height = nuevaAltura;

        // Final copies of the exercise data, captured by the info click handler.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el gif:
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" keys read below default to true, so voice prompts and the whistle
        // are on unless switched off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia05.timePause must hold a decimal integer, or parseInt throws and the view is not
        // created.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the opposite end to its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //PAUSE - PAUSA
        final long time = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Detener el gif:
                gifImageView.stopAnimation();
                // Only raises the flag; timeRemaining keeps the value from the tick before, which
                // continue resumes from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //btn RAnterior
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the switch so neither timer callback can still load
                // M2 after the user chose M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        //btn RSiguiente
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exercise name is spoken here because onFinish, which would normally announce
                // it, returns early once the flags are set.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        //CONTINUAR
        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated taps cannot stack extra timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Iniciar el gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remainder, e.g. pausing at 12,400 ms left starts a new
                // 12,400 ms countdown; unlike the first timer, its onFinish plays no whistle and
                // speaks no name before loading M2.
                countDownTimer = new CountDownTimer(P2.this.timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Progressbar
                            int proPg = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(proPg);

                            // Saved on every unflagged tick so a later pause can resume from here
                            // too.
                            P2.this.timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //Al terminar el contador:
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms over the
        // full pause.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are read only here and in onFinish, so pause, back, next and onPause
                // stop the countdown at its next tick, up to 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: 2,900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Progressbar
                    int proPg = (int) (millisUntilFinished/(duration * 10));
                    // Percentage of the pause left: with a 30 s pause and 15,000 ms remaining,
                    // 15000 / (30 * 10) = 50.
                    progressBar.setProgress(proPg);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A flagged fragment has been paused or replaced, so it must not whistle, speak or
                // navigate.
                if (isPaused || isCanceled) return;
                //Sonido al terminar el contador:
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave a small value showing.
                progressBar.setProgress(0);

                //Al terminar el progreso se carga siguiente ejercicio
                loadFragment( new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Becoming visible again restarts only the animation; the countdown stays stopped until
        // continue is pressed.
        super.onStart();

        //Iniciar el gif:
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        //Detener el gif:
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Detener el gif:
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick, and returning needs continue.
        isPaused = true;
    }

    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // Replaces whatever fragment holds content_main; commit is asynchronous, so the switch
        // happens after the current callback returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView, so each new view owns its own speech
        // helper.
        ttsManager.shutDown();
    }
}
