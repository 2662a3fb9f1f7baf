/*
 * Runs a timed rest screen ahead of another exercise from the Dia21 data. The title, gif and
 * detail extras come from the entries numbered 15, and the length of the count comes from
 * Dia21.timePause. When the count ends, the screen is replaced by M15. onCreateView builds
 * everything and starts the first timer. Buttons and lifecycle callbacks reach the timers only
 * through isPaused, isCanceled and timeRemaining. The left arrow returns to M14 and names entry
 * 14, the right arrow skips to M15, and the "voz" and "pito" preferences decide whether speech and
 * the whistle play.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M15;

public class P15 extends Fragment {
    /**
     * Seconds of rest. It is also used as duration*10 to scale the remaining milliseconds onto a
     * bar that runs from 100 down to 0.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only continuar stops a timer from outside. Every tick reads these flags, and a timer
     * cancels itself as soon as one of them is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran, which is where a resumed timer begins. It
     * is 0 until that first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started most recently, so continuar can cancel it before creating
     * the next one.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * The previous exercise's name, which the left arrow speaks.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only entry 14 refers to the neighbour behind this screen. The entries numbered 15
        // describe the exercise that follows.
        ejercicio0Name = Dia21.ejercicio14;
        ejercicioName = Dia21.ejercicio15;
        ejercicioDesc = Dia21.desc15;
        ejercicioGif = Dia21.gif15;
        ejercicioVideo = Dia21.video15;

        //--------------------------
        // Nombre Ejercicio
        //--------------------------

        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        //--------------------------
        // Cambiar gif
        //--------------------------

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the entire asset named by ejercicioGif into a byte array for the view. An
            // IOException is swallowed, so a missing or unreadable file leaves the view without
            // animation and setup continues.
            byte[] animation = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(animation);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        //--------------------------
        // Cambiar imagen
        //--------------------------

        final ImageView estiramiento = (ImageView) view.findViewById(R.id.ejer15);
        estiramiento.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN, the drawable keeps its outline but takes on colorRojo.
        estiramiento.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = estiramiento.getLayoutParams();
        // Edits the existing LayoutParams in place to a height of 100 pixels while the view is not
        // yet laid out.
        params.height = 100;

        //--------------------------
        // Ir a detalle
        //--------------------------

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // The listener uses the final copies made above, fixed at the values read in onCreateView.
        LinearLayout goInfo=(LinearLayout) view.findViewById(R.id.info);
        goInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Going to the detail activity freezes the count. On return, onStart resumes only
                // the gif, and the user has to press continuar.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        //--------------------------
        // Cambiar Texto
        //--------------------------

        TextView preparate = (TextView) view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //--------------------------
        // Levantar información sharedpref
        //--------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes parseInt throw NumberFormatException while
        // the view is built. A value of "45" gives a 45,000 ms count.
        duration = Integer.parseInt(Dia21.timePause);

        //--------------------------
        // Progress Bar
        //--------------------------

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink toward the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //--------------------------
        // TTS
        //--------------------------

        ttsManager = new TTSManager();
        // Released again in onDestroyView.
        ttsManager.init(getContext());
        // The multiplication is done in int and the result widened to long.
        long total_duration = duration * 1000;

        //--------------------------
        // Controles
        //--------------------------

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is all this does to the count. The timer's next tick sees it,
                // cancels the timer and leaves timeRemaining at the previous tick's value.
                isPaused = true;

                //--------------------------
                // Efecto de sonido (TTS)
                //--------------------------

                boolean voz = sharedPref.getBoolean("voz",true);
                // Reads "voz" with true as the default, so speech plays unless it was stored as
                // false.
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first means the old timer cancels itself on its next tick and
                // its onFinish will not load M15 over M14.
                isPaused = true;
                isCanceled = true;

                //--------------------------
                // Efecto de sonido (TTS)
                //--------------------------

                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz) {
                    // Speaks the earlier exercise's name on the way back to M14.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //--------------------------
                // Efecto de sonido (TTS)
                //--------------------------

                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // A new timer starts from timeRemaining on each press after a pause. When it ends it plays
        // no whistle or voice and does not reset the bar.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the count is running is ignored, so timers cannot pile up.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                //--------------------------
                // Efecto de sonido (TTS)
                //--------------------------

                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing isCanceled as well as isPaused keeps the fresh timer from cancelling
                // itself on its first tick.
                isCanceled = false;


                // When the pause happened before the first tick, timeRemaining is 0 and the count
                // resumes with no time left.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same 100-to-0 scale as the first run, measured against the
                            // full rest length.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(total_duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // On each tick, the count writes the seconds text, the bar and timeRemaining while
                // both flags are clear, and otherwise cancels itself.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example with duration 45: 30,000 ms left gives 30000 / 450 = 66 on the bar
                    // and "30" in the text.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If the count ends after a pause or an arrow press, the screen does not move on.
                if (isPaused || isCanceled) return;

                //--------------------------
                // Efecto de sonido (App)
                //--------------------------

                boolean pito = sharedPref.getBoolean("pito",true);
                // "pito" defaults to true. The whistle starts before the exercise name goes into
                // the speech queue.
                if(pito) {
                    SoundPool.playWhistle(getContext());
                }

                //--------------------------
                // Efecto de sonido (TTS)
                //--------------------------

                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forces the bar to 0, whatever value the final tick left on it.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        // Saved so that the first press on continuar cancels this timer before starting another.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the animation only. The count remains paused until continuar is pressed.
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
        // Any time the screen goes into the background, including the trip to the detail activity,
        // the count is paused along with the gif.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into content_main of the host activity without adding to the
        // back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView. Each rebuild of the view creates and then shuts down
        // its own TTSManager.
        ttsManager.shutDown();
    }
}
