/*
 * Shows a timed rest screen before the day's third exercise: title, looping GIF, a countdown of
 * Dia09.timePause seconds and buttons to pause, resume, open details or jump to M2 or M3.
 * onCreateView fills the fields from static Dia09 strings, wires the buttons and starts a 100 ms
 * ticking countdown that, when it ends, whistles, speaks the exercise name and loads M3. Handlers,
 * lifecycle callbacks and ticks share isPaused and isCanceled; a set flag makes the next tick
 * cancel its timer and stops onFinish from navigating. timeRemaining stores the last live tick so
 * continue can restart from it.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M3;

public class P3 extends Fragment {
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


    /**
     * Fragments need a public no-argument constructor so the system can re-create them from saved
     * state.
     */
    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise's name, spoken when going back to M2; the rest
        // describe the exercise this pause precedes.
        ejercicio0Name = Dia09.ejercicio02;
        ejercicioName = Dia09.ejercicio03;
        ejercicioDesc = Dia09.desc03;
        ejercicioGif = Dia09.gif03;
        ejercicioVideo = Dia09.video03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF is read fully from the assets by file name; on IOException nothing is shown and
        // the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            //Error Loding Gif
        }

        //Pintamos el Icono de Color
        ImageView ej3 = view.findViewById(R.id.ejer3);
        // Highlights the third step of the exercise strip: exercise icon, red tint applied with
        // SRC_IN to its opaque pixels only, height set to 100 pixels.
        ej3.setImageResource(R.drawable.ic_ejercicios);
        ej3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej3.getLayoutParams().height = 100;

        // Final copies for capture by the click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the details pauses the rest; onPause follows as the activity is covered,
                // so the countdown waits for continue after returning.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; parseInt throws NumberFormatException for any other string.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn so it draws from its opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Each view build makes its own TTS engine, shut down again in onDestroyView.
        ttsManager.init(getContext());

        // E.g. 20 seconds becomes 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag and cancels
                // itself, leaving timeRemaining at the last live value.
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
                // Setting both flags first stops the pending timer on its next tick and keeps its
                // onFinish from loading M3 after M2 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView derechaImageView = view.findViewById(R.id.right);
        derechaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early: same timer stop as the left arrow, then the coming
                // exercise's name is spoken and M3 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView pauseImageView = view.findViewById(R.id.continuar);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused rest can be resumed, so repeated presses while running never stack
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer covers only the time left at the last live tick, not the full
                // rest.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one hundredth of the rest in milliseconds, so this is
                            // the percent left: a 20 second rest with 5000 ms left gives 5000/200
                            // = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed rest ends by loading M3 with no whistle and no spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Initial timer over the whole rest, ticking every 100 ms.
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
                // "pito" and "voz" default to true, so whistle and voice are on unless switched
                // off in the preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Shows an empty bar before M3 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment becomes visible, while the countdown may still
        // be paused.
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
        // Leaving or covering the screen pauses the rest until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main of the host activity, without adding the
        // transaction to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine built in onCreateView.
        ttsManager.shutDown();
    }

}
