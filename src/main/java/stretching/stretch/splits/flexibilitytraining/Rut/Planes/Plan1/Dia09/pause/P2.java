/*
 * Shows a timed rest screen before the day's second exercise, with its title, its looping GIF and
 * a countdown whose length in seconds comes from Dia09.timePause. onCreateView reads the exercise
 * strings from static fields of Dia09, builds the view, wires the buttons and starts a countdown
 * that whistles, speaks the exercise name and swaps in M2 when it runs out. The flags isPaused and
 * isCanceled are shared by the click handlers, the lifecycle callbacks and each timer tick: a set
 * flag makes the next tick cancel its timer and makes onFinish return early. timeRemaining keeps
 * the last live tick so the continue button can restart from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.fragments.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M2;

public class P2 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;
    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back
        // to M1; the other four fields describe the exercise this rest leads into.
        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is read whole from the app assets by file name; if it cannot be opened, the
        // IOException is swallowed, the image stays empty and the countdown runs as usual.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            //Error Loding Gif
        }

        //Pintamos el Icono de Color
        ImageView ej2 = view.findViewById(R.id.ejer2);
        // Marks the second step of the day's exercise strip by giving it the exercise icon,
        // tinting it red with SRC_IN so only its opaque pixels take the colour, and setting its
        // height to 100 pixels.
        ej2.setImageResource(R.drawable.ic_ejercicios);
        ej2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej2.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continue is pressed.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Claves
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos el valor del Timer
        duration = Integer.parseInt(Dia09.timePause);

        //Progresbar
        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn makes the bar draw from its opposite end.
        progressBar.setRotation(180);
        // Text View
        textView = view.findViewById(R.id.timer);

        //Textp a Voz
        ttsManager = new TTSManager();
        // A new TTS engine is made each time the view is built and released in onDestroyView.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a 30 second rest becomes 30000 ms.
        long durationMillis = duration * 1000;


        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // at most about 100 ms later, and timeRemaining keeps the value of the last live
                // tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierdaImageView = view.findViewById(R.id.left);
        izquierdaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the pending timer stops on its next tick
                // and its onFinish cannot load M2 over M1.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView derechaImageView = view.findViewById(R.id.right);
        derechaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the timer is stopped the same way as for the left
                // arrow, the coming exercise's name is spoken and M2 is shown at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView pauseImageView = view.findViewById(R.id.continuar);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the rest is paused, so pressing it while the
                // countdown runs cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer runs only for timeRemaining, the last value a live tick
                // recorded, not the full rest.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the rest still left: dividing by
                            // duration*10 equals dividing by duration*1000/100, so with a 30
                            // second rest and 15000 ms left, 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume goes straight to M2, without the whistle or the
                        // spoken name that the first timer plays.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First timer, ticking every 100 ms over the full rest.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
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
                if (isPaused || isCanceled) return;

                // The "pito" and "voz" preferences both default to true, so whistle and voice play
                // unless the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar to show that no rest time is left before M2 replaces this
                // fragment.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even though the countdown
        // stays paused after onPause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //en la pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Covering or leaving the screen pauses the countdown; it does not resume on return until
        // continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills R.id.content_main in the host activity, without adding
        // the transaction to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
