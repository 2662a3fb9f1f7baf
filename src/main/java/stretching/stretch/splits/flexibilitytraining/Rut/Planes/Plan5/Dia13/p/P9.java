/*
 * Runs the countdown rest screen shown before the ninth exercise of this day's routine, then hands
 * over to M9. onCreateView reads the exercise's name, description, gif asset and video from static
 * fields of Dia13, plays the gif, and starts a countdown of Dia13.timePause seconds with a 100 ms
 * tick that updates the timer text and progress bar. The click handlers and onPause share two
 * flags, isPaused and isCanceled, which both timers check on each tick and on finish: a set flag
 * makes the running timer cancel itself, and play restarts a fresh timer from timeRemaining.
 * Moving back to M8 or on to M9 goes through loadFragment, and the TTS engine created for the view
 * is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M9;

public class P9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed with Integer.parseInt from Dia13.timePause, which
     * throws if that string is not a plain integer; it is also the divisor that turns milliseconds
     * left into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised for each new view in onCreateView and released in onDestroyView;
     * spoken cues go through it only when the "voz" preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, both arrows and onPause, and cleared only by play; a running
     * timer sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow navigates away, so a timer that is still pending cannot load a second
     * fragment; play clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; play starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so play can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;
    /**
     * Name of the previous exercise, spoken when the left arrow returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from Dia13's static fields, tying this screen to entry 09 and
        // its neighbour 08.
        ejercicio0Name = Dia13.ejercicio08;
        ejercicioName = Dia13.ejercicio09;
        ejercicioDesc = Dia13.desc09;
        ejercicioGif = Dia13.gif09;
        ejercicioVideo = Dia13.video09;

        //Toolbar
        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // The whole gif asset is read into a byte array; if opening or reading fails, the
        // exception is ignored and the screen runs without an animation.
        try{
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){

        }

        //Iconos Ejercicios
        ImageView ejercicio9 = (ImageView)view.findViewById(R.id.ejer9);
        // SRC_IN keeps the icon's shape and replaces its colours with colorRojo; the height of 100
        // pixels is set through the layout params before the view is laid out.
        ejercicio9.setImageResource(R.drawable.ic_ejercicios);
        ejercicio9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio9.getLayoutParams().height = 100;


        // Final copies that the info listener below reads when it builds its intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Info Ejercicio
        final LinearLayout presiona = (LinearLayout)view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and it stays paused after returning
        // until play is tapped.
        presiona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under these four extra keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its value counts down.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total countdown in milliseconds; for example, a timePause of "30" gives 30 * 1000 =
        // 30000.
        final long periodo = duration*1000;

        // Pausar
        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        // Only stops the gif and sets the flag; the timer is cancelled by its own next tick, which
        // leaves timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        // Izquierda
        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so the running timer neither keeps
                // ticking nor loads M9 after M8 has taken over.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        // Derecha
        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M9, announcing this exercise's
                // name just as the first countdown does when it runs out.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        // Play
        ImageView play = (ImageView)view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless something paused the countdown, so a second tap cannot start
                // a parallel timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with the same tick logic; when it runs out it loads
                // M9 directly, without the whistle or the spoken name that the first countdown
                // gives.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause: with duration 30,
                            // 12000 ms left gives 12000 / (30 * 10) = 40, falling to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // Cuenta general
        countDownTimer = new CountDownTimer(periodo,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This first timer runs over the full periodo from the moment the view is built,
                // so the rest counts down without any tap; each unpaused tick shows the whole
                // seconds left and records timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A paused or cancelled countdown never navigates; a normal finish whistles if
                // "pito" is on (default true), speaks the name if "voz" is on, empties the bar and
                // moves to M9.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    //Iniciar gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, even if the countdown is
        // still paused.
        gifImageView.startAnimation();
    }

    // Parar gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausar todo
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown; nothing here clears the flag on return, so
        // only play resumes it.
        isPaused = true;
    }

    // Cargar Fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Replaces whatever occupies content_main with the given fragment; getActivity() must be
        // non-null, so this works only while the fragment is attached, and commit schedules the
        // change rather than running it at once.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, so each view has its own engine and
        // none outlives its view.
        ttsManager.shutDown();
    }
}
