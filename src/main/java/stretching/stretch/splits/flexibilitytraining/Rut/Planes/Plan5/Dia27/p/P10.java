/*
 * Shows the rest screen before exercise 10 of Dia27. It loads that exercise's title and GIF,
 * counts down Dia27.timePause seconds with a progress bar and a seconds label, and then swaps
 * itself for M10. When the count finishes it can whistle and speak the exercise name first,
 * following the 'pito' and 'voz' preferences, both on by default. The pause, continue and arrow
 * buttons, the detail panel and onPause never stop a timer directly; they set isPaused or
 * isCanceled, and the timer's next tick cancels itself. Continue resumes from timeRemaining, which
 * earlier ticks must have saved.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Apart from continue, which cancels the timer kept in countDownTimer, the countdown timers are
     * stopped only through these flags. Each tick checks them and cancels its own timer, so setting
     * either flag stops the count within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Whole seconds parsed from Dia27.timePause; sets both the timer length and the progress
     * divisor.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new timer from
     * this value. It is still 0 if a pause came before any tick updated it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left arrow is tapped.
        ejercicio0Name = Dia27.ejercicio09;
        ejercicioName = Dia27.ejercicio10;
        ejercicioDesc = Dia27.desc10;
        ejercicioGif = Dia27.gif10;
        ejercicioVideo = Dia27.video10;

        //Titulo
        TextView mTitle = (TextView) rootView.findViewById(R.id.titulo);
        mTitle.setText(ejercicioName);

        //Gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is caught and ignored, leaving the GIF view without frames
        // while the rest of the screen still works.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch(IOException ex) {}
        ImageView ejer = rootView.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Changes the icon's height through its existing layout params, in pixels.
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detail = rootView.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops at its next tick.
        // onPause sets the flag as well when this fragment leaves the foreground, so the user
        // resumes with continue on return.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView mPause = (TextView) rootView.findViewById(R.id.textPausa);
        mPause.setText(R.string.preparate);

        //Duracion
        sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia27.timePause is not a whole number, before any timer
        // exists.
        duration = Integer.parseInt(Dia27.timePause);

        //Contador
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side as its progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000; the first countdown, started at the end
        // of this method, runs for this full length.
        int sec = duration * 1000;

        //Contador
        int countDownInterval = 100;
        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        // Pause only sets the flag; the running timer cancels itself on its next tick, and
        // timeRemaining keeps the last value shown.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Flechas

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Setting both flags stops the current timer at its next tick and makes its onFinish
        // return early, so it cannot whistle or load M10 after this navigation. Goes back to M9,
        // speaking the previous exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skips ahead to M10 at once, speaking this exercise's name, with the same flag handling
        // as the left arrow.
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
        ImageView btnPausaStop = rootView.findViewById(R.id.continuar);
        btnPausaStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so taps while the count runs never start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is started once the old one is cancelled above, and it runs only
                // for the time left. When it finishes it goes straight to M10 without whistle or
                // voice.

                countDownTimer = new CountDownTimer (timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            // Integer division truncates, e.g. 15900 ms shows 15.
                            long mins = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(mins));

                            // For a duration of 30 the divisor is 300, so 30000 ms gives 100 and
                            // 15000 ms gives 50; progress falls from 100 to 0 over the count.
                            int total = duration * 10;
                            int progress = (int) (millisUntilFinished / total);
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Checks the flags again in case a pause or arrow tap came after the last
                        // tick.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        //Contador
        countDownTimer = new CountDownTimer (sec, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                } else {
                    long mins = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(mins));

                    int total = duration * 10;
                    int progress = (int) (millisUntilFinished / total);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow tap between the last tick and the finish keeps this from
                // whistling, speaking or navigating.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is tapped.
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
        // Leaving the foreground pauses the countdown through the flag, which the next tick acts
        // on.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the host activity; getActivity() must be
        // non-null, so the fragment must still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView; a new one is made each time the view is
        // created.
        ttsManager.shutDown();
    }
}
