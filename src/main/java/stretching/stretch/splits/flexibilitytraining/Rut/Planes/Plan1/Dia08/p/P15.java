/*
 * Shows a timed rest screen before the exercise whose name, description, gif and video it copies
 * from Dia08's fifteenth fields, counting down Dia08.timePause seconds before replacing itself
 * with a new M15 in R.id.content_main. onCreateView loads the gif, starts a CountDownTimer and
 * attaches click handlers that share isPaused, isCanceled and timeRemaining with the timer
 * callbacks. Handlers never cancel the running timer directly. They set flags that the next tick
 * obeys, and continuar starts a new timer from timeRemaining. Back (to M14) and next (to M15) set
 * both flags, so the abandoned timer cannot navigate afterwards.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name, spoken on back; the other four are passed to
     * DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;

    /**
     * isPaused stops ticking and blocks onFinish. isCanceled does the same after navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, the starting point for continuar.
     */
    private long timeRemaining = 0;
    /**
     * Last started timer, cancelled by continuar before a new one replaces it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise fourteen, spoken when going back.
        ejercicio0Name = Dia08.ejercicio14;

        ejercicioName = Dia08.ejercicio15;
        ejercicioDesc = Dia08.desc15;
        ejercicioGif = Dia08.gif15;
        ejercicioVideo = Dia08.video15;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        //Cargamos el gifImageView para visualizar la gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        // An IOException leaves the gif view empty, and the screen carries on without animation.
        try {
            //Obtenemos de los asset los gifs, los convertirmos en byte[] y cargarlos
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            //Autoplay
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView icoImagen15 = rootView.findViewById(R.id.ejer15);
        icoImagen15.setImageResource(R.drawable.ic_ejercicios);
        // The red SRC_IN tint keeps only the icon's shape. The following height of 100 is in
        // pixels.
        icoImagen15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        //Establecer tamaño del icono
        icoImagen15.getLayoutParams().height = 100;

        // Final copies captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen pauses the countdown through isPaused, stopping it at the next
                // tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        //Cambiamos el texto
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        //variables
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds as text. A non-numeric value throws from parseInt inside onCreateView.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Integer 360 / 2 is 180, flipping the bar.
        progressBar.setRotation(360 / 2);
        textView = rootView.findViewById(R.id.timer);
        //Control de audio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total milliseconds: a timePause of 20 gives 20000.
        final long mill = duration * 1000;

        //Pause
        rootView.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels itself when its next tick sees it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Atras
        rootView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled keeps the old timer's onFinish from loading M15 after M14 has been
                // shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });
        //Siguiente
        rootView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the running timer, so it cannot load M15 again when it ends.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });
        //Continuar
        rootView.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only after a pause, so at most one timer keeps running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //CountDownTimer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100. With duration 20, 15000 ms left
                            // gives 15000/200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer ends without whistle or speech, going straight to
                        // M15.
                        if (isPaused || isCanceled) return;
                        //NextFragment
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        countDownTimer = new CountDownTimer(mill, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Either flag makes the timer cancel itself here, the only place it is stopped
                // apart from continuar.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows truncated seconds: 15999 ms displays 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Cancelled or paused timers can still call onFinish, so nothing may play or
                // navigate.
                if (isPaused || isCanceled) return;
                //Sonido final tiempo
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name as the rest ends.
                    ttsManager.initQueue(ejercicioName);
                }
                //Terminamos de contar el tiempo
                progressBar.setProgress(0);
                //NextFragment
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on each start, while the countdown stays paused until continuar.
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
        // Flags a pause when leaving the screen, so no background navigation happens.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() supplies the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
