/*
 * Shows a rest countdown before exercise 14 of day 22, then hands over to the M14 screen. The
 * screen has buttons to pause, resume, open details, go back to M13 or skip straight to M14.
 * onCreateView reads the exercise fields of Dia22, builds the view and starts one countdown whose
 * ticks draw the seconds and the progress and save timeRemaining. The pause, info, navigation and
 * onPause paths only set isPaused or isCanceled, and a running timer notices these flags on its
 * next tick and cancels itself. Continue is the one path that restarts counting, from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M14;

/**
 * Fragment placed in the activity's content_main container; its fields are shared between
 * onCreateView and the listeners and timers created there.
 */
public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia22.timePause; it is also the divisor that
     * turns remaining milliseconds into a progress value.
     */
    private int duration;
    /**
     * Created in onCreateView and shut down in onDestroyView; every spoken cue on this screen goes
     * through it.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, skip and onPause, and cleared only by Continue. A timer that sees
     * it on a tick cancels itself, and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons, which leave this screen; it also stops any timer tick
     * or finish from acting.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue starts its new timer from
     * this value, and it stays 0 until a tick has stored one.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so that Continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise before this pause, spoken when going back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Configurar Datos de ejercicios:
        ejercicio0Name = Dia22.ejercicio13;
        // The upcoming exercise's name, description, GIF asset path and video, shown here and
        // passed on to the detail screen.
        ejercicioName = Dia22.ejercicio14;
        ejercicioDesc = Dia22.desc14;
        ejercicioGif = Dia22.gif14;
        ejercicioVideo = Dia22.video14;

        final TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened, the
            // IOException is swallowed and the view stays without animation.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }


        ImageView bodyImage = (ImageView) rootView.findViewById(R.id.ejer14); // load image
        bodyImage.setImageResource(R.drawable.ic_ejercicios);
        bodyImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN); //set Color
        ViewGroup.LayoutParams layoutParams = bodyImage.getLayoutParams();   //set Size
        // LayoutParams height is in pixels, so the icon is fixed at 100 px whatever the screen
        // density.
        layoutParams.height = 100;


        // Final copies so that the info listener's anonymous class can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info); //botton go to Detail
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaves the countdown to cancel itself on its next tick while the detail activity
                // is open; only Continue resumes it.
                isPaused = true;
                Intent detailact = new Intent(getContext(), DetailActCls.class);
                detailact.putExtra("titulo", titu);
                detailact.putExtra("desc", des);
                detailact.putExtra("gif", gif);
                detailact.putExtra("video", video);

                startActivity(detailact);
            }
        });


        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa); //Text Titulo de Pausa
        textPausa.setText(R.string.preparate); //Poner el texto

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Inicio de Ejercicio
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains in the opposite direction as time runs out.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; for example, a timePause of "30" gives 30000.
        long millisecondsPerDuration = duration * 1000;


        //Botton de Pausa
        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer stops itself on its next tick, which is at most
                // one tick interval later.
                isPaused = true;

                //Si tiene activa la voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        // Ir a ejercicio Anterior
        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop either timer, so neither can fire a second fragment replacement
                // after this one.
                isCanceled = true;
                //Si tiene activa la voz, decir el nombre
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to the previous exercise's screen, M13.
                loadFragment(new M13());
            }
        });


        //Ir a proximo ejercicio
        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Si tiene activa la voz, decir el nombre
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, because skipping jumps straight to it.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }

        });


        //BOTON DE CONTINUAR
        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing Continue while the countdown is running has no effect.
                if (!isPaused) return;
                // Stops the old timer at once instead of waiting for its next tick, because
                // clearing the flags below would otherwise let it keep running alongside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();
                //Si tiene activa la voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Contador que normalmente esta en Running....
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the main countdown; this resumed timer's onFinish skips
                    // the whistle and the spoken name and only loads M14.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full pause still left: with duration 30
                            // and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // reset the timeRemaining variable with the current value
                        }

                    }

                    public void onFinish() {
                        // A pause or a navigation after the last tick still blocks the
                        // replacement.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }

                }.start();
            }
        });



        //CRONOMETRO NORMAL
        countDownTimer = new CountDownTimer(millisecondsPerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated, so 12900 ms left shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Remembered so that Continue can resume from this point.
                    timeRemaining = millisUntilFinished; //save the timeRemaining variable
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;


                //Si tiene el pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the voice are both on unless the "pito" and "voz"
                    // preferences have been stored as false.
                    SoundPool.playWhistle(getContext());
                }
                //Si tiene activa la voz
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly, because the last tick can leave it above 0.
                progressBar.setProgress(0);
                // A finished pause moves on to the exercise screen M14.
                loadFragment(new M14());
            }

        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment becomes visible again; the countdown stays
        // paused until Continue.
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
        // Leaving the screen pauses the countdown through the flag, and the timer cancels itself
        // on its next tick.
        isPaused = true;

    }

    //Cargar Ejercicio
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replaces whatever fragment is in content_main, so this screen is removed once the
        // transaction commits.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
