/*
 * Shows the rest screen before the seventh exercise: its title, a looping GIF from assets, a red
 * mark on its list entry and a countdown of Dia23.timePause seconds. One countdown starts in
 * onCreateView. Pause, info and onPause set isPaused, and the arrows also set isCanceled, so the
 * running timer cancels itself. Continue restarts from timeRemaining, which each running tick
 * stores. When the count ends the fragment is replaced by M7; the left arrow goes to M6 and the
 * right arrow to M7 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M7;

public class P7 extends Fragment {
    /**
     * Lives from onCreateView to onDestroyView, where it is shut down.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; also the divisor that turns remaining milliseconds into progress.
     */
    private int duration;


    //pausa del timer
    private boolean isPaused = false;
    //para cancelar el timer
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds saved by each running tick; the value continue resumes from.
     */
    private long timeRemaining = 0;
    /**
     * Points at whichever timer runs now, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;


    String ejercicio0Name; //nombre ejer anterior
    String ejercicioName;
    String ejercicioDesc;

    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same pause layout as the other rest screens, filled here with exercise 7 data.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Datos Ejer: Text - Imagen
        ejercicio0Name = Dia23.ejercicio06; //ejercicio 0 es de atras. El 1 actual
        ejercicioName = Dia23.ejercicio07;
        ejercicioDesc = Dia23.desc07;

        ejercicioGif = Dia23.gif07;
        ejercicioVideo = Dia23.video07;

        //Titulo
        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        //imagen
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF bytes from assets. A missing asset raises IOException, which is
            // ignored, leaving the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException exception) {
        }

        //lista
        ImageView img = view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights entry ejer7 in the list: red tint, height 100 pixels.
        img.getLayoutParams().height = 100;

        //todos los datos con final
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pause
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and only continue restarts it.
                isPaused = true;

                // DetailActCls receives the exercise under the keys "titulo", "desc", "gif" and
                // "video".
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

        //settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duracion
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar empty from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initializing the TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "20" gives 20 * 1000 = 20000 ms of countdown.
        final long totalTime = duration * 1000;

        //Boton para hacer Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pause
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer notices it and cancels on its next tick.
                isPaused = true;

                // Speech is on by default, because "voz" defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    //Voz


                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Boton para volver ejercicio anterior
        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Voz

                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }

                // Returns to M6; the name spoken just before is ejercicio06.
                loadFragment(new M6());
            }
        });

        //Boton para siguiente ejercicio
        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well ensures no late onFinish loads M7 a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Voz

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        //Boton para continuar con pause
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, which prevents duplicate running timers.
                if (!isPaused) return;
                // Stopping the old timer directly means only the new one updates timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    //Voz

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                //continuar gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down only what was left: paused with 8300 ms left, it runs 8300 ms. Its
                // onFinish goes straight to M7 without whistle or speech.
                CountDownTimer timeCronom = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            //Interval 100 ms
                            textView.setText(String.valueOf(millisUntilFinished / 1000) );

                            // Same 0 to 100 scale as the first timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;


                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //avanzar la pantalla
                        loadFragment(new M7());
                    }
                }.start();
                countDownTimer = timeCronom;
            }
        });

        //Cronometro
        CountDownTimer timeCronom = new CountDownTimer(totalTime, 100) {

            // Ticks every 100 ms. The seconds label truncates, so 999 ms left shows 0.
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue cancels the stored timer directly. Pause, the arrows and onPause only
                // set flags, and the timer cancels itself on its next tick, at most 100 ms later.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //Interval 100 ms
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Example with duration 20: 5000 ms left gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Stopped countdowns return here without switching screens.
                if (isPaused || isCanceled) return;
                // Whistle and voice, both on by default, precede the move to M7.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    //Voz

                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        // Storing the started timer lets continue cancel it later.
        countDownTimer = timeCronom.start();

        return view;
    }

    @Override
    public void onStart() {
        // The GIF resumes on start, yet the countdown stays paused until continue.
        super.onStart();

        //continuar gif
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        //stop gif
        gifImageView.stopAnimation();

    }

    //cuando cambia de activity
    @Override
    public void onPause() {
        super.onPause();

        //stop gif
        gifImageView.stopAnimation();
        // Only pauses; timeRemaining still holds the resume point.
        isPaused = true;

    }

    //Fragmentos
    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager, so the fragment must still be attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine that onCreateView set up.
        ttsManager.shutDown();
    }

}
