/*
 * Shows a countdown rest screen before exercise 13 of Dia12. It reads the exercise names,
 * description, gif asset, video and pause length from static fields of Dia12. onCreateView plays
 * the gif and starts a CountDownTimer that ticks every 100 ms, updating a seconds label and a
 * progress bar, then whistles, speaks the exercise name and swaps in M12. Every timer callback
 * reads the shared isPaused and isCanceled flags. Pause, the info panel and onPause set isPaused;
 * the arrows set both; continuar clears them and starts a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w.M12;

/**
 * fragmento pausa que se muestra antes de un ejercicio.
 */

public class P12 extends Fragment{

    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Pause length in whole seconds, parsed from Dia12.timePause; it sets both the first timer's
     * length and the scale used to turn remaining milliseconds into a progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    /**
     * Name of the previous exercise, spoken when the left arrow returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Either flag makes a running timer cancel itself on its next tick and keeps its onFinish from
     * navigating; only continuar resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, written on each unpaused tick; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia12.ejercicio11;
        ejercicioName = Dia12.ejercicio12;
        ejercicioDesc = Dia12.desc12;
        ejercicioGif = Dia12.gif12;
        ejercicioVideo = Dia12.video12;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream gifInputStream = null;
        try {
            // Reads the whole gif asset into memory; if it cannot be opened or read, the
            // IOException is ignored and the screen is still built without gif bytes.
            gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // resalta el indicador del ejercicio actual
        ImageView ej12 = view.findViewById(R.id.ejer12);
        ej12.setImageResource(R.drawable.ic_ejercicios);
        ej12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so the highlighted marker for this exercise is set
        // to 100 px tall.
        ej12.getLayoutParams().height = 100;

        // Copies of the exercise data for the info listener, so the extras sent to DetailActCls
        // describe the exercise named on this screen.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown; coming back does not resume it
                // until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView waitPause = view.findViewById(R.id.textPausa);
        waitPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; "10" gives a 10
        // second pause.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTSManager per created view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 10 this is 10000 ms; the product is computed as int and then widened to
        // long.
        long duracion = duration * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // Speech is on unless the "voz" preference has been stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    // Declaro mi cadena que voy a hablar

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer on its next tick and keeps its
                // onFinish from loading a second fragment after M11 replaces this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    // Declaro mi cadena que voy a hablar

                    ttsManager.initQueue(ejercicio0Name);
                }
                M11 m11 = new M11();
                loadFragment(m11);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the current exercise is spoken and M12 loads at
                // once, with the old timer stopped by the flags.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {

                    // Declaro mi cadena que voy a hablar

                    ttsManager.initQueue(ejercicioName);
                }
                M12 m12 = new M12();
                loadFragment(m12);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause; pressing it while the countdown runs does nothing. The
                // old timer is cancelled first so two timers never write to the same views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {

                    // Declaro mi cadena que voy a hablar

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remaining time: paused at 6300 ms, the new timer counts
                // from 6300 and the label shows 6, then 5, and so on. Its onFinish loads M12
                // without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(P12.this.timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration*10 gives the percent left: with
                            // duration 10, 7500 ms left gives 7500/100 = 75, while the label shows
                            // 7500/1000 = 7 because integer division truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P12.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        M12 m12 = new M12();
                        loadFragment(m12);
                    }

                }.start();

            }

        });



        // The first countdown starts while the view is being built, before it is returned to the
        // fragment manager.
        countDownTimer = new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                    // A paused or canceled screen never whistles, speaks or navigates from here.
                    if (isPaused || isCanceled) return;

                    // The whistle plays unless the "pito" preference is stored as false.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {

                        // Declaro mi cadena que voy a hablar

                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0); // To Show 0 when finishes

                M12 m12 = new M12();
                loadFragment(m12);

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused keeps its value, so a paused countdown still needs
        // continuar.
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
        // Going to the background sets isPaused. The timer stops at its next tick and cannot start
        // a fragment transaction while this fragment is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main with the given fragment; getActivity() is used
        // directly, so this needs the fragment still attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView for this view.
        ttsManager.shutDown();
    }


}
