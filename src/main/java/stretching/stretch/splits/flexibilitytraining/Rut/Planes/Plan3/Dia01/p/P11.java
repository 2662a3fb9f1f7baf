/*
 * Runs the rest countdown shown before exercise 11 of Dia01. It fills the pause layout with that
 * exercise's title and asset GIF, read from Dia01's static fields, then starts a timer of
 * Dia01.timePause seconds. Every 100 ms the timer updates a text and a rotated progress bar; when
 * it ends, the fragment whistles, speaks the exercise name and replaces itself with M11. The
 * isPaused and isCanceled flags and timeRemaining are shared by the click handlers, the lifecycle
 * callbacks and the timers: pause, info and onPause only set isPaused, so the running timer stops
 * itself on its next tick, and continue builds a new timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M11;

public class P11 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back to
     * M10; the other four describe exercise 11.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Both flags are written by the click handlers and onPause and read by every timer callback,
     * so they are the only way to stop a timer other than the direct cancel in continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continue restarts from this value, and it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are copied from Dia01's static fields once per view creation, so later
        // changes to those fields do not reach this screen.
        ejercicio0Name = Dia01.ejercicio10;
        ejercicioName = Dia01.ejercicio11;
        ejercicioDesc = Dia01.desc11;
        ejercicioGif = Dia01.gif11;
        ejercicioVideo = Dia01.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is ignored and the screen works
        // without an animated GIF.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejImg = (ImageView) view.findViewById(R.id.ejer11);
        // Set the image resource dynamically
        ejImg.setImageResource(R.drawable.ic_ejercicios);
        // Set the color dynamically
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejImg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Set the height dynamically
        ejImg.getLayoutParams().height = 100;


        // Final copies let the anonymous info listener below pass the creation-time values as
        // extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; coming back does not resume it, so the
                // user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //tvPreparate
        TextView tvPreparate = (TextView) view.findViewById(R.id.textPausa);
        tvPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a whole number of seconds stored as text; parseInt throws
        // NumberFormatException if it is not an integer.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Inicializa TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, for example 30 seconds gives 30000.
        long countdownsegundo = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;   //si damos pausa se detiene el contador
                // The "voz" preference defaults to true, so speech plays unless it was explicitly
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));   //Enviamos voz
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick, and its
                // onFinish returns early, so M10 is the only fragment loaded.
                isPaused = true;
                isCanceled = true;
                String text = ejercicio0Name;   //Enviamos voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M10();
                loadFragment(fragment); //cargar ejercicio antetior
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The right arrow skips the rest of the pause and goes straight to M11, announcing
                // the current exercise.
                String text = ejercicioName;   //Enviamos voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause, so a tap while the timer runs cannot start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));   //Enviamos voz
                }
                gifImageView.startAnimation();
                isPaused = false; // si reanudamos se sigue corriendo el contador
                isCanceled = false;

                final long countDownInterval = 100; //en milliseconds
                // The new timer covers only the time left: paused at 12400 ms, it counts down
                // 12400 ms, and because the progress formula still divides by the full duration,
                // the bar resumes at the same percentage.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Continue cancels the stored timer before it starts a new one. Pause and
                        // cancel work only through these flags, checked every 100 ms tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // millisUntilFinished / (duration * 10) equals remaining ms * 100 /
                            // total ms; with duration 30 and 15000 ms left it gives 50, using
                            // integer division.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed pause runs out, this timer only loads M11, without the
                        // whistle or the spoken name used by the first timer.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Timer con progressbar para la pausa
        countDownTimer = new CountDownTimer(countdownsegundo, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" preference defaults to true, so the whistle plays unless it was
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());  //Enviamos el sonido del pito
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(P11.this.ejercicioName);   //Enviamos voz
                }
                // Sets the bar to 0 explicitly, since the last tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused set by onPause stays true, so the countdown
        // waits for continue.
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
        // Leaving the foreground pauses the countdown, and the active timer cancels itself on its
        // next tick.
        P11.this.isPaused = true;
    }

    //Metodo para cambiar de fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. Replacing the content_main container
        // destroys this fragment's view, which triggers onDestroyView.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is created in every onCreateView, and this shuts it down each time the
        // view is torn down.
        ttsManager.shutDown();
    }
}
