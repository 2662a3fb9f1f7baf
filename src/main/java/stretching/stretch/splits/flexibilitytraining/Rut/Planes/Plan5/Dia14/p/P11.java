/*
 * Shows the rest countdown before the exercise held in Dia14.ejercicio11. Its name, GIF and
 * details come from static fields of Dia14, and the countdown runs for Dia14.timePause seconds,
 * updating a seconds label and a percentage bar. The buttons, lifecycle callbacks and timers share
 * the isPaused and isCanceled flags. A running timer cancels itself on its next tick once either
 * flag is set, and timeRemaining stores the last shown millis so continue can restart from that
 * point. Ending the countdown or tapping an arrow swaps M10 or M11 into content_main through
 * loadFragment, with optional speech through TTSManager.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

import android.content.Context;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M11;

/**
 * Each instance creates its own TTSManager in onCreateView and shuts it down in onDestroyView, so
 * speech is only used between those calls.
 */
public class P11 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;


    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue, so a countdown
     * frozen by leaving the screen does not restart by itself.
     */
    private boolean isPaused = false;
    /**
     * The arrow buttons set this before switching fragments so no later tick or onFinish of this
     * fragment's timer acts after the switch.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the last unpaused tick, used by continue as the new start; it stays 0 if the
     * countdown is paused before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer, first or resumed, so continue can cancel it before creating
     * another.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this one, spoken on the back arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //OBTENER LOS DATOS
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // This screen takes exercise 11's name, description, GIF asset path and video, plus
        // exercise 10's name for the back button.
        ejercicio0Name = Dia14.ejercicio10;
        ejercicioName = Dia14.ejercicio11;
        ejercicioDesc = Dia14.desc11;
        ejercicioGif = Dia14.gif11;
        ejercicioVideo = Dia14.video11;

        //LLENAR LA INFORMACIÓN DEL EJERCICIO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //EJERCICIO GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        byte[] bytes = new byte[0];
        Context context = getContext();
        try {
            // The GIF path is opened inside the app's assets, and the whole file is read into a
            // byte array for GifImageView.
            inputStream = context.getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // La imagen gif no se encontró.
        }

        //EJERCICIO ICONO
        ImageView icon = view.findViewById(R.id.ejer11);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(context, R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels on the current layout params, not in dp.
        icon.getLayoutParams().height = 100;

        //EJERCICIO PRÓXIMO
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown so it cannot expire while the
                // user reads, and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView descripcion = view.findViewById(R.id.textPausa);
        descripcion.setText(R.string.preparate);


        //PREFERENCIAS COMPARTIDAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtiene la duración de la cuenta atrás de Dia14
        duration = Integer.parseInt(Dia14.timePause);
        // duration is Dia14.timePause parsed as whole seconds, so a value that is not a decimal
        // integer makes parseInt throw NumberFormatException.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TEXTO A VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crea una cuenta atrás de duración segundos
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" counts as on when never stored, and the pause only raises the flag, so the
                // timer cancels itself on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised first so the running timer cancels on its next tick and
                // its onFinish returns without navigating.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The back arrow speaks the previous exercise's name and opens M10.
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                // The forward arrow speaks this exercise's name and opens M11 at once, the same
                // target as a finished countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once unless the countdown was paused, so tapping while the timer runs
                // never starts a second one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer starts from the saved time. The paused one is cancelled
                // above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused || isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows percent of the full pause: with duration 20, 5,000 ms
                            // left gives 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, finishing only switches to M11, because the whistle, the
                        // voice and the progress reset live in the first timer's onFinish.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }

                }.start();
            }
        });

        // Crea un nuevo objeto CountDownTimer
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            // Counts down from millisInFuture with 100 as its tick step, refreshing the label and
            // bar several times a second.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!(isPaused || isCanceled)) {
                    // Seconds are shown by integer division, so 9,999 ms left shows 9.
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
                // A finish that comes after a pause or an arrow press is dropped, so there is no
                // sound and no second navigation.
                if (isPaused || isCanceled) return;
                // Cuenta atrás completa: silbato, voz y siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" whistle preference also counts as on when never stored.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        // Inicia la cuenta atrás
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again whenever the fragment becomes visible, even while the countdown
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
        // Leaving the screen pauses the countdown, and nothing here resumes it on return.
        isPaused = true;
    }


    /**
     * Replaces the content of content_main with the given fragment, and getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager set up in onCreateView.
        ttsManager.shutDown();
    }

}
