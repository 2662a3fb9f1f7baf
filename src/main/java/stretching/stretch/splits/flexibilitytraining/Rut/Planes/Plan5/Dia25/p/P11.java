/*
 * Runs the rest countdown shown before exercise eleven of day 25. It displays that exercise's name
 * and looping GIF while counting down Dia25.timePause seconds on a text view and a progress bar.
 * The isPaused and isCanceled flags and timeRemaining tie the handlers together. Running ticks
 * record timeRemaining and cancel their own timer once a flag is set, and continue starts a new
 * timer from the recorded value. If the first timer expires uninterrupted, it can whistle and
 * announce the exercise, then loads M11; the arrows move to M10 or M11 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M11;

public class P11 extends Fragment {

    /**
     * ejercicio0Name is the preceding exercise's name, spoken only when the left arrow goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause. A timer sees it on its next 100 ms tick and
     * cancels itself rather than being stopped here.
     */
    private boolean isPaused = false;
    /**
     * Raised only on arrow navigation, so a leftover timer cannot touch the view or load a
     * fragment after the screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last tick's millisUntilFinished and becomes the length of the timer that continue
     * creates. It remains 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static fields of Dia25; this pause screen introduces exercise eleven.
        ejercicio0Name = Dia25.ejercicio10;
        ejercicioName = Dia25.ejercicio11;
        ejercicioDesc = Dia25.desc11;
        ejercicioGif = Dia25.gif11;
        ejercicioVideo = Dia25.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream  = null;

        // A missing or unreadable asset is swallowed, so the GIF view stays blank but the
        // countdown still runs.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        }catch (IOException ignore){}

        // Colours the marker for exercise eleven red and sets its layout height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final locals for capture by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen pauses the countdown. Returning does not clear isPaused, so
                // continue is needed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView nextOne = view.findViewById(R.id.textPausa);
        nextOne.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest parsed from a string; a non-numeric value throws NumberFormatException.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long: 20 seconds becomes 20000 ms.
        final long millisInFuture = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the flag only; the timer cancels on its following tick, and timeRemaining
                // keeps the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first ensures the old timer neither ticks on nor runs its
                // onFinish once the fragment changes.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                // Moves straight to M11, where the finished countdown would also go.
                loadFragment(new M11());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when paused, which keeps a second timer from running alongside the
                // first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The timer cannot be resumed in place, so a new one starts from timeRemaining.
                // The old one is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled)
                        {
                            // Integer division gives whole seconds: 12999 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / ((duration * 10))); // duration * 1000 / 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else
                        {
                            this.cancel();
                        }
                    }

                    // When the resumed timer ends it loads M11 directly, with no whistle or
                    // announcement.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10))); // duration * 1000 / 100
                    // The bar shows a percentage of the full pause. With a duration of 20 the
                    // divisor is 200, so 5000 ms left gives 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else
                {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Skips everything if the countdown was paused or left, so whistle, speech and
                // navigation follow only an uninterrupted run.
                if (isPaused || isCanceled) return;

                // "pito" and "voz" both default to true when never stored.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF on every visible start, regardless of the paused countdown.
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
        // Going to the background pauses the countdown, which stops on its next tick until
        // continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main and commits; getActivity must be non-null, so the
     * fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; a new one is created with each view.
        ttsManager.shutDown();
    }
}
