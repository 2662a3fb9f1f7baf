/*
 * Shows a timed rest screen before the exercise stored under the number 13 fields of Dia01, with
 * the number 12 exercise as the one before it. onCreateView copies the names, description, GIF,
 * video and rest length from Dia01's static fields, fills the view, starts a TTSManager and starts
 * a countdown that updates a seconds label and a progress bar and records timeRemaining. The
 * isPaused and isCanceled flags are shared by every listener, timer and lifecycle method, and a
 * running timer cancels itself on its next tick once either is set. Continue starts a new timer
 * from timeRemaining. A finished countdown or the right arrow replaces this fragment with M13
 * through loadFragment, and the left arrow replaces it with M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M13;

// 12 > 13
public class P13 extends Fragment {
    /**
     * Started after the asset loads and on continue and onStart; stopped by pause, info, onStop
     * and onPause.
     */
    private GifImageView gifImageView;

    /**
     * Read with the keys "voz" (spoken cues) and "pito" (whistle), both defaulting to true, so
     * each cue plays unless it is stored as false.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it sets the timer's total in milliseconds and is the divisor
     * of the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows; continue acts only while it is true, and each
     * timer stops on its next tick when it is.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave the fragment, so a timer that is still running neither
     * keeps ticking nor navigates a second time.
     */
    private boolean isCanceled = false;

    private long timeRemaining = 0; // controla el tiempo al presionar el boton de pausa
    /**
     * Holds only the most recently created timer, so continue can cancel it before it starts
     * another.
     */
    private CountDownTimer countDownTimer;

    /**
     * The five strings are copied from Dia01 when the view is created; ejercicio0Name holds the
     * number 12 name, which is spoken when the left arrow goes back.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * The first countdown starts here, so the rest begins as soon as the view is built, not when
     * the fragment starts.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // INFLAR A VISTA CON EL LAYOUT
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
//INFLAR TEXTO DE LA VISTA
        ejercicio0Name = Dia01.ejercicio12;
        ejercicioName = Dia01.ejercicio13;
        ejercicioDesc = Dia01.desc13;
        ejercicioGif = Dia01.gif13;
        ejercicioVideo = Dia01.video13;
// SE INFLA EL NOMBRE DEL EJERCICIO EN EL TITULO DE LA ACTIVIDAD
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);
//INFLAR GIF DEL EJERCICIO  EN UN IMAVIEWGE
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into a byte array before the view gets it; if the asset
        // cannot be opened or read, the IOException is swallowed and the countdown still runs
        // without an animation.
        try {
            InputStream inputStream  = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
            // Error loading gif...
        }

        // Marks this exercise's step icon: SRC_IN keeps the icon's shape but paints it red, and
        // the height of 100 is in pixels, the unit of layout params.
        ImageView imgShow = rootView.findViewById(R.id.ejer13);
        imgShow.setImageResource(R.drawable.ic_ejercicios);
        imgShow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imgShow.getLayoutParams().height = 100;

        // Final copies that the anonymous listener captures; they keep the values read at creation
        // time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout reAct = rootView.findViewById(R.id.info);
        reAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the animation and setting isPaused halts the countdown while the detail
                // screen is open, and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not an integer string, so view
        // creation fails.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn mirrored as its value falls toward zero.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        //inicializar el manager de sonido
        ttsManager = new TTSManager();
        // Each created view gets its own manager, which onDestroyView shuts down.
        ttsManager.init(getContext());

        // Total rest in milliseconds; for example, a timePause of "20" gives 20000.
        long duracion = duration * 1000;
        ImageView pauseBoton = (ImageView) rootView.findViewById(R.id.pausa);
        pauseBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left=rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer cancels on
                // its next tick and its onFinish returns early.
                isPaused=true;isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    String claseVoz = ejercicio0Name;
                    ttsManager.initQueue(claseVoz);
                }
                loadFragment(new M12());
            }
        });
        ImageView right=rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    // Skips the rest of the countdown and announces this exercise before M13 is
                    // loaded.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });
        ImageView boton=rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown is paused, so a running countdown never gets a
                // second timer.
                if (!isPaused) return;
                // The old timer has to be cancelled here, because clearing the flags next would
                // otherwise let it keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                    gifImageView.startAnimation();
                    isPaused=false;isCanceled=false;
                    // Resumes from the last tick rather than the full pause; the earlier timer is
                    // cancelled above.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (isPaused||isCanceled) {
                                cancel();

                            } else {
                                // Integer division drops the fraction, so 4999 ms left shows 4.
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // millis / (duration * 10) equals millis * 100 / (duration *
                                // 1000), the percentage of the rest still left; for example,
                                // duration 20 with 5000 ms left gives 5000 / 200 = 25.
                                int i = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(i);
                                // Saved on every tick so that a later continue resumes from this
                                // point.
                                timeRemaining = millisUntilFinished;
                            }
                        }
                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            // A resumed countdown that ends goes to M13 without the whistle or the
                            // spoken name that the first timer plays.
                            loadFragment(new M13());
                        }
                    }.start();
            }
        });

       countDownTimer = new CountDownTimer(duracion,100){
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;

                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and then the name each play only if their preference is true, and
                // the bar is emptied before the fragment is switched.
                if (sharedPref.getBoolean("pito",true))SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    /**
     * Restarts only the animation; isPaused stays as it was, so the countdown waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen stops the countdown at its next tick, and timeRemaining keeps the last
     * tick's value so continue can resume from it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment; commit
     * schedules the transaction instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView; the next view creation makes a new
        // one.
        ttsManager.shutDown();
    }
}
