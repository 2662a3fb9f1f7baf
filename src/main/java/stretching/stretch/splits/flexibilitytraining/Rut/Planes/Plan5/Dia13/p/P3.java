/*
 * Shows the rest period before exercise three of Dia13 with its name, asset gif and a countdown of
 * Dia13.timePause seconds, then replaces itself with M3 in content_main. The back arrow leads to
 * M2 and the forward arrow to M3. Every timer and button reads and writes the shared isPaused and
 * isCanceled flags. A tick that finds either flag set cancels its own timer, and onFinish acts
 * only when both are clear. Continuing builds a fresh timer from timeRemaining, which only running
 * ticks update. Speech uses one TTSManager per view, created in onCreateView and released in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M3;

@SuppressWarnings({"CanBeFinal", "ResultOfMethodCallIgnored"})
public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    // Seconds of rest from Dia13.timePause, used for the timer length and to scale the progress
    // value.
    private int duration;
    private TTSManager ttsManager = null;
    // Data of exercise three; ejercicio0Name holds exercise two's name, spoken on the back arrow.
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    // This will be used to determine if the countdown has been paused
    private boolean isPaused = false;
    // This will be used to determine if the countdown has been canceled
    private boolean isCanceled = false;
    // This will be used to store the time remaining on the countdown
    private long timeRemaining = 0;
    // Holds the active timer so that continuar can cancel it before starting its replacement.
    private CountDownTimer countDownTimer;


    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //  Ejercicio anterior
        ejercicio0Name = Dia13.ejercicio02;
        ejercicioName = Dia13.ejercicio03;

        ejercicioDesc = Dia13.desc03;           // Ejercicio actual
        ejercicioGif = Dia13.gif03;
        ejercicioVideo = Dia13.video03;

        TextView clase = view.findViewById(R.id.titulo);
        clase.setText(ejercicioName);

        try {
            gifImageView = view.findViewById(R.id.gifImageView);

            // The gif is read whole from assets into a byte array, the form GifImageView accepts.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Highlights the third step icon in red as the current position; the height is set in
        // pixels before the first layout.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Values fixed for the info listener, which passes them as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown through the shared flag; it does
                // not resume on return.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });


        TextView eje = view.findViewById(R.id.textPausa);
        eje.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause holds a plain integer such as "20".
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so progress shrinks from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crea el temporizador
        long futureFinish;
        // Seconds to milliseconds, for example 20 becomes 20000.
        futureFinish = duration * 1000;

        // pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops itself on its next tick, within about 100 ms, and keeps its last
                // timeRemaining.
                isPaused = true;

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the "voz" preference is true, its default.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Ejercicio anterior
        ImageView step = view.findViewById(R.id.left);
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up so the old timer cancels itself and its onFinish cannot load M3
                // over the new screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back goes to M2 while the previous exercise's name is spoken.
                loadFragment(new M2());
            }
        });

        // Ejercicio siguiente
        ImageView menu = view.findViewById(R.id.right);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping moves on to M3, the same screen reached when the rest runs out.
                loadFragment(new M3());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a running countdown does nothing, which keeps a single timer alive.
                if (!isPaused) return;
                // Cancelled explicitly because the old timer may not have seen the pause flag yet.
                if (countDownTimer != null) countDownTimer.cancel();
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Continue the countdown
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last tick's value; if none ran before the pause, timeRemaining
                // is 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining milliseconds to 0 through 100 of the full rest:
                            // with duration 10, 4000 ms gives 4000 / 100 = 40.
                            int animationProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(animationProgress);

                            // Kept current on each running tick, so a pause freezes it at the last
                            // shown time.
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Pause the countdown
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The resumed timer only navigates; there is no whistle or spoken name
                        // here.
                        loadFragment(new M3());

                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(futureFinish, 100) {
            @SuppressWarnings("SpellCheckingInspection")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation, so 19999 ms shows as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int animationProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(animationProgress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Pause the countdown
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Stops a paused or cancelled timer from sounding or navigating.
                if (isPaused || isCanceled) return;
                // The whistle and the announcement of the coming exercise each check their own
                // preference, both true by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //noinspection SpellCheckingInspection
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Reset the progress bar
                progressBar.setProgress(0);
                loadFragment(new M3());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown waits for continuar.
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
        // Any pause of the fragment, such as opening DetailActCls, holds the countdown until
        // continuar.
        isPaused = true;
    }

    // Replaces whatever occupies content_main with the given fragment; this needs an attached
    // activity, and the commit is applied asynchronously.
    public void loadFragment(Fragment fragment) {
        // Replaces the current fragment view
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created for this view in onCreateView.
        ttsManager.shutDown();
    }
}
