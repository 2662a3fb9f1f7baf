/*
 * Shows a timed rest screen before one exercise from the Dia21 data, with its title, gif and a
 * countdown of Dia21.timePause seconds, then swaps itself for the M14 fragment. onCreateView
 * builds the screen and starts the first timer. The buttons and lifecycle callbacks talk to the
 * timers only through the isPaused and isCanceled flags, which each tick checks before it updates
 * the text, the bar and timeRemaining. A resume press counts down again from the stored
 * timeRemaining. The arrows jump straight to M13 or M14, and the "voz" and "pito" preferences
 * decide whether speech and the whistle play.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M14;

public class P14 extends Fragment {
    /**
     * Rest length in whole seconds. It is also the base of the bar value: dividing the remaining
     * milliseconds by duration*10 gives 100 at the start and falls to 0.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info row, both arrows and onPause, and cleared only by
     * continuar. A running timer does not stop when this is set; it cancels itself on its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen. It also makes onFinish return
     * without loading anything.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the starting point of a resumed
     * timer. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer started last; continuar cancels it before starting a replacement.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one, spoken when the left arrow is pressed.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 13 is the neighbour that the left arrow goes back to. The four values numbered 14
        // describe the exercise this screen leads into.
        ejercicio0Name = Dia21.ejercicio13;
        ejercicioName = Dia21.ejercicio14;
        ejercicioDesc = Dia21.desc14;
        ejercicioGif = Dia21.gif14;
        ejercicioVideo = Dia21.video14;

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
            // The whole asset at the path in ejercicioGif is read into memory and handed to the
            // view as bytes. If it cannot be opened or read, the IOException is dropped, no
            // animation shows, and setup goes on.
            byte[] animation = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(animation);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        //--------------------------
        // Cambiar imagen
        //--------------------------

        final ImageView estiramiento = (ImageView) view.findViewById(R.id.ejer14);
        estiramiento.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with colorRojo.
        estiramiento.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = estiramiento.getLayoutParams();
        // The LayoutParams object is changed in place to a height of 100 pixels before the view is
        // first laid out.
        params.height = 100;

        //--------------------------
        // Ir a detalle
        //--------------------------

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // The four strings were copied into final locals above so this anonymous listener can
        // capture them.
        LinearLayout goInfo=(LinearLayout) view.findViewById(R.id.info);
        goInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown. When the user comes back,
                // onStart restarts only the gif, so continuar must be pressed to resume the count.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer. With
        // "30", the first timer runs for 30,000 ms.
        duration = Integer.parseInt(Dia21.timePause);

        //--------------------------
        // Progress Bar
        //--------------------------

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains toward the opposite end from its unrotated
        // direction.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //--------------------------
        // TTS
        //--------------------------

        ttsManager = new TTSManager();
        // The engine started here is shut down in onDestroyView.
        ttsManager.init(getContext());
        // The product is computed as an int and then widened to long.
        long total_duration = duration * 1000;

        //--------------------------
        // Controles
        //--------------------------

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer sees it on its next tick and cancels
                // itself, and timeRemaining keeps the value from the tick before.
                isPaused = true;

                //--------------------------
                // Efecto de sonido (TTS)
                //--------------------------

                boolean voz = sharedPref.getBoolean("voz",true);
                // Speech is on unless "voz" was saved as false.
                if(voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced. The old timer's next tick
                // then cancels it, and its onFinish returns early.
                isPaused = true;
                isCanceled = true;

                //--------------------------
                // Efecto de sonido (TTS)
                //--------------------------

                boolean voz = sharedPref.getBoolean("voz",true);
                if(voz) {
                    // Announces the earlier exercise by name while going back to M13.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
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
                    // Skipping ahead announces the upcoming exercise, the same spoken cue the
                    // countdown gives at its end but without the whistle.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Each press after a pause starts a fresh timer from timeRemaining. It ends without the
        // whistle or voice cue the first timer plays.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the count is running, so repeated presses cannot stack
                // timers.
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
                // isCanceled is cleared together with isPaused, so the new timer's ticks are not
                // cancelled at once.
                isCanceled = false;


                // If pause came before any tick had run, timeRemaining is still 0 and this timer
                // starts with nothing left.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: the remaining share of the full rest,
                            // from 100 down to 0.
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
                        loadFragment(new M14());
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(total_duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick either writes the whole seconds left, the bar value and timeRemaining,
                // or cancels this timer once either flag is set.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example with duration 30: at 12,400 ms left, 12400 / 300 gives 41 on the
                    // bar, and the text shows 12400 / 1000 = "12".
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that runs out after a pause or an arrow press must not leave the screen.
                if (isPaused || isCanceled) return;

                //--------------------------
                // Efecto de sonido (App)
                //--------------------------

                boolean pito = sharedPref.getBoolean("pito",true);
                // "pito" also defaults to true. The whistle starts before the exercise name is
                // queued for speech.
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

                // Set to 0 so the bar reads empty even if the last tick left it higher.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        // Kept so that the first continuar press can cancel this timer.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the gif only. isPaused is left as it is, so the count stays stopped.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown as well as
        // the gif.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main of the host activity. Nothing is added to
        // the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, which makes a new TTSManager each time the view is
        // built.
        ttsManager.shutDown();
    }
}
