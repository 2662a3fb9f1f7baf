/*
 * Shows the rest screen before exercise 10 of the Dia21 plan: it displays that exercise's name and
 * animated GIF, counts down the rest time from Dia21.timePause, and then replaces itself with the
 * M10 fragment. A CountDownTimer drives the countdown. The pause button, the info panel and
 * onPause only set the isPaused flag, and the running timer cancels itself on its next tick,
 * leaving the last time seen in timeRemaining. The continue button builds a fresh timer from
 * timeRemaining. The arrow buttons set isCanceled and jump to M9 or M10, so no later timer
 * callback navigates.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back to
     * M9; the other four describe the upcoming exercise 10.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Set by the pause button, the info panel and onPause, and cleared only by the continue
     * button; every onTick and onFinish below checks it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves with an arrow, so a timer callback that still arrives cannot load a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //Obtener nombre del ejercicio
        ejercicio0Name = Dia21.ejercicio09;
        ejercicioName = Dia21.ejercicio10;
        ejercicioDesc = Dia21.desc10;
        ejercicioGif = Dia21.gif10;
        ejercicioVideo = Dia21.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //----------------------------------------------------------------------------------------------------------
        // GIF'S
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Nombre del Gif.
        String gifPath = ejercicioGif;
        // Acceso a la carpeta assets.
        AssetManager assetManager = getContext().getAssets();

        // Leemos el Gif de la carpeta assets como bytes y lo mostramos.
        try {
            // If the asset named by Dia21.gif10 cannot be opened or read, the IOException is
            // swallowed and the screen runs without an animation.
            InputStream is = assetManager.open(gifPath);
            byte[] byteData = IOUtils.toByteArray(is);
            gifImageView.setBytes(byteData);
            gifImageView.startAnimation();
        } catch (IOException e1) {
        }

        // Highlights the ejer10 icon in red and sets its height to 100 pixels, changed in place on
        // its existing layout params.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        //----------------------------------------------------------------------------------------------------------
        final String tituEje = ejercicioName;
        final String descEje = ejercicioDesc;
        final String videoEje = ejercicioVideo;
        final String gifEje = ejercicioGif;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown the same way the pause button
                // does; the timer cancels itself on its next tick and waits for the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;

                // Passes the exercise's title, description, GIF asset name and video value to
                // DetailActCls as string extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituEje);
                intent.putExtra("desc", descEje);
                intent.putExtra("gif", gifEje);
                intent.putExtra("video", videoEje);
                startActivity(intent);

            }
        });

        String next = getResources().getString(R.string.preparate);
        TextView nexty = view.findViewById(R.id.textPausa);
        nexty.setText(next);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; parseInt throws NumberFormatException if Dia21.timePause
        // is not a decimal integer, and the view is then never created.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its fill shrink from the opposite end as the value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken feedback defaults to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags first means any tick still delivered cancels the old timer,
                // and its onFinish returns before it could load M10 over M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to M9, the exercise before this rest.
                loadFragment(new M9());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start several timers at once.
                if (!isPaused) return;
                // The first timer may not have ticked since the pause and so may not have
                // cancelled itself yet; cancelling it here keeps only one timer alive.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remaining time rather than the full duration; if no
                // unpaused tick ran before the pause, timeRemaining is still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing works by cancelling from inside the tick. The flags are read
                        // only here and in onFinish, so a pause takes effect on the next tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a percentage of the full rest: with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50, and the full 30000
                            // ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // When a resumed timer runs out it opens M10 directly, without the whistle,
                    // the voice prompt or the bar reset that the first timer's onFinish does.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M10());

                    }
                }.start();

            }
        });

        // Starts counting as soon as the view is created, with the full rest length.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Recorded only while running, so after a pause it holds the last time shown
                    // on screen.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The whistle defaults to on when "pito" has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the coming exercise by name as the rest ends.
                    ttsManager.initQueue(ejercicioName);
                }

                // Progreso en Cero y se cambia al siguiere ejercicio
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, but the countdown stays
        // paused until the continue button is pressed.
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
        // Leaving the screen, for example for DetailActCls, pauses the countdown so it does not
        // navigate while the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in R.id.content_main, which removes this one and leads
        // to its onDestroyView.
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
