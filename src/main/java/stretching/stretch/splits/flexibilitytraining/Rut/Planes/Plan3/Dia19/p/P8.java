/*
 * Runs a timed rest before the exercise stored in Dia19 as ejercicio08. It shows that exercise's
 * name and looping GIF, counts down Dia19.timePause seconds on a text view and a reversed progress
 * bar, and then replaces itself with M8. The countdown timer and the click handlers share the
 * isPaused and isCanceled flags. Each tick reads both flags and cancels its own timer once either
 * is set, while timeRemaining keeps the last remaining time so the continue button can start a new
 * timer from there. Spoken cues play only while the "voz" preference is on, which defaults to
 * true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M8;

public class P8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
     /**
      * Set by the pause, info, prev and next handlers and by onPause, and cleared only by the
      * continue button; a tick that finds it true cancels its timer.
      */
     private boolean isPaused = false;
    /**
     * Set only by prev and next, which also replace the fragment; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    // cogemos tiempo restante en caso que se pause
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of ejercicio07, spoken when the previous button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View View = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data comes from static fields of Dia19: the preceding exercise's name for the
        // back button, then name, description, GIF asset path and video for ejercicio08.
        ejercicio0Name = Dia19.ejercicio07;
        ejercicioName = Dia19.ejercicio08;
        ejercicioDesc = Dia19.desc08;
        ejercicioGif = Dia19.gif08;
        ejercicioVideo = Dia19.video08;
        TextView titulo = (TextView) View.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //Gif
        gifImageView = (GifImageView) View.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset can't be opened or read, the
            // view is left without an image and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // icon
        ImageView icon = (ImageView) View.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels, not dp, directly on the view's existing layout params.
        icon.getLayoutParams().height = 100;

        //DETALLES DEL EJERCICIO
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = (LinearLayout) View.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels
        // itself on its next tick and can be resumed only through the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

            TextView textPausa = (TextView) View.findViewById(R.id.textPausa);
            textPausa.setText(R.string.preparate);

        // Obtener SharedPreferences y Pause
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; a non-numeric timePause makes parseInt throw
        // NumberFormatException, and the progress formula divides by duration*10, so the value
        // must be positive.
        duration = Integer.parseInt(Dia19.timePause);

        // Inicializar componentes
        progressBar = (ProgressBar) View.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed as it empties.
        progressBar.setRotation(180);
        textView = (TextView) View.findViewById(R.id.timer);

        // inicializar textToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total countdown in milliseconds, e.g. a timePause of "10" gives 10000.
        final long millisUntilFinished = duration * 1000;


        ImageView pausa = (ImageView) View.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer stops itself on its next tick, and
        // timeRemaining keeps the value from the last tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });
        // boton prev

        ImageView prev = (ImageView) View.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching so the old timer neither updates the views
                // nor runs its onFinish transition after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });
        // boton next
        ImageView next = (ImageView) View.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) View.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while the countdown is running, so a second timer is never
                // started next to the live one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts down from the time saved by the last tick; its onFinish
                // moves to M8 without the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 10,
                            // 7300 ms left gives 7300 / 100 = 73.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // iniciar cuenta regresiva
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar la variable isPaused antes de actualizar el TextView y ProgressBar
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer stopped by pause, prev or next must not advance to the next screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return View;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground stops the GIF and pauses the countdown; onStart restarts only the
     * animation and leaves isPaused set, so counting resumes only through continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        isPaused = true;

    }



    // loadFragment
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager =
                getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Releases the speech engine set up in onCreateView; each new view creates a fresh TTSManager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
