/*
 * Counts down the rest period before the next exercise of Dia11, showing that exercise's title and
 * looping GIF, and then hands over to a new M11. Fields copied from Dia11 feed the title, the GIF
 * and the detail screen. The shared flags isPaused and isCanceled decide whether each timer tick
 * updates the screen or cancels the timer. timeRemaining links a paused countdown to the
 * replacement timer that continue creates. The left and right arrows jump straight to M10 or M11
 * and mark the countdown as cancelled.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M11;

public class P11 extends Fragment{

    /**
     * ejercicio0Name is the earlier entry (ejercicio10), spoken when going back. The other fields,
     * all for exercise 11, go to the title, the GIF loader and the detail intent.
     */
    String ejercicio0Name;String ejercicioName;String ejercicioDesc;String ejercicioGif;String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref; private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are written by listeners and lifecycle methods and read by timer
     * callbacks. timeRemaining is updated on each unpaused tick.
     */
    private int duration; private boolean isPaused = false; private long timeRemaining = 0; private boolean isCanceled = false;
    /**
     * Replaced by continue, which first cancels the timer it holds.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio10;
        ejercicioName = Dia11.ejercicio11;
        ejercicioDesc = Dia11.desc11;
        ejercicioGif = Dia11.gif11;
        ejercicioVideo = Dia11.video11;

        final TextView txtTitulo = (TextView)view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed, leaving the GIF view empty without stopping
        // setup.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value is in pixels; the red SRC_IN filter recolours the icon while keeping its alpha
        // shape.
        ejer11.getLayoutParams().height = 100;

        // Captured by the info listener, which cannot read non-final locals.
        final String titu = ejercicioName; final String des = ejercicioDesc;
        final String g = ejercicioGif; final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Opening the detail screen pauses the countdown; it does not restart by itself on
                // return.
                gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txt2 = (TextView)view.findViewById(R.id.textPausa);
        txt2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia11.timePause must parse as a nonzero integer: a bad string throws here, and zero
        // would make the tick division fail.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Each view builds its own TTSManager, which onDestroyView shuts down.
        ttsManager = new TTSManager(); ttsManager.init(getContext());

        // A duration of 30 gives 30000 ms for the first timer.
        final long millisInFuture = (duration * 1000);

        ImageView j = (ImageView)view.findViewById(R.id.pausa);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only sets the flag. The timer notices it within one 100 ms interval and cancels
                // itself.
                gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        j = (ImageView)view.findViewById(R.id.left);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isCanceled ensures that a timer which still reaches onFinish does not replace
                // the new fragment.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        j = (ImageView)view.findViewById(R.id.right);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        j = (ImageView)view.findViewById(R.id.continuar);
        j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Has no effect unless the countdown was paused, so repeated presses do not stack
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation(); isPaused = false; isCanceled = false;
                // With duration 30 and 12600 ms left, the label shows 12 and the bar 12600/300 =
                // 42.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Moves on quietly, with no whistle or spoken name, unlike the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        countDownTimer = (new CountDownTimer(millisInFuture, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                // timeRemaining is not updated on the cancelling tick, so it keeps the previous
                // value.
                if (isPaused || isCanceled)cancel();
                else
                {
                    textView.setText("" + millisUntilFinished/1000);
                    // Converts the remaining milliseconds to a percentage of the whole pause by
                    // integer division.
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store the remaining time
                }
            }
            public void onFinish()
            {
                if (isPaused || isCanceled) return;
                // Each cue runs unless its preference has been explicitly saved as false.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Set to zero because the final tick need not land exactly on it.
                progressBar.setProgress(0);
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        }).start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts, but a countdown halted by onPause waits for continue.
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
        // Marks the countdown paused, so its next tick cancels it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs a live host activity, so it must not run after the fragment is detached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The transaction swaps the contents of content_main and is queued rather than applied
        // immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine before the view goes away.
        ttsManager.shutDown();
    }

}
