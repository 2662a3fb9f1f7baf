/*
 * Drives the countdown pause before exercise 15 of Dia03. It shows that exercise's name and
 * looping GIF, counts down Dia03.timePause seconds in 100 ms ticks, and replaces itself with M15
 * when time runs out. The pause, info, left, right and continue controls and onPause all act on
 * the shared isPaused and isCanceled flags. Each tick reads them and cancels its timer when either
 * is set. The continue button starts a fresh timer from timeRemaining, the value saved by the last
 * tick that ran unpaused. Spoken cues use TTSManager and play only while the "voz" preference is
 * true, its default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M15;

public class P15 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds from Dia03.timePause; the tick code divides by it when working out
     * the progress value.
     */
    private int duration;
    private ProgressBar progressBar;

    private TextView textView;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false; // variable de bandeja
    /**
     * Marks that left or right is replacing this fragment; cleared again only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest unpaused tick; stays 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Current timer; continue cancels it and stores its replacement here.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the exercise 14 name used by the left button; the rest hold exercise
     * 15's name, description, GIF file and video for the screen and the info activity.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio14;
        ejercicioName = Dia03.ejercicio15;
        ejercicioDesc = Dia03.desc15;
        ejercicioGif = Dia03.gif15;
        ejercicioVideo = Dia03.video15;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // Loads the GIF by the asset file name in Dia03.gif15; a failed open or read is caught
            // silently and the rest of the screen still shows.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Raw pixels: the icon is 100 px tall on every density.
        ejer.getLayoutParams().height = 100;


        LinearLayout infoButton = view.findViewById(R.id.info);
        // Captured as finals for the click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The running timer cancels on its next tick, so the pause stays frozen while
                // details are viewed and needs continue afterwards.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView res = view.findViewById(R.id.textPausa);
        res.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer Dia03.timePause makes parseInt throw here.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Shut down again in onDestroyView.
        ttsManager.init(getContext());

        // A 20 s pause gives 20000 ms.
        final long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();


                // The timer itself is not touched; it sees the flag within about 100 ms and
                // cancels.
                isPaused = true; // atrapando el valor y activar la bandeja


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags kills the old timer and blocks its onFinish from opening M15
                // after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to exercise 14, matching the name just spoken.
                loadFragment(new M14());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Leaves the pause early and goes straight to exercise 15.
                loadFragment(new M15());
            }
        });

        ImageView card = view.findViewById(R.id.continuar);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only works after a pause, so it cannot stack a second timer on a running one.
                if (!isPaused) return;
                // Stops the old timer so two timers never update the same views.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;  // activar el contador
                isCanceled = false;

                // This is the time saved by the last unpaused tick. The previous timer is cancelled
                // above, and this one picks up from there.
                long timeRemaining = P15.this.timeRemaining; // Restante número.

                // Starts from the saved remainder, ticking every 100 ms like the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Seconds are truncated: 7900 ms left shows 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 20 s pause with 7900 ms left, 7900 / (20 * 10) = 39, the share
                            // of the pause still left in hundredths.
                            int progress = (int) (((millisUntilFinished) / (duration * 10)));
                            progressBar.setProgress(progress);


                            // Updated on every unpaused tick so a later pause and continue resumes
                            // correctly.
                            P15.this.timeRemaining = millisUntilFinished; // guarda el número que resta
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Ends silently if the user paused or left just before zero.
                        if (isPaused || isCanceled) return;

                        // Time ran out unpaused, so exercise 15 opens.
                        loadFragment(new M15());
                    }
                }.start();

            }
        });


        // crea el objeto de manejo de contador
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Any set flag makes the timer cancel itself here; that is how pause, info,
                // onPause and left/right stop counting.
                if (!isPaused && !isCanceled) {
                    // numero restante del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso con el tiempo restante.
                    int progress = (int) (((millisUntilFinished) / (duration * 10)));
                    // Uses the same scale as the resumed timer, so the bar is continuous across a
                    // pause.
                    progressBar.setProgress(progress);

                    // Read by continue to build the replacement timer.
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();

            }

            @Override
            public void onFinish() {
                // Paused or already navigated away: no whistle, no cue, no screen change.
                if (isPaused || isCanceled) return;

                // Whistle unless "pito" has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();


        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF; after onPause the count still waits for continue.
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
        // Stops the count when the screen is left, so it cannot finish and switch fragments while
        // hidden.
        isPaused = true; // atrapando el valor y activar la bandeja
    }


    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps out content_main's fragment, destroying this view and leading to onDestroyView.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
