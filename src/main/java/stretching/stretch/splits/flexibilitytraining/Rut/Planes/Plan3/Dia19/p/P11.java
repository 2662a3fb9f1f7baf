/*
 * Shows the day-19 rest period before exercise 11, with that exercise's title and looping GIF, and
 * counts down the seconds in Dia19.timePause. The handlers share the isPaused and isCanceled
 * flags. A running timer only checks them on its next tick and then cancels itself. Meanwhile
 * timeRemaining stores the milliseconds left so that continuar can start a new timer where the old
 * one stopped. An uninterrupted finish may whistle and announce the exercise before replacing this
 * screen with M11, and the left and right arrows move at once to M10 or M11.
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
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia19.timePause; it also scales the progress percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause; each tick and each onFinish checks it, so the
     * timer ends itself instead of being cancelled from outside.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves the screen; continuar lowers it along with isPaused.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Remaining milliseconds from the last unpaused tick, used as the start of the resumed timer;
     * it is 0 if pausing happens before any tick.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, initial or resumed, kept so continuar can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The names and media paths are copied from Dia19 statics once, when the view is created.
        ejercicio0Name = Dia19.ejercicio10;
        ejercicioName = Dia19.ejercicio11;
        ejercicioDesc = Dia19.desc11;
        ejercicioGif = Dia19.gif11;
        ejercicioVideo = Dia19.video11;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A failed asset read is swallowed: no animation is shown, but the rest timer still runs.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.colorRojo);
        imageView.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the rest: the timer cancels on its next tick and the user
                // must press continuar after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });
        TextView ejercicio = (TextView) view.findViewById(R.id.textPausa);
        ejercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer, which would stop view creation.
        duration = Integer.parseInt(Dia19.timePause); // convierte la leyenda que rep
        // en un numero y la asigna a duration
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer, e.g. 20 seconds becomes 20000.
        long millis = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts are on unless "voz" is stored as false, and the value is read
                // fresh on each click.
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
                    String toSpeak = String.valueOf(getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the old timer cancels on its next tick and its onFinish
                // returns early, so it can't replace the new screen.
                isPaused = true;
                isCanceled = true;
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
                    // Speaks the name of the exercise before this one, then returns to its M10
                    // screen.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so tapping while the timer runs doesn't start a
                // second one.
                if (!isPaused) return;
                // Cancels the old timer now, since it may not yet have ticked and cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
                    String toSpeak = String.valueOf(getResources().getString(R.string.sn_weiter));
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // New timer from timeRemaining; when it ends it goes to M11 without the whistle
                // and announcement of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //se llama this.cancel() y cuando se reanude se crea una nueva instancia de CountDownTimer
                            cancel();
                        } else {
                            textView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            //SE ACTUALIZA millisUntilFinished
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
        // Initial countdown over the whole rest, with a 100 ms tick interval, started during view
        // creation.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds with truncation: 7999 ms left shows 7.
                    textView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                    // Percentage left, since millis / (duration*10) = millis*100 /
                    // (duration*1000); with duration 20 and 5000 ms left, 5000 / 200 = 25.
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle plays unless "pito" is stored as false.
                boolean pitoCheck = sharedPref.getBoolean("pito", true);
                if (pitoCheck) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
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
        // Any pause of the fragment halts the countdown, and it stays halted after returning until
        // continuar is pressed.
        isPaused = true;
    }
    /**
     * Puts the given fragment into content_main with no back-stack entry; it relies on the
     * fragment still being attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech helper started in onCreateView when the view is destroyed.
        ttsManager.shutDown();
    }
}
