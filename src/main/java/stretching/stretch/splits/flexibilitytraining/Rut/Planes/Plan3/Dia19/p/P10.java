/*
 * Runs the rest countdown of day 19 that comes before exercise 10, showing that exercise's title
 * and looping GIF while a timer counts down the seconds in Dia19.timePause. All handlers share two
 * flags, isPaused and isCanceled. Setting them only stops the running timer on its next tick, when
 * it cancels itself. timeRemaining keeps the last remaining milliseconds so continuar can start a
 * fresh timer from that point. When the countdown ends uninterrupted, the screen may whistle and
 * speak the exercise name, then replaces itself with M10, while the arrow buttons jump straight to
 * M9 or M10.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia19.timePause, and the base of the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause, and read by every tick and onFinish, so a
     * running timer stops itself rather than being cancelled from outside.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick; continuar builds its new timer from this, so it
     * is still 0 if the pause comes before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, the first one or a resumed one, so continuar can
     * cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous name, current name and media are copied from Dia19 statics when the view is
        // built, so later changes there don't reach this screen.
        ejercicio0Name = Dia19.ejercicio09;
        ejercicioName = Dia19.ejercicio10;
        ejercicioDesc = Dia19.desc10;
        ejercicioGif = Dia19.gif10;
        ejercicioVideo = Dia19.video10;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset can't be read, the IOException is swallowed: the GIF view stays empty and
        // the countdown still runs.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer10);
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
                // Opening the detail screen counts as a pause: the timer stops on its next tick
                // and waits for continuar after the user comes back.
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
        // timePause must hold a plain decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise, aborting view creation.
        duration = Integer.parseInt(Dia19.timePause); // convierte la leyenda que rep
        // en un numero y la asigna a duration
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds for the first timer, e.g. 30 gives 30000.
        long millis = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless the "voz" preference is stored as false; each
                // handler reads it again at click time.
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
                // The flags make the running timer cancel on its next tick and make its onFinish
                // return early, so it can't load another fragment after this one is replaced.
                isPaused = true;
                isCanceled = true;
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the preceding exercise, then switches back to its M9 screen.
                loadFragment(new M9());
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
                loadFragment(new M10());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores presses while the timer is running, so repeated taps don't start a
                // second timer.
                if (!isPaused) return;
                // Cancels the old timer directly in case it hasn't yet reached the tick where it
                // would cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
                    String toSpeak = String.valueOf(getResources().getString(R.string.sn_weiter));
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; this timer's onFinish goes to M10 without the
                // whistle and spoken name that the first timer gives.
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
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // First countdown over the full rest, with a 100 ms tick interval, started as soon as the
        // view is created.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // toSeconds truncates, so 12999 ms left is shown as 12.
                    textView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                    // Share of the rest still left: millis / (duration*10) equals millis*100 /
                    // (duration*1000), so with duration 30 and 12000 ms left the bar gets 12000 /
                    // 300 = 40.
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle stays on unless the "pito" preference is stored as false.
                boolean pitoCheck = sharedPref.getBoolean("pito", true);
                if (pitoCheck) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozCheck = sharedPref.getBoolean("voz", true);
                if (vozCheck) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());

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
        // Leaving the screen pauses the countdown, and it doesn't resume on return until continuar
        // is pressed.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into content_main without adding a back-stack entry; the fragment
     * must still be attached to its activity when this runs.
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
        // Releases the text-to-speech helper created in onCreateView once the view is gone.
        ttsManager.shutDown();
    }
}
