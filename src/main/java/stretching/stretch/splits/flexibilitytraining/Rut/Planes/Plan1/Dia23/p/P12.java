/*
 * Runs the rest countdown shown before exercise 12 of Dia23. onCreateView copies that exercise's
 * name, description, gif and video from static fields of Dia23, plays the gif from the app assets,
 * tints the ejer12 marker red and starts a countdown of Dia23.timePause seconds. The pause,
 * continue, arrow and info controls share the isPaused, isCanceled and timeRemaining fields with
 * the running timer, which reads them on every tick. When the countdown ends unpaused, or the
 * right arrow is tapped, M12 replaces this fragment; the left arrow loads M11 instead.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M12;

public class P12 extends Fragment {
    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. It scales both the timer length and the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;


    /**
     * Set by pause, info, the arrows and onPause. A running timer does not stop at once: its next
     * tick sees the flag and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after navigation cannot load a
     * second fragment from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick; continuar restarts from it. It stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the left arrow goes back to it.
        ejercicio0Name = Dia23.ejercicio11;
        ejercicioName = Dia23.ejercicio12;
        ejercicioDesc = Dia23.desc12;
        ejercicioGif = Dia23.gif12;
        ejercicioVideo = Dia23.video12;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // A missing or unreadable asset lands in the empty catch, leaving the view without
            // animation while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Mostrar ejercicios pendientes
        ImageView ejer12 = (ImageView) view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this is 100 px, not dp.
        ejer12.getLayoutParams().height = 100;
        //Mostrar ejercicios pendientes - Fin

        final String titulo = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown too. onPause will also set this flag as the detail activity
                // covers the screen, and the timer stays stopped until continuar is tapped.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc",desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia23.timePause must be the rest length in seconds as decimal text; parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotate the ProgressBar by 180 degrees
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created per view and released in onDestroyView, so each new view gets its own speech
        // engine.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. The product is taken in int before it widens to long.
        long duration2 = duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop cuando se pone pausar
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick, within about 100 ms, sees the
                // flag and cancels itself.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any live timer cancel on its next tick and skip
                // onFinish, so only M11 is loaded.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts after a pause, so repeated taps while running cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from the saved remaining time. Its onFinish only loads
                // M12, without the whistle or spoken name of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the full rest, because duration *
                            // 1000 / 100 equals duration * 10. With duration 20 and 15000 ms left:
                            // 15000 / 200 = 75.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        //stop cuando termina
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // First timer, started at once with the full rest length and ticking every 100 ms.
        countDownTimer = new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the resumed timer: for a 30 s rest, 6000 ms left gives
                    // 6000 / 300 = 20.
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or arrow tap made before the end keeps this from whistling or
                // navigating.
                if (isPaused || isCanceled) return;
                // The "pito" whistle and "voz" speech settings are both on unless the user turned
                // them off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A countdown stopped by onPause stays stopped until continuar.
        gifImageView.startAnimation(); //get it to play
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); //get it to pause
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); //get it to pause
        // Leaving the screen, including opening the detail activity, stops the countdown through
        // the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; the new
        // fragment takes this one's place in content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView so the speech engine does not outlive the view.
        ttsManager.shutDown();
    }
}
