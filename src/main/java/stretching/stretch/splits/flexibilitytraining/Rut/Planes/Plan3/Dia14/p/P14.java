/*
 * Shows a timed rest screen before exercise 14 of day 14. It reads the exercise's name,
 * description, GIF and video path from static fields of Dia14, plays the GIF from assets, and
 * counts down Dia14.timePause seconds on a text view and a progress bar. The buttons, the timers
 * and the lifecycle callbacks share the isPaused and isCanceled flags and timeRemaining: a set
 * flag makes the running timer cancel itself on its next tick, and continue starts a fresh timer
 * from the last recorded remaining time. When the countdown ends, or previous/next is pressed,
 * loadFragment swaps in M13 or M14, with spoken cues and a whistle gated by the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left button goes
     * back to M13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; each timer checks it on every tick and cancels
     * itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, together with isPaused, so a timer that still fires afterwards
     * neither updates the view nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, saved on every live tick; continue uses it as the length of the new
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The layout is shared with other pause screens; the code below only fills in its views.
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Se inicializa variables con textos e imagenes
        ejercicio0Name = Dia14.ejercicio13;
        // ejercicio0Name is the previous exercise (13), and the rest describe exercise 14, whose
        // GIF and info are shown here.
        ejercicioName = Dia14.ejercicio14;
        ejercicioDesc = Dia14.desc14;
        ejercicioGif = Dia14.gif14;
        ejercicioVideo = Dia14.video14;

        // Titulo
        TextView tTitulo = rootView.findViewById(R.id.titulo);
        tTitulo.setText(ejercicioName);

        //Inicializamos Gif
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // If the GIF asset cannot be read, the IOException is swallowed, the view is left without
        // frames, and setup continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Ejercicio
        ImageView ejercicio = rootView.findViewById(R.id.ejer14);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the ejer14 indicator red and sets its height to 100 pixels, so this screen marks
        // exercise 14 in the shared layout.
        ejercicio.getLayoutParams().height = 100;

        // Local final copies for the info listener, which sends them as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);

        //Attach a click listener to the button
        info.setOnClickListener(new View.OnClickListener() {
            // Stops the GIF and pauses the countdown before opening the detail screen; after
            // returning, the user must press continue to resume.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Acciones para el info
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }


        });

        // Tip
        TextView tPausa = rootView.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        //settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia14.timePause must hold a whole number of seconds, otherwise parseInt throws and the
        // view is never created.
        duration = Integer.parseInt(Dia14.timePause);

        // Progressbar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar drain in the opposite direction as the remaining percentage
        // falls.
        progressBar.setRotation(180);

        // Timer
        textView = rootView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Each view gets its own TTS instance, released in onDestroyView.
        ttsManager.init(getContext());

        //CountDown
        final long totalTime = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);

        // Ejercicio Anterior
        ImageView left = rootView.findViewById(R.id.left);

        // Siguiente Ejercicio
        ImageView right = rootView.findViewById(R.id.right);

        // Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);

        //Attach a click listener to the button
        pausa.setOnClickListener(new View.OnClickListener() {
            // Only pauses; the running timer notices isPaused on its next tick (at most 100 ms
            // later) and cancels itself.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });


        // Ejercicio Anterior
        //Attach a click listener to the button
        left.setOnClickListener(new View.OnClickListener() {
            // Setting isCanceled as well keeps a timer that is still pending from loading M14
            // after the user has gone back to M13.
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }

        });

        // Siguiente Ejercicio
        //Attach a click listener to the button
        right.setOnClickListener(new View.OnClickListener() {
            // Skips the rest and speaks the current exercise's name, as the normal end of the
            // countdown does.
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }

        });

        // Continuar
        //Attach a click listener to the button
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pressing continue while the countdown is already running does nothing.
                if (!isPaused) return;
                // The old timer may not have reached its next tick yet; cancelling it here stops
                // two timers from updating the view and both loading M14.
                if (countDownTimer != null) countDownTimer.cancel();
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining. Its onFinish plays no whistle and speaks no name,
                // unlike the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //Mostrar tiempo
                            long millis = millisUntilFinished;
                            textView.setText(String.valueOf((millis / 1000)));

                            // Same percentage formula as the first timer, so the bar keeps its
                            // scale after a resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millis;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or cancelled timer that still finishes does not navigate.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();


            }

        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(totalTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    //Mostrar tiempo
                    long millis = millisUntilFinished;
                    textView.setText(String.valueOf((millis / 1000)));

                    // Remaining time as a percentage of the full pause: with duration 15, 7500 ms
                    // left gives 7500 / 150 = 50, and the text shows 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millis;
                } else {
                    // The timer stops itself here instead of being cancelled directly by the pause
                    // handlers.
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or cancel that lands between the last tick and the finish still prevents
                // the whistle, the voice cue and the navigation.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start(); // start the countdown

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays set, so a countdown paused in onPause
        // resumes only through continue.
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
        // Leaving the screen pauses the countdown through the same flag that the pause button
        // uses.
        isPaused = true;
    }

    //load Fragment
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Needs the fragment to still be attached, because getActivity supplies the fragment
        // manager; the new fragment replaces this one in content_main.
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
