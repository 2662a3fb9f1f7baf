/*
 * Shows a timed rest screen before the exercise stored under the number 14 fields of Dia01, with
 * the number 13 exercise as the one before it. onCreateView copies the names, description, GIF,
 * video and rest length from Dia01, fills the view, starts a TTSManager and starts a countdown
 * whose ticks update the seconds label and the progress bar and save timeRemaining. Every
 * listener, both timers and onPause share the isPaused and isCanceled flags, and a timer checks
 * them on each tick and cancels itself when either is set. Continue starts a fresh timer from
 * timeRemaining. A finished countdown or the right arrow loads M14 through loadFragment, and the
 * left arrow loads M13.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w.M14;

//13> 14
public class P14 extends Fragment {
    /**
     * The animation runs after loading, on continue and in onStart, and stops on pause, info,
     * onStop and onPause.
     */
    private GifImageView gifImageView;
    /**
     * The "voz" and "pito" flags are read with a default of true, so the voice and whistle cues
     * play unless they are stored as false.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest, used for the timer's millisecond total and as the divisor of the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Continue does nothing unless this is true, and both timers cancel on their next tick once it
     * is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a leftover timer cannot call loadFragment after the
     * user has navigated away.
     */
    private boolean isCanceled = false;

    private long timeRemaining = 0;
    /**
     * Only the newest timer is referenced, and continue cancels it before it creates another.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Holds the number 13 exercise name, which the left arrow speaks before going back.
     */
    String ejercicio0Name;

    /**
     * Starting the first countdown here means the rest timer runs from view creation, not from
     * onStart.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia01.ejercicio13;
        ejercicioName = Dia01.ejercicio14;
        ejercicioDesc = Dia01.desc14;
        ejercicioGif = Dia01.gif14;
        ejercicioVideo = Dia01.video14;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF asset is read fully into memory; an IOException is swallowed, leaving no
        // animation, and the timer runs anyway.
        try {
            InputStream inputStream  = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
            // Error loading gif...
        }
        // Highlights the step icon for this exercise: SRC_IN tints the icon's shape red, and the
        // height is set to 100 pixels.
        ImageView imgShow = rootView.findViewById(R.id.ejer14);
        imgShow.setImageResource(R.drawable.ic_ejercicios);
        imgShow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imgShow.getLayoutParams().height = 100;

        // Captured by the info listener, so the detail screen receives the values read at creation
        // time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout reAct = rootView.findViewById(R.id.info);
        reAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here freezes the countdown while the detail activity is shown; the user
                // must press continue to resume it.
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
        // Must be an integer string; otherwise parseInt throws NumberFormatException and
        // onCreateView fails.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation draws the bar mirrored as its value shrinks toward zero.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        //inicializar el manager de sonido
        ttsManager = new TTSManager();
        // This manager belongs to the current view and is shut down in onDestroyView.
        ttsManager.init(getContext());

        // Rest length in milliseconds; for example, a timePause of "30" gives 30000.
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
                // Setting both flags first makes the running timer cancel itself and keeps its
                // onFinish from loading another fragment.
                isPaused=true;isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });
        ImageView right=rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early, announces this exercise, then loads M14.
                isPaused=true;isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });
        ImageView boton=rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, which prevents two timers from running together.
                if (!isPaused) return;
                // Cancelled explicitly, because the flags are cleared next and the old timer would
                // otherwise resume ticking.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                    gifImageView.startAnimation();
                    isPaused=false;isCanceled=false;

                    // Resumes from the remaining time recorded by the last tick; the previous
                    // timer is cancelled above.

                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (isPaused||isCanceled) {
                                cancel();

                            } else {
                                // Whole seconds by integer division; for example, 12999 ms shows
                                // 12.
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percentage of the rest left: for duration 30 and 9000 ms left,
                                // 9000 / (30 * 10) = 30.
                                int i = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(i);
                                // Stored on each tick as the starting point for the next continue.
                                timeRemaining = millisUntilFinished;

                            }
                        }

                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            // A resumed countdown that ends switches to M14 silently, without the
                            // whistle or the spoken name.
                            loadFragment(new M14());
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
                // Each cue plays only when its preference is true; the bar is then set to zero
                // before M14 replaces this fragment.
                if (sharedPref.getBoolean("pito",true))SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    /**
     * Brings back the animation only; the countdown stays paused until continue is pressed.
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
     * The countdown halts on its next tick when the screen is left, and timeRemaining keeps the
     * value for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; the commit runs later, not
     * synchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shuts down the TTS manager that onCreateView created for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
