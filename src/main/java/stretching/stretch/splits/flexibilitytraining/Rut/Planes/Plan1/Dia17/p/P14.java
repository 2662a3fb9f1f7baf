/*
 * Runs the timed rest before the fourteenth exercise of the Dia17 plan. It shows that exercise's
 * title and looping GIF, and counts down Dia17.timePause seconds on a text timer and a progress
 * bar. At the end it plays a whistle and speaks the exercise name, each only if its preference is
 * on, then swaps in M14. The pause, info, continue and arrow buttons steer the countdown through
 * the shared isPaused and isCanceled flags, and timeRemaining lets continue pick up where a
 * stopped timer left off. Left goes back to M13 and right skips straight to M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M14;

public class P14 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause, and cleared only by continue. A running timer
     * checks it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a pending timer's onFinish also returns instead of
     * loading a second fragment.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Last millisUntilFinished seen by a tick. It stays 0 until the first tick, so a resume before
     * then starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise, spoken when the left arrow returns to M13.
        ejercicio0Name = Dia17.ejercicio13;
        ejercicioName = Dia17.ejercicio14;
        ejercicioDesc = Dia17.desc14;
        ejercicioGif = Dia17.gif14;
        ejercicioVideo = Dia17.video14;

        TextView textViewTitle = rootView.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // An IOException here is swallowed, which leaves the GIF view empty while the countdown
        // still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView imgEjercicio = rootView.findViewById(R.id.ejer14);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgEjercicio.getLayoutParams();
        // Sets the icon height in pixels on its layout params before the view is first laid out.
        layoutParams.height = 100;




        // Local copies captured by the info listener and sent as the "titulo", "desc", "gif" and
        // "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the rest, and the countdown stays stopped until
                // continue is pressed.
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


        TextView txtpausa = rootView.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate);

        //Para leer parámetros guardados
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The rest length in whole seconds. Integer.parseInt throws NumberFormatException if the
        // text is not a decimal integer.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned by 180 degrees, the bar empties from the opposite side as the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // A new TTSManager is made for each view, and onDestroyView shuts it down, so the two
        // calls stay paired.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

       // For example, a timePause of "20" gives 20000 ms.
       final long TIME_MINI_TO_COUNT = duration * 1000;

        ImageView btnpausat = rootView.findViewById(R.id.pausa);
        btnpausat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only raises the flag. The timer stops itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                String textoapausar;
                if (sharedPref.getBoolean("voz", true)) {
                    textoapausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoapausar);
                }
            }
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before going back to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());

            }
        });

        ImageView btnright = rootView.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());

            }
        });


        ImageView btncontinuar = rootView.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs, so repeated presses cannot start parallel
                // timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the flag was set, so it is cancelled
                // here before the new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                String textocontinuar;
                if (sharedPref.getBoolean("voz", true)) {
                    textocontinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textocontinuar);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time. When it finishes it loads M14 without the
                // whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the full duration: with duration 20 and 5000 ms
                            // left, 5000 / 200 = 25 percent.
                            long porcentaje = (int) (millisUntilFinished / (duration * 10));
                            int progreso = (int) porcentaje;

                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });



        countDownTimer = new CountDownTimer(TIME_MINI_TO_COUNT, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining millis / (seconds * 10) is the remaining percentage
                    long percentage = (int) (millisUntilFinished / (duration * 10));
                    int newValue = (int) percentage;
                    progressBar.setProgress(newValue);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // A paused or abandoned rest must not advance. Only an uninterrupted finish gives
                // the cues and moves on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation and leaves isPaused as it was, so after the detail screen
        // the timer waits for continue.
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
        // Leaving the screen stops the countdown at its next tick, the same as the pause button.
        isPaused = true;
    }



    /**
     * Replaces whatever fills content_main in the host activity. getActivity() is dereferenced, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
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
