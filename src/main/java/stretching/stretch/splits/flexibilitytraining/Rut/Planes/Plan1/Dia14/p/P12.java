/*
 * Shows a timed rest screen before exercise twelve of a day-fourteen routine. It takes the
 * exercise's name, description, GIF asset and video from static fields on Dia14. onCreateView
 * loads the GIF, wires the buttons and starts a countdown of Dia14.timePause seconds, and each
 * tick updates the number, the progress bar and timeRemaining. Pause, the info panel and onPause
 * only set isPaused, and the running timer then cancels itself on its next tick; Continuar builds
 * a new timer from timeRemaining. Back, skip or the end of the countdown replace this fragment
 * through loadFragment, and isCanceled stops older timers from navigating again.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M12;

/**
 * The fields below are shared by the listeners built in onCreateView, the timer callbacks and the
 * lifecycle methods, all of which run on the UI thread.
 */
public class P12 extends Fragment {


    /**
     * ejercicio0Name holds the exercise-eleven name, spoken when going back; the other four
     * describe exercise twelve and are passed on to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused halts ticking until Continuar clears it. isCanceled is set by back and skip, is
     * cleared by Continuar, and blocks every timer's onFinish from loading a fragment.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused. It stays 0 until the first
     * tick, and it sets the length of a resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Only the most recently created timer is kept here; Continuar cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from Dia14 once per view creation, so the screen shows what Dia14 held
        // at that moment.
        ejercicio0Name = Dia14.ejercicio11;
        ejercicioName = Dia14.ejercicio12;
        ejercicioDesc = Dia14.desc12;
        ejercicioGif = Dia14.gif12;
        ejercicioVideo = Dia14.video12;

        //   ====================== NAME  =====================================

        TextView name = (TextView) root.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        //  ====================== GIF  ===========================================

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        try {
            // The whole asset is read into a byte array before GifImageView decodes it. On
            // IOException the view stays empty and setup carries on.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //   ====================== INDICADORES DE EJERCICIOS =====================================
        ImageView ejer12 = (ImageView) root.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);

        // Tints this screen's indicator red and sets its height to 100 pixels, since layout params
        // are in pixels.
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        //   ====================== INFO RUT DETAIL EXERCISE ===========================================
        LinearLayout crono = (LinearLayout) root.findViewById(R.id.info);
        // These final copies are what the anonymous listener reads.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        crono.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown so the rest doesn't run out while
                // DetailActCls is showing; after returning, Continuar must be pressed.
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

        //   ====================== TITULO PAUSA  ===========================================
        TextView pausa = (TextView) root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        //   ====================== CRONOMETRO AUN NO INICIADO  ===========================================

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds. parseInt throws NumberFormatException if Dia14.timePause isn't
        // an integer, and a value of 0 would make the progress formula divide by zero.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        // Each created view gets its own TTSManager, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds: 10 seconds gives 10000.
        long tiempo = duration * 1000;

        ImageView pasuar = (ImageView) root.findViewById(R.id.pausa);

        pasuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so speech is on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //   ====================== DEVOLERSE  ===========================================

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes any running timer cancel on its next tick and return
                // early from onFinish, so it can't load a fragment after this one is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back loads M11 and speaks the exercise-eleven name.
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });


        //   ====================== SALTAR ===========================================

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skip loads M12, the same target the countdown reaches when it ends, and speaks
                // this screen's exercise name.
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        //   ====================== CONTINUAR ===========================================

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so presses while the timer runs don't add timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Each press after a pause starts a new timer. Older timers stop only when they see
                // a flag set on their own tick.
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining with 100 ms ticks. When this timer finishes, it plays
                // no whistle and speaks nothing; it only loads M12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time against the full pause. With duration 10, 7500
                            // ms left gives 7500 / 100 = 75, and the text shows 7500 / 1000 = 7.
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
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        //   ======================  CUENTA ATRAS ===========================================

        countDownTimer = new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or cancel does nothing; moving on then depends
                // on Continuar or the arrows.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true. The whistle and the spoken name come right before
                // M12 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the fragment is swapped out.
                progressBar.setProgress(0);

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until Continuar is
        // pressed.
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
        // Leaving the foreground stops the countdown at its next tick; coming back does not resume
        // it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main with the given fragment. It needs
     * this fragment to be attached because it calls getActivity, and the commit is applied
     * asynchronously.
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
        // Pairs with the init in onCreateView and releases that view's speech engine.
        ttsManager.shutDown();
    }
}
