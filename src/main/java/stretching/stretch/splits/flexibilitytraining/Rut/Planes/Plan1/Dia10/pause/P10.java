/*
 * Shows a countdown pause before the upcoming exercise of day 10, with its title, an animated GIF
 * read from the assets, and a red marker on its step icon. A timer counts down Dia10.timePause
 * seconds and updates the text and progress bar. When it finishes it replaces this fragment with
 * M10. The click handlers and the timer callbacks share the isPaused and isCanceled flags and
 * timeRemaining. Pause, info and leaving the screen stop the countdown through the flags, continue
 * starts a new timer from the time left, and the arrows move to M9 or M10 at once.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by the handlers and by onPause, and read by every timer callback; a timer acts on them
     * only at its next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a running tick, which continue uses as the length of
     * its new timer. It is still 0 if the screen is paused before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Length of the pause in whole seconds; it is also the divisor in the progress calculation.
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

        // Name of the previous exercise, spoken when the user goes back.
        ejercicio0Name = Dia10.ejercicio09;

        // The pause shows the exercise that comes next, so its name, description, GIF and video
        // are loaded here.
        ejercicioName = Dia10.ejercicio10;
        ejercicioDesc = Dia10.desc10;
        ejercicioGif = Dia10.gif10;
        ejercicioVideo = Dia10.video10;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The whole GIF asset is read into memory. If it cannot be opened, the IOException is
            // ignored, the image stays empty and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels through the layout params before the view is first laid out.
        ejer10.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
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
                // Marks the screen as paused so the timer stops itself on its next tick while the
                // detail screen is open. Continue is needed to resume.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, and it
        // does so before any timer is created.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The progress value falls from 100 toward 0, and the rotation makes the bar empty from
        // the opposite end.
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
                // The running timer is not cancelled here; it stops at its next tick because this
                // flag is set.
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
                // With isCanceled set, neither the current timer nor a resumed one will load a
                // fragment from onFinish after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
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

                loadFragment(new M10());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless the screen is paused. Cancelling the old timer
                // first keeps two timers from ticking on the same fields.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer lasts only the time that was left. Unlike the first timer, its
                // onFinish plays no whistle and speaks nothing before moving to M10.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Only continue cancels a timer from outside; each one checks the flags
                        // on every 100 ms tick and stops itself.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause. With duration 30
                            // and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, with ticks every 100 ms.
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
                // If a pause or a navigation came after the last tick, the finish is ignored, so
                // no second fragment is loaded.
                if (isPaused || isCanceled) return;

                // The "pito" and "voz" preferences default to true when they are not set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave the bar above zero, so it is cleared explicitly before
                // the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown at its next tick, so it cannot finish and switch
        // fragments in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. Replacing the content_main container
        // removes this fragment and its view.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created for this view, so each view creation
        // is paired with one shutdown.
        ttsManager.shutDown();
    }
}
