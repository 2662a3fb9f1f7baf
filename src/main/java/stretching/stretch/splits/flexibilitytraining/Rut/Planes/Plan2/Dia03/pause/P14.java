/*
 * Runs the timed rest screen shown before exercise 14 of Dia03. It shows that exercise's title and
 * GIF, counts down the pause length taken from Dia03.timePause, and opens M14 when the count ends.
 * Buttons and lifecycle callbacks never stop the timer directly. They set the shared flags
 * isPaused and isCanceled, and the next tick that sees either flag cancels its own timer.
 * timeRemaining keeps the last value an unpaused tick showed, and the continue button restarts
 * counting from it. Voice cues go through TTSManager only while the "voz" preference is true,
 * which is its default.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.M14;

public class P14 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed in onCreateView; both timers also use it to scale the
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;

    private TextView textView;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false; // variable de bandeja
    /**
     * Set by the left and right buttons when this screen is being replaced; only continue clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer now running; continue cancels it before putting a new one here.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name takes the exercise 13 name and is spoken by the left button; the other four
     * take the exercise 14 entries for the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio13;
        ejercicioName = Dia03.ejercicio14;
        ejercicioDesc = Dia03.desc14;
        ejercicioGif = Dia03.gif14;
        ejercicioVideo = Dia03.video14;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // The asset is found by the file name in Dia03.gif14; if opening or reading fails, the
            // exception is dropped and the screen works without an animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so this is 100 px whatever the screen density.
        ejer.getLayoutParams().height = 100;


        LinearLayout infoButton = view.findViewById(R.id.info);
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail activity is open; after
                // coming back the user must press continue.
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

        // Dia03.timePause must hold an integer string, or parseInt throws and the view is never
        // built.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar half round, so it is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The engine started here is released in onDestroyView.
        ttsManager.init(getContext());

        // For a 30 s pause this is 30000 ms.
        final long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();


                isPaused = true; // atrapando el valor y activar la bandeja


                // getBoolean defaults to true, so cues play until the user turns "voz" off.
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
                // Both flags stop the running timer's ticks and keep its onFinish from loading M14
                // after this screen is already gone.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to exercise 13, whose name was just announced.
                loadFragment(new M13());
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

                // Skips the rest of the pause and opens exercise 14 at once.
                loadFragment(new M14());
            }
        });

        ImageView card = view.findViewById(R.id.continuar);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while counting, so repeated presses cannot start a second timer.
                if (!isPaused) return;
                // Only the new timer should drive the display, so the old one is stopped first.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;  // activar el contador
                isCanceled = false;

                // This is the last value stored by an unpaused tick, so the new timer continues
                // from where the old one stopped counting. The old timer is cancelled above.
                long timeRemaining = P14.this.timeRemaining; // Restante número.

                // Counts down from the saved remainder with the same 100 ms ticks as the first
                // timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Integer division truncates, so 12400 ms left shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 30 s pause and 12400 ms left, 12400 / (30 * 10) = 41, the
                            // remaining share of the pause in hundredths.
                            int progress = (int) (((millisUntilFinished) / (duration * 10)));
                            progressBar.setProgress(progress);


                            // Kept up to date so a further pause and continue resumes from here as
                            // well.
                            P14.this.timeRemaining = millisUntilFinished; // guarda el número que resta
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        // A pause or a left/right jump just before the end must not switch
                        // fragments.
                        if (isPaused || isCanceled) return;

                        // Counting reached zero unpaused, so the exercise itself is opened.
                        loadFragment(new M14());
                    }
                }.start();

            }
        });


        // crea el objeto de manejo de contador
        countDownTimer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // When a flag is set the timer cancels itself here, which is how pause, info,
                // onPause and left/right stop the count.
                if (!isPaused && !isCanceled) {
                    // numero restante del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso con el tiempo restante.
                    int progress = (int) (((millisUntilFinished) / (duration * 10)));
                    // Same scale as the resumed timer, so after continue the bar carries on from
                    // where it stopped.
                    progressBar.setProgress(progress);

                    // Continue reads this to build the next timer.
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();

            }

            @Override
            public void onFinish() {
                // If the user paused or left, the pause is not finished, so no sound plays and no
                // screen opens.
                if (isPaused || isCanceled) return;

                // The whistle plays unless the "pito" preference has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick may have left the bar above zero, so it is emptied here.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();


        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back; if onPause ran, isPaused is still set and the count waits
        // for continue.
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
        // Leaving the screen halts the count, so it cannot finish and swap fragments while the
        // screen is not shown.
        isPaused = true; // atrapando el valor y activar la bandeja
    }


    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever fills content_main, so this pause screen's view is torn down and
        // onDestroyView runs.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
