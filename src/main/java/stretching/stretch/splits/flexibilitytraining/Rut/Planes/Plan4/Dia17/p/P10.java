/*
 * Runs the rest period before exercise 10 of Dia17. It shows that upcoming exercise's title, GIF
 * and info link, labels the screen with the "preparate" text, and counts down Dia17.timePause
 * seconds. The pause, continuar, left and right listeners share isPaused, isCanceled,
 * timeRemaining and countDownTimer with the countdowns: a pause only raises a flag, the running
 * countdown cancels itself on its next tick, and continuar starts a new one from timeRemaining.
 * Left replaces the fragment with M9; right, or the end of a countdown, replaces it with M10.
 * Speech and whistle follow the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.w.M9;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.w.M10;

/**
 * Rest before exercise 10 of Plan4 Dia17. It counts down Dia17.timePause seconds, then loads M10;
 * left goes back to M9.
 */
public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia17.timePause; it is also the divisor for the 0 to 100
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Raised by pause, info, left, right and onPause and checked by the countdown on every tick;
     * only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a countdown that is still running cannot also load M10
     * after one of them has switched fragments.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the value continuar resumes from; it is
     * 0 if a pause comes before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever countdown was started last, so continuar can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise 9, spoken only when left goes back to M9; the other four values
        // describe exercise 10.
        ejercicio0Name = Dia17.ejercicio09;
        ejercicioName = Dia17.ejercicio10;
        ejercicioDesc = Dia17.desc10;
        ejercicioGif = Dia17.gif10;
        ejercicioVideo = Dia17.video10;

        TextView tituloTextView = (TextView) rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {

            // Reads the whole GIF asset into memory. On an IOException the view is left without an
            // animation and the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        }

        catch (IOException ex) {
        }

        ImageView ejer3 = (ImageView) rootView.findViewById(R.id.ejer10);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints every non-transparent pixel of the icon in colorRojo.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final copies, so the info listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the animation and, through isPaused, the
                // countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia17.timePause must hold decimal integer text, or parseInt throws and no view is
        // created.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 10, the first countdown runs for 10000 ms and ticks every 100 ms.
        final long totalDuration = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags are set so the running countdown cancels on its next tick, or returns
                // early in onFinish, instead of loading M10 over M9.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, which matches the fragment being
                    // returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Sets the same flags as left, so only this click loads M10.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so repeated presses cannot start parallel
                // countdowns.
                if (!isPaused) return;
                // Stops the old countdown, which would otherwise keep going now that the flags are
                // cleared and could also load M10.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. The new countdown replaces the field, so a later
                // continuar can cancel it.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left. With duration 10 the total is 10000 ms, so
                            // 4000 ms left gives 4000 / 100 = 40.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;

                        }

                        else {

                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, reaching zero here loads M10 with no
                        // whistle, no speech and no progress reset.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M10());
                    }

                }.start();

            }

        });

        countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;

                }

                else {

                    cancel();

                }

            }

            @Override
            public void onFinish() {
                // Skips the move after a pause, left or right, so a fragment switch has already
                // happened at most once.
                if (isPaused || isCanceled) return;

                // The whistle plays when "pito" (default true) is set. The upcoming exercise name
                // is then spoken when "voz" (default true) is set.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar so it reads empty, whatever value the last tick left.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. After onPause the countdown stays paused until continuar is
        // pressed.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown as well.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever is in content_main; getActivity is used directly, so this fragment
        // must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
