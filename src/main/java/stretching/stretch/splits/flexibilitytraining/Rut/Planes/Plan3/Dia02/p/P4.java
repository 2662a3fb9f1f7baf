/*
 * Shows the rest countdown that comes before the Dia02 exercise held in the ejercicio04 fields,
 * then replaces itself with M4 in the activity's content_main container. onCreateView reads the
 * texts and asset names from static fields of Dia02, fills the title and GIF, wires the buttons
 * and starts a countdown of Dia02.timePause seconds. The isPaused and isCanceled flags are shared
 * by the buttons, the lifecycle callbacks and both timers; a timer stops itself on its next tick
 * once either flag is set. timeRemaining carries the milliseconds left from a stopped timer into
 * the new one that the play button starts. Back leads to M3; next, or the end of the countdown,
 * leads to M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds Dia02.ejercicio03 and is spoken when going back; the other four fields
     * feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, back, next, the info panel and onPause, and cleared only by play, so after any
     * of those the countdown stays stopped until play is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and next, and cleared by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each running tick; it stays 0 until the first tick, and play
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running, kept so play can cancel it before creating its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia02.ejercicio03;
        ejercicioName = Dia02.ejercicio04;
        ejercicioDesc = Dia02.desc04;
        ejercicioGif = Dia02.gif04;
        ejercicioVideo = Dia02.video04;

        TextView titl = (TextView) view.findViewById(R.id.titulo);
        titl.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        InputStream inputStream = null;
        try {
            // Reads the whole GIF asset into memory and hands the bytes to the view; if opening or
            // reading fails, the exception is swallowed and the view shows no animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Tints the ejer4 icon with colorRojo and sets its height to 100 pixels, the unit layout
        // params use.
        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // The click listener captures these final copies, so the intent extras carry the values
        // read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detalle = (LinearLayout) view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View option) {

                // Opening the detail screen stops the countdown, and it does not resume on return
                // because only play clears isPaused.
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

        TextView txt_info = (TextView) view.findViewById(R.id.textPausa);
        txt_info.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a count of seconds held as a string; parseInt throws NumberFormatException
        // on non-numeric text, and the start time below is duration * 1000 (30 gives 30000 ms).
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes a falling progress value shrink it from the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

//Timer
        long startTimeMillis = duration * 1000;

        ImageView pausaImg = (ImageView) view.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View option) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so speech stays on unless it has been
                // switched off.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView atrasImg = (ImageView) view.findViewById(R.id.left);
        atrasImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View option) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the previous exercise's name before M3 is shown.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        ImageView siguienteImg = (ImageView) view.findViewById(R.id.right);
        siguienteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View option) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the same name that the natural end of the countdown speaks.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });

        ImageView playImg = (ImageView) view.findViewById(R.id.continuar);
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View option) {
                // Ignores play while the countdown is running, so a second tap cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled directly because the flags are cleared next, so its
                // own tick check would never stop it and it would run alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    String resumir = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(resumir);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; unlike the first timer, this onFinish plays no
                // whistle and speaks nothing before loading M4.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the milliseconds left divided by duration * 10: with
                            // duration 30, the full 30000 ms gives 100 and 15000 ms gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                        }
                }.start();
            }
        });

//Timer
        countDownTimer = new CountDownTimer(startTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are checked only here and in onFinish, so the timer stops within
                // one 100 ms tick of a flag being set, not immediately.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The pito preference also defaults to true; the whistle plays before the exercise
                // name is announced.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick comes up to 100 ms before the end and can leave the bar above
                // zero, so it is emptied here.
                progressBar.setProgress(0);
                loadFragment(new M4());
                }
        }.start();

        return view;
    }

//GIF
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is visible again; the countdown stays stopped
        // until play is pressed.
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
        // Leaving the foreground marks the countdown paused, so the running timer cancels itself
        // on its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever sits in content_main with the given fragment; getActivity() must be
     * non-null, and commit schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        //carga del fragment en el activitymain
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper initialised in onCreateView, once per created view.
        ttsManager.shutDown();
    }
}
