/*
 * Runs the rest countdown before exercise 8 of the Dia06 routine, showing that exercise's title
 * and GIF, then replaces itself in content_main with M8 when the time runs out. onCreateView
 * builds a CountDownTimer that ticks every 100 ms, writing the seconds left, a percentage bar and
 * timeRemaining. The buttons and onPause share the isPaused and isCanceled flags, and a running
 * timer cancels itself on its next tick once either is set. Continuar builds a fresh timer from
 * timeRemaining. Left and right jump to M7 or M8, with voice cues sent through TTSManager when the
 * "voz" preference allows.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.p;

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

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia06.w.M8;

/**
 * Rest before exercise 8 of Plan4 Dia06. It counts down Dia06.timePause seconds, then loads M8;
 * left goes back to M7.
 */
public class P8 extends Fragment {

    /**
     * Created in onCreateView and shut down in onDestroyView, so each view gets its own instance;
     * listeners and timer callbacks read this field when they run.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause; a running timer sees it on
     * its next tick and cancels itself, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so any later tick or finish does nothing;
     * continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continuar restarts from this
     * value, so a resume picks up within about 100 ms of where the pause caught it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it sets both the total countdown time and the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Name of exercise 7, the one before this rest, which is spoken when left returns to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Title, description, GIF asset path and video all belong to exercise 8, the one this rest
        // leads into; only the previous exercise's name is kept.
        ejercicio0Name = Dia06.ejercicio07;
        ejercicioName = Dia06.ejercicio08;
        ejercicioDesc = Dia06.desc08;
        ejercicioGif = Dia06.gif08;
        ejercicioVideo = Dia06.video08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory for GifImageView; an IOException is caught
            // with no action, so setup carries on with no animation.
            byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        // Marks exercise 8's slot in the progress strip with the icon tinted red; SRC_IN keeps
        // only the icon's shape in that colour, and the 100-pixel height is applied at first
        // layout.
        ImageView ejer= (ImageView) view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details stops the GIF and sets isPaused, so the countdown halts on its next
        // tick and stays halted after the user returns until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if Dia06.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half around, so the fill, which shrinks as time runs down, drains toward the
        // opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds: a timePause of "20" gives 20000.
        long total = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels on its next tick and timeRemaining keeps
        // the last recorded value. The cue depends on "voz", which defaults to true.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        // Going back sets both flags before replacing this fragment, so no late tick or finish can
        // also load M8; the previous exercise's name is announced.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);

                }
                Fragment pausa = new M7();
                loadFragment(pausa);

            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        // Skipping ahead stops the countdown the same way and goes straight to M8, announcing
        // exercise 8's name but playing no whistle.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);

                }

                Fragment pausa = new M8();
                loadFragment(pausa);

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Works only after a pause; the old timer is cancelled first so that a single timer drives
        // the text and bar. The new timer's finish loads M8 with no whistle or announcement.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Percentage of the rest still left: with a duration of 20 the divisor
                            // is 200, so 15000 ms left gives 75.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment pausa = new M8();
                        loadFragment(pausa);
                    }
                }.start();

            }
        });

        // Starts the rest as soon as the view is built; the seconds text rounds down, so 14999 ms
        // shows 14.
        countDownTimer = new CountDownTimer(total, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused ||  isCanceled ){
                    cancel();
                } else {

                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) ((millisUntilFinished) / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // On a normal finish the whistle plays if "pito" allows (default true) and
                // exercise 8's name is spoken, then the bar is emptied and M8 takes over.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);

                }

                progressBar.setProgress(0);

                Fragment pausa = new M8();
                loadFragment(pausa);
            }

        }.start();

        return view;

    }

    @Override
    public void onStart(){
        super.onStart();

        // Restarts the GIF each time the fragment becomes visible again; onCreateView has already
        // assigned gifImageView by this point.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();

        // Leaving the foreground also sets isPaused, so the countdown stops and waits for
        // continuar instead of resuming on its own.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main; getActivity() must be
     * non-null, and commit schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
