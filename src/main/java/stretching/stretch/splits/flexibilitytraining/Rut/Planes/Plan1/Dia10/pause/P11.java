/*
 * Shows a countdown pause before the upcoming exercise of day 10, with its title, a looping GIF
 * taken from the assets, and its step icon tinted red. The countdown runs for Dia10.timePause
 * seconds, updates the timer text and progress bar, and then swaps in M11. The listeners and the
 * timers coordinate only through the isPaused and isCanceled flags and timeRemaining. Pause, info
 * and onPause halt the countdown, continue restarts it from the time that was left, and the arrow
 * buttons go straight to M10 or M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Read by both timers on every tick and written by the listeners and onPause; a timer notices
     * a change at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and used by continue as the new timer's length. It stays 0 if the
     * screen is paused before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Pause length in seconds, also used to scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    String ejercicio0Name;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, announced when the back arrow is pressed.
        ejercicio0Name = Dia10.ejercicio10;

        // During the pause the screen presents the next exercise, so its data is loaded here.
        ejercicioName = Dia10.ejercicio11;
        ejercicioDesc = Dia10.desc11;
        ejercicioGif = Dia10.gif11;
        ejercicioVideo = Dia10.video11;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the entire asset into a byte array. A failed open is ignored, leaving the GIF
            // blank without stopping the countdown.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The new height, in pixels, takes effect because it is set before the first layout.
        ejer11.getLayoutParams().height = 100;

        // Effectively final locals that the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Info click
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown at its next tick while the detail activity is
                // shown, until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        //Texto en el centro
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not an integer makes parseInt throw here, before any timer
        // exists.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the falling progress value, 100 down to 0, empty the bar from the
        // opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationMillis = duration * 1000;

        //Pausa click
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only raises the flag; the timer cancels itself on its next tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        //Anterior click
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled blocks onFinish in any timer, so no further fragment is loaded after
                // this jump back.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        //Sgte click
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause. The previous timer is cancelled so that only
                // one timer updates the view.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Runs for the saved remaining time. On finishing it loads M11 without the whistle
                // or the spoken name that the first timer uses.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left. For example, with duration 20
                            // and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();

            }
        });

        // The initial countdown starts when the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // Skips the finish when a pause or navigation came after the last tick, which
                // keeps a second fragment from loading.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears whatever value the last tick left before switching fragments.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the timer resumes only through continue.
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
        // When the screen goes to the background the countdown halts at its next tick, so it
        // cannot switch fragments while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment must still be attached. The replace
        // swaps out this fragment in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager that was initialised for this view in onCreateView.
        ttsManager.shutDown();
    }
}
