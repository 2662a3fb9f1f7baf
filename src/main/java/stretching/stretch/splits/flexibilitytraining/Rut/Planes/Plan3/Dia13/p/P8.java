/*
 * Runs the rest countdown shown before exercise 08 of Dia13: it shows that exercise's title and
 * looping GIF, counts Dia13.timePause seconds down on a text view and a reversed progress bar,
 * then whistles, speaks the exercise name and swaps itself for M8 in R.id.content_main. The
 * isPaused and isCanceled flags are shared by the click listeners, the lifecycle callbacks and the
 * countdown, and setting either makes the running timer cancel itself on its next 100 ms tick.
 * Continuar resumes with a fresh timer from timeRemaining, the last ticked value. The left and
 * right arrows jump at once to M7 or M8, and the TTSManager set up in onCreateView is shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M8;

public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia13.timePause; it also scales the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Continuar cancels the stored timer before starting a new one. Otherwise each countdown stops
     * itself on its next tick once isPaused or isCanceled is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, which is where continuar restarts; it stays 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (07), spoken when the left arrow goes back to
        // M7; the other four fields describe exercise 08, the one this rest leads into.
        ejercicio0Name = Dia13.ejercicio07;
        ejercicioName = Dia13.ejercicio08;
        ejercicioDesc = Dia13.desc08;
        ejercicioGif = Dia13.gif08;
        ejercicioVideo = Dia13.video08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened, the IOException is swallowed, so the view has no
        // animation but the rest of the screen is still built.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView infoIcon = (ImageView) view.findViewById(R.id.ejer8);
        infoIcon.setImageResource(R.drawable.ic_ejercicios);
        infoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout pass, so no further layout
        // request is needed.
        infoIcon.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the values passed as extras to the
        // detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout boton_info = (LinearLayout) view.findViewById(R.id.info);
        boton_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest; on return onStart restarts only the
                // GIF, and continuar is needed to resume counting.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // makes view creation fail.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains from the other side as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of 30 gives 30000 ms for the first countdown.
        final long startTime = duration * 1000;


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused stops any later tick or finish of the old
                // timer from loading a second fragment once this one is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining rest and opens M8 straight away.
                loadFragment(new M8());
            }
        });


        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown is running do nothing, so only a paused rest can be
                // resumed.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs for timeRemaining: paused with 12400 ms left, it counts 12400
                // ms more, but if paused before any tick it starts from 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the rest still left, in hundredths: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Recorded only on live ticks, so a pause keeps the value from the
                            // tick just before it.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that runs out after a pause or cancel must not navigate.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer cancels itself here rather than being cancelled by the listeners, so a
                // pause takes effect within one 100 ms interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9900 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" whistle defaults to on, like the voice prompt.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly, since the last tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused
        // until continuar.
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
        // Leaving the screen pauses the countdown, and the timer then cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. getActivity() must be
     * non-null, so this only works while the fragment is attached, and commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine started in onCreateView; a recreated view builds a fresh
        // TTSManager.
        ttsManager.shutDown();
    }


}
