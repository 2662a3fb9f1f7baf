/*
 * Runs the rest countdown shown before the fifth exercise of this day's routine, taking that
 * exercise's name, description, gif and video from Dia18 statics and the rest length in seconds
 * from Dia18.timePause. onCreateView lays out the screen, starts a countdown that refreshes a
 * seconds label and a rotated progress bar, and hooks up info, pause, resume, back to M4 and skip
 * to M5. Every listener and both timer bodies share isPaused and isCanceled; when either is
 * raised, the next tick cancels the timer and onFinish bails out. timeRemaining hands the last
 * ticked milliseconds from a stopped timer to the timer created on resume. A countdown that runs
 * out unpaused swaps in M5 in the host's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.pause;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M5;

public class P5 extends Fragment {
    /**
     * Rest length in whole seconds from Dia18.timePause; both timers divide by it when computing
     * progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Name of exercise four, spoken when going back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, next and onPause and lowered only by resume; while raised,
     * ticks cancel their timer and onFinish is skipped.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and next so a timer outliving the fragment replacement neither touches views
     * nor navigates.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the most recent honoured tick; 0 before any tick, and the length
     * given to the resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos de los ejercicios desde Dia18
        ejercicio0Name = Dia18.ejercicio04;
        ejercicioName = Dia18.ejercicio05;
        ejercicioDesc = Dia18.desc05;
        ejercicioGif = Dia18.gif05;
        ejercicioVideo = Dia18.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Loads the whole gif asset into a byte array for the view; an IOException is swallowed,
        // leaving the view empty while the timer proceeds.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Colours the fifth exercise marker red and fixes its height at 100 pixels, applied on the
        // next layout.
        ImageView img = view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout icon = view.findViewById(R.id.info);
        // Stopping the gif and raising isPaused before starting the detail activity means the
        // timer cancels at its next tick and waits for resume on return.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView comentario = view.findViewById(R.id.textPausa);
        comentario.setText(R.string.preparate);

        // Both "voz" and "pito" are treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The rest string must parse as a whole number of seconds; "20", for instance, yields
        // durationMillis 20000.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar empties from the other side as the value drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Paired with shutDown in onDestroyView, giving each created view its own speech engine.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the live timer cancels itself when it next ticks, and
        // timeRemaining keeps the last displayed value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the old timer stop at its next callback rather
                // than also loading M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to M5, announcing the upcoming exercise's name if voice is on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers running at once.
                if (!isPaused) return;
                // Cancels explicitly because the old timer may not have ticked since the pause and
                // so may still be live.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long resumeDuration = timeRemaining; // duración restante del temporizador
                // Continues from timeRemaining: stopped at 12600 ms of a 20 s rest, it runs
                // another 12600 ms, and progress still divides by 200, so the bar picks up at 63.
                countDownTimer = new CountDownTimer(resumeDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns milliseconds into percent left; with
                            // duration 20, 12600 / 200 = 63.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer goes to M5 without the whistle or the spoken name used by
                    // the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 12600 ms shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // The early return keeps a last callback arriving after back or next from loading
            // another fragment.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle depends on the "pito" preference.
                if (sharedPref.getBoolean("pito", true)) {
                    stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment is shown again but leaves isPaused as is, so the
        // countdown waits for resume.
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
        // Going to the background has the same effect on the countdown as the pause button,
        // without the spoken cue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main with no back stack entry; getActivity() requires the
        // fragment to be attached, and the transaction is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
