/*
 * Runs a timed rest screen before the fourth exercise of Dia27. It shows that exercise's title,
 * animated GIF and info link, taken from static fields of Dia27, and counts down Dia27.timePause
 * seconds on a text view and a progress bar. The pause and info buttons and onPause only set
 * isPaused; the running CountDownTimer sees the flag on its next 100 ms tick, cancels itself and
 * leaves the last remaining time in timeRemaining for the continue button. The left and right
 * buttons set isCanceled and load M3 or M4, and a countdown that ends normally loads M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia27.timePause; it is also the divisor in the progress
     * formula, so a value of 0 cannot be used.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by the continue button, so the
     * countdown never resumes on its own.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves for another fragment, so that no timer's onFinish loads a second
     * fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; the continue button's timer
     * starts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 03 is the exercise before this rest, and index 04 is the one that follows it.
        ejercicio0Name = Dia27.ejercicio03;
        ejercicioName = Dia27.ejercicio04;
        ejercicioDesc = Dia27.desc04;
        ejercicioGif = Dia27.gif04;
        ejercicioVideo = Dia27.video04;
        TextView textViewTitulo = (TextView) rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened or read, the IOException is swallowed and the
        // countdown still runs, just without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView ejercicio = (ImageView) rootView.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer4 image with colorRojo and sets its height to 100 pixels; this is set
        // before the first layout pass, so it takes effect without a requestLayout call.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;
        // Final copies are needed because the anonymous info listener captures them; the extras
        // carry the values as they stood when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearInfo = (LinearLayout) rootView.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and marks the screen paused so the countdown halts while
                // DetailActCls is on top; the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textViewPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // The bar's progress falls from 100 to 0, and the rotation anchors the shrinking fill at
        // the opposite end.
        progressBar.setRotation(180f);
        textView = (TextView)rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened, for example 30 s becomes 30000 ms.
        long timerCountdownMillis = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does not cancel the timer directly; the next onTick sees isPaused and
                // cancels it there.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView izq = (ImageView) rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel itself and keeps its onFinish
                // from loading M4 on top of M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView der = (ImageView) rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause; it speaks the same name as a normal finish, but
                // without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                };
                loadFragment(new M4());
            }
        });

        ImageView con = (ImageView) rootView.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a tap while the countdown is running does not start a
                // second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause yet, so it is cancelled here
                // rather than left to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                };
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This starts a new timer from the saved remainder; the old one is cancelled
                // above. When it finishes it loads M4 without the whistle or voice that
                // the first countdown plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){

                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest.
                            int finished = (int) ((millisUntilFinished/(duration*10)));
                            progressBar.setProgress(finished);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(timerCountdownMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining percentage, for example duration 20 with 13500 ms left gives 13500
                    // / 200 = 67.
                    int finished = (int) ((millisUntilFinished/(duration*10)));
                    progressBar.setProgress(finished);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Covers a pause or navigation that happens after the last tick but before the
                // finish.
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both default to true, so the whistle and the voice play unless
                // the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                };
                // Clears whatever value the last tick left before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF, for example on return from DetailActCls, even while the countdown is
        // still paused.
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
        // Halts the countdown whenever the fragment leaves the foreground; nothing in onStart
        // resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; commit only schedules the change, and getActivity()
     * must be non-null, so the fragment has to be attached when a timer or button calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each recreated view gets and releases its own
        // TTSManager.
        ttsManager.shutDown();
    }
}
