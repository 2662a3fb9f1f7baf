/*
 * Shows the countdown rest screen before the second exercise of the Dia28 routine, then replaces
 * itself with M2 in the activity's content_main container. onCreateView reads the exercise data
 * from static Dia28 fields, starts the GIF and a countdown of Dia28.timePause seconds, and wires
 * the pause, continue, previous, next and info controls. The timers and click handlers share only
 * the isPaused, isCanceled and timeRemaining fields: once either flag is set, a timer cancels
 * itself at its next tick, and continue restarts from the last remaining time. Speech and the
 * whistle play only when the voz and pito preferences are true, which is their default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name holds the name of the exercise before this one; it is spoken when the left
     * control goes back to M1.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause; every running timer checks it on each tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before they navigate away, so a timer still running neither
     * updates views nor navigates from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining-millisecond count seen by a live tick, kept so continue can resume from
     * it; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running; continue cancels it before replacing it, so the old one stops
     * before the new one starts.
     */
    private CountDownTimer countDownTimer;

    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //GET INFO EJERCICIO
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;

        //SET NOMBRE EJERCICIO
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //REPRODUCIR GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset named by ejercicioGif into memory; if the asset cannot be
            // opened the view stays empty and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the ejer2 icon red and sets its layout height to 100, which layout params take as
        // pixels.
        imageView.getLayoutParams().height = 100;


        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //IR A LA ACTIVITY DETALLE EJERCICIO
        LinearLayout goTo = view.findViewById(R.id.info);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, which resumes only when
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalleActIntent = new Intent(getContext(), DetailActCls.class);
                detalleActIntent.putExtra("titulo", titu);
                detalleActIntent.putExtra("desc", des);
                detalleActIntent.putExtra("gif", g);
                detalleActIntent.putExtra("video", v);
                startActivity(detalleActIntent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        //HABILITAR SONIDOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia28.timePause must be a string of whole seconds; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A fresh TTSManager is made for each created view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, for example 30 seconds gives 30000.
        long valorTest = duration * 1000;
        //PAUSAR
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag; the running timer sees it at its next tick and cancels
                // itself, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true; // Pause the progress bar

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the progress bar
                // isCanceled stops the running timer and makes its onFinish skip navigation, so
                // leaving here cannot trigger a second fragment replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before going back to M1.
                    final String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M1());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the progress bar
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a pause, so pressing continue while the countdown runs starts no
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the remaining milliseconds; this timer's onFinish goes straight to
                // M2 without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Dividing by duration*10 turns remaining milliseconds into a
                            // percentage of the pause: with duration 30, 30000 ms gives 100 and
                            // 15000 ms gives 50.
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
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First run of the countdown, started as soon as the view is built, with 100 as the tick
        // interval.
        countDownTimer = new CountDownTimer(valorTest, 100) {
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

            // Reached only if the countdown ran out with no pause or cancel; it plays the whistle
            // and speaks the current exercise name before moving on to M2.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, which the last tick may leave above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Also runs when returning from the detail screen, so the GIF restarts while the countdown
        // stays paused until continue.
        super.onStart();
        // Start or resume the GifImageView animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GifImageView animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GifImageView animation
        gifImageView.stopAnimation();
        // Whenever the fragment leaves the foreground the countdown pauses as well, through the
        // running timer's next tick.
        isPaused = true; // Pause the progress bar
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the FragmentManager; the new
     * fragment replaces this one in content_main and is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace the contents of the container with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Complete the changes added above
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; the next created view makes a new
        // one.
        ttsManager.shutDown();
    }
}
