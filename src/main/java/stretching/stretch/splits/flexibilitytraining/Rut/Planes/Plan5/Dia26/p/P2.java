/*
 * Shows the rest screen that comes before the second exercise of Dia26, reading its name,
 * description, GIF and video from Dia26's static fields. A countdown of Dia26.timePause seconds
 * updates a number and a progress bar. When it ends, it optionally whistles and speaks, then
 * replaces itself with M2. The buttons for info, pause, left and right set the shared isPaused and
 * isCanceled flags, which every running timer checks on each tick before cancelling itself. The
 * continue button starts a fresh timer from timeRemaining, the last remaining time a tick
 * recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.workout.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w.M2;

/**
 * The fragment owns one TTSManager and one active CountDownTimer at a time; the resume handler
 * cancels the old timer before creating a new one.
 */
public class P2 extends Fragment {

    /**
     * Rest length in seconds. It also scales the progress calculation, so each tick divides by
     * duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;


    /**
     * Created in onCreateView and shut down in onDestroyView, so it lives exactly as long as this
     * view.
     */
    private TTSManager ttsManager = null;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Set by pause, info, onPause and both arrows; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before they navigate, so neither timer's onFinish can load another
     * fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a tick; it is the length of the timer that the continue
     * button creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the left arrow goes back to ExerciseFragment.
        ejercicio0Name = Dia26.ejercicio01;

        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is read as a whole asset into memory. On IOException the image stays empty and
        // the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This sets the height in raw pixels on the existing layout params, marking this
        // exercise's slot in the exercise row.
        ejerImage.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // The anonymous listener can only capture final locals, so the field values are copied
        // here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing lets the timer cancel itself on its next tick while DetailActCls is
                // open; the user must press continue to resume the countdown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textP = (TextView) view.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia26.timePause must be a numeric string, or parseInt throws NumberFormatException
        // before any view is set up.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second pause gives 30000 ms for the first timer.
        long durationCount = duration * 1000;

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, which defaults to true, gates every spoken cue on this
                // screen.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer before it can reach onFinish and load M2 on
                // top of ExerciseFragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment());

            }
        });
        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead sets both flags and announces the upcoming exercise, so the
                // countdown is abandoned instead of finishing.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());

            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring the tap while the countdown runs prevents a second timer from starting
                // beside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Reiniciar el countdown timer con el tiempo restante
                isPaused = false;
                isCanceled = false;
                // The resumed timer runs only the remaining milliseconds. Its onFinish goes
                // straight to M2, without the whistle or speech that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 30-second pause the divisor is 300, so 15000 ms left gives 50
                            // and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // This first timer starts when the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(durationCount, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Pause and navigation never cancel this timer directly; it stops itself here once
                // either flag is set.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10) );
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Without this guard, a timer that ended while paused or after an arrow tap would
                // still whistle and replace the fragment.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Moving on to M2 removes this fragment, and its onDestroyView then shuts down
                // text-to-speech.
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, for example after returning
        // from DetailActCls.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen also pauses the countdown, so the user must press continue to resume
        // it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main, without adding to the back stack, so Back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that onCreateView initialised.
        ttsManager.shutDown();
    }

}
