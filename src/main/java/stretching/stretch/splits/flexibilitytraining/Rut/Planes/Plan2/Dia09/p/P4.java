/*
 * Runs a timed rest screen before Dia09 exercise 04. It plays that exercise's GIF, counts down
 * Dia09.timePause seconds on a label and a progress bar, and then replaces itself with M4. The
 * pause, info, back and forward buttons and onPause raise two shared flags, isPaused and
 * isCanceled. Every tick checks these flags before it touches the screen. Each unpaused tick
 * stores the time left in timeRemaining, and continuar starts a fresh timer from that value. Voice
 * cues and the final whistle follow the "voz" and "pito" preferences, and both are on unless
 * stored as false.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia09.timePause. It sets both the starting milliseconds
     * and the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause. Once this flag or isCanceled is true, a running
     * timer cancels itself on its next tick, and its onFinish navigates nowhere.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a timer still running cannot load a second
     * fragment after the button has already loaded one. continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and becomes the start value of
     * the timer that continuar builds.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continuar can cancel it before it starts another.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia09.ejercicio03) for the back cue. The
     * other four fields describe exercise 04.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif, ejercicio0Name,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        ejercicio0Name = Dia09.ejercicio03;
        ejercicioName = Dia09.ejercicio04;
        ejercicioDesc = Dia09.desc04;
        ejercicioGif = Dia09.gif04;
        ejercicioVideo = Dia09.video04;

        final TextView txt_titulo = view.findViewById(R.id.titulo);
        txt_titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The whole asset is read into a byte array because the view plays from bytes. If
            // opening or reading fails, the catch leaves the view without an image and setup
            // carries on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Marks the ejer4 slot with a red tint over the icon and a fixed height of 100 pixels.
        ImageView ej = view.findViewById(R.id.ejer4);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // These final copies give the info listener the values read at creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Opening the detail screen pauses the rest, and it stays paused after returning
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //TXT iniciar
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Shared prefeteces
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer, and
        // that would end view creation here.
        duration =  Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //invertir progressBar
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long. For example, a timePause of "20" gives 20000 ms.
        long millisInFuture = duration * 1000;

        //click Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. It sees isPaused on its next tick and cancels
                // itself, so timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //botones de navegacion
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer stops and its onFinish returns
                // without loading a fragment on top of M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name before M3 replaces this screen.
                    ttsManager.initQueue(ejercicio0Name);
                }

                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });
        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the upcoming exercise's name and skips the rest of the countdown.
                    ttsManager.initQueue(ejercicioName);
                }

                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so extra taps during a live countdown cannot start a
                // parallel timer.
                if (!isPaused) return;
                // The old timer is cancelled explicitly because it only stops on its own at its
                // next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar temporizador con el tiempo restante acumulado
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the rest still left on a 0–100 scale. With
                            // duration 20 the divisor is 200, so 10000 ms left gives 50 and 20000
                            // ms would give 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante acumulado
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer ends with no whistle or voice and simply loads M4.
                        if (isPaused || isCanceled) return;
                        M4 fragment = new M4();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The first countdown starts immediately from duration * 1000 ms and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 12900 ms reads as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante acumulado
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that arrives after the last tick still blocks the whistle, the
                // voice and navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);

                M4 fragment = new M4();
                loadFragment(fragment);
            }
        };
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even though the countdown
        // stays paused.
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
        // A pause that leaves the foreground also holds the countdown, so it cannot run out while
        // the user is away.
        isPaused = true;
    }

    /**
     * Replaces the host activity's content_main container with the given fragment. No back stack
     * entry is added, so this fragment is removed rather than kept.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView once the view goes away.
        ttsManager.shutDown();
    }
}
