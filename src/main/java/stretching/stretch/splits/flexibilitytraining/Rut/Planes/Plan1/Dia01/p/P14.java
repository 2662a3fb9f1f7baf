/*
 * Shows the rest period before Dia01's fourteenth exercise: its title and looping asset GIF, plus
 * a countdown of Dia01.timePause seconds with a progress bar. Each timer ticks every 100 ms and
 * stores the remaining milliseconds in timeRemaining. The isPaused and isCanceled flags, written
 * by the buttons and onPause, make the timer cancel itself on its next tick. Continue builds a new
 * timer from timeRemaining. The end of an uninterrupted countdown, or the skip arrow, replaces
 * this fragment with a new M14, and the back arrow loads a new M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M14;

/**
 * The fields below are shared by the anonymous listeners and timers, which run after onCreateView
 * has returned.
 */
public class P14 extends Fragment {

    /**
     * Holds the name from Dia01.ejercicio13, which is spoken only when the back arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Whole seconds parsed from Dia01.timePause; they set both the first timer's length and the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * True while the countdown is halted; continue does nothing unless this is true.
     */
    private boolean isPaused = false;
    /**
     * Becomes true only on back or skip, stopping further ticks and blocking onFinish from loading
     * a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Refreshed on each unpaused tick; it remains 0 if a pause arrives before the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Reassigned each time a timer is started, so continue can cancel the previous one.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio13;

        ejercicioName = Dia01.ejercicio14;
        ejercicioDesc = Dia01.desc14;
        ejercicioGif = Dia01.gif14;
        ejercicioVideo = Dia01.video14;

        final TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // An IOException from the asset leaves the GIF view blank, and the screen still builds.
        try {
            //Load it from apk assets folder
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final ImageView ejer14 = v.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        // The tint replaces the icon's colour only in its opaque pixels, and the height is set in
        // pixels.
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        // These finals hand the listener the values read here when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;

        LinearLayout clic = v.findViewById(R.id.info);
        clic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The info panel pauses like the pause button, so after the detail screen closes
                // the countdown waits for continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v0);
                startActivity(i);
            }
        });

        TextView label = v.findViewById(R.id.textPausa);
        label.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless Dia01.timePause is a decimal integer.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "15" seconds becomes 15000 ms.
        long ms = duration * 1000;

        ImageView parar = v.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice preference counts as on when the key has never been written.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags first keeps the old timer from updating views or navigating
                // after the replacement is scheduled.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the previous name and replaces this fragment with a new M13.
                loadFragment(new M13());
            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the rest early with the same destination as a finished countdown.
                loadFragment(new M14());
            }
        });

        ImageView countinue = v.findViewById(R.id.continuar);
        countinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // While the countdown runs, this handler returns at once.
                if (!isPaused) return;
                // Cancelling before the new timer is made keeps a single timer driving the text
                // and bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Inicia el contador con el tiempo restante
                // Restarts from the time saved by the last tick. This timer's onFinish only
                // navigates; the whistle and spoken name come from the first timer alone.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 15, a tick at 9000 ms gives 9000 / 150 = 60, and the
                            // label shows 9000 / 1000 = 9.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This self-cancel is how a pause or navigation stops the timer,
                            // within one 100 ms tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A flag set after the last tick still prevents navigation here.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The full-length countdown starts as soon as the view is built.
        countDownTimer = new CountDownTimer(ms, 100) {


            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle preference is treated as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before navigating, since the final tick may have left a small
                // value.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a return to the screen this restarts only the animation; a countdown paused by
        // onPause stays stopped until continue.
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
        // Pausing here keeps the countdown from finishing and navigating while the screen is
        // hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is null otherwise; the replacement
        // runs once the transaction executes.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView for this view.
        ttsManager.shutDown();
    }
}
