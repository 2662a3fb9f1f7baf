/*
 * Runs a timed rest before one exercise of a day's routine. It shows the exercise title, an
 * animated GIF read from assets and a highlighted step marker, then counts down Dia26.timePause
 * seconds. The isPaused and isCanceled flags are shared by the buttons, the lifecycle callbacks
 * and the timers. A timer that sees either flag set cancels itself on its next tick and skips its
 * finish work. Continue alone starts a new timer, resuming from timeRemaining, which every
 * uncanceled tick keeps current. Finishing or the forward button loads M9 into content_main, and
 * the backward button loads M8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, parsed from Dia26.timePause; it also sets the divisor
     * used for the progress value.
     */
    private int duration;
    private TextView textView;


    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds Dia26.ejercicio08 and is spoken only by the backward button; the other
     * four describe the exercise shown here and are passed to the details screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both navigation buttons, and cleared only by Continue; a
     * running timer checks it on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons, so a timer still ticking after this fragment is replaced
     * stops instead of loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncanceled tick; Continue starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so Continue can cancel it before starting another, which keeps a
     * single timer driving the display.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia26.ejercicio08;
        ejercicioName = Dia26.ejercicio09;
        ejercicioDesc = Dia26.desc09;
        ejercicioGif = Dia26.gif09;
        ejercicioVideo = Dia26.video09;

        //Presentación Ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif del Ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory and handed to the view as bytes; if opening
            // or reading fails, the exception is dropped and the countdown still runs without an
            // animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        //Marcar el ejercicio actual
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is set in pixels on the existing layout params before the view is attached, so
        // the first layout pass already uses it.
        ejer9.getLayoutParams().height = 100;


        //Más información sobre el ejercicio
        final String titu = ejercicioName;
        // Copied into final locals so the anonymous click listener can capture them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the details screen also pauses the countdown; after returning, the user
                // must press Continue to resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Read on every announcement: "voz" gates spoken text and "pito" gates the whistle, and
        // both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //Temporizador
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the bar visibly drains in the reverse direction as its value falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        //TextToSpeech
        ttsManager = new TTSManager();
        // A new speech manager is created for each view and released in onDestroyView.
        ttsManager.init(getContext());


        //Iniciar Cuenta Regresiva
        long total = duration * 1000;


        //Botón Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag is set here; the timer notices it on its next 100 ms tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });


        //Botón backward
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Pause
                isPaused = true;
                // Both flags are set so the old timer neither updates the display nor loads a
                // fragment from onFinish once this screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Moves to M8 at once without waiting for the countdown.
                loadFragment(new M8());

            }
        });


        //Botón forward
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pause
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Forward announces this screen's own exercise name, the same text spoken when
                    // the countdown ends normally.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });


        //Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a timer is running, so repeated taps cannot start parallel
                // countdowns.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is canceled here
                // explicitly before a replacement is built.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer exists so its first tick is not
                // canceled; it counts from the saved time, e.g. pausing at 3200 ms resumes with a
                // 3200 ms countdown.
                isCanceled = false;



                //Iniciar Cuenta Regresiva
                countDownTimer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long l) {
                        long oneSecond = 1000L;

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Whole seconds, truncated: 3950 ms shows 3.
                            textView.setText(String.valueOf(l / oneSecond));
                            // Scales the remaining milliseconds to at most 100 for the full pause:
                            // with a duration of 20, l = 3200 gives 3200 / 200 = 16.
                            int progressTicks = (int) (l / (duration * 10));

                            progressBar.setProgress(progressTicks);

                            timeRemaining = l;
                        }


                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one loads M9 without the whistle,
                        // the speech or the progress reset.
                        if (isPaused || isCanceled) return;


                        //Cargar Siguiente Ejercicio
                        loadFragment(new M9());
                    }
                }.start();


            }
        });


        //Iniciar Cuenta Regresiva
        countDownTimer = new CountDownTimer(total, 100L) {
            // Starts as soon as the view is built, with total equal to duration times 1000, e.g. a
            // timePause of "20" counts down 20000 ms in 100 ms steps.
            @Override
            public void onTick(long l) {
                long oneSecond = 1000L;

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(l / oneSecond));
                    int progressTicks = (int) (l / (duration * 10));

                    progressBar.setProgress(progressTicks);

                    // Saved so Continue can resume from this point after a pause.
                    timeRemaining = l;
                }


            }

            @Override
            public void onFinish() {
                // A paused or canceled countdown stops advancing, so only an uninterrupted run
                // reaches the whistle and the navigation.
                if (isPaused || isCanceled) return;


                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The final tick may leave a small value, so the bar is emptied explicitly before
                // the screen changes.
                progressBar.setProgress(0);

                //Cargar Siguiente Ejercicio
                loadFragment(new M9());
            }
        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays paused
        // until Continue.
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

        // Leaving the screen pauses the countdown at its next tick, so it cannot finish and load
        // M9 in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main; the transaction is not added to the back
     * stack, so Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }


}
