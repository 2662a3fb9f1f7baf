/*
 * Runs the countdown screen that comes before exercise 04 of Dia15: it shows that exercise's name
 * and looping GIF, counts down Dia15.timePause seconds, then swaps itself for M4 in the activity's
 * content_main container. The click handlers, the lifecycle callbacks and both timers share the
 * fields isPaused and isCanceled. Handlers only set these flags, and a running timer cancels
 * itself on its next tick once either flag is true. Each live tick writes timeRemaining, so the
 * resume button can build a new timer from where the old one stopped. The arrows jump to M3 or M4
 * at once, and onDestroyView shuts down the speech engine created in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M4;

/**
 * Rest screen between the third and fourth exercises. Views are bound once in onCreateView and
 * reused by every callback.
 */
public class P4 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by resume. A live timer that
     * sees it true cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which navigate away, and cleared by resume. It also keeps
     * onFinish from loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. The resume timer starts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Pause length in whole seconds. It also sets the scale of the progress value.
     */
    private int duration;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicioDesc;
    /**
     * Name of the previous exercise, spoken when the left arrow is pressed.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Every text and asset value comes from static fields of Dia15. Index 04 is the upcoming
        // exercise and 03 the one before it.
        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName = Dia15.ejercicio04;
        ejercicioDesc = Dia15.desc04;
        ejercicioGif = Dia15.gif04;
        ejercicioVideo = Dia15.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Cargando Gif desde assets
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // ejercicioGif is a path inside the app's assets. The whole file is read into memory
            // and handed to the GIF view. If opening or reading fails, the empty catch leaves the
            // view blank and setup continues.
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] b = IOUtils.toByteArray(is);
            gifImageView.setBytes(b);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer4 = root.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque pixels red, marking this exercise. The height is set
        // in pixels on the view's existing layout params.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Final copies for the anonymous listener below, which passes these four values to the
        // detail screen as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Raising isPaused makes the countdown cancel itself while the detail activity is
                // open. On return, the user must press resume to go on.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a decimal integer. Example: "10" gives
        // 10 seconds, so time below is 10000 ms.
        duration = Integer.parseInt(Dia15.timePause);


        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // The engine must exist before any handler or timer calls initQueue. It is released in
        // onDestroyView.
        ttsManager.init(getContext());

        final long time = duration * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Does not cancel the timer directly. The next tick sees the flag and cancels it,
                // and timeRemaining keeps its last value for resume.
                isPaused = true;
                // voz defaults to true, so speech is on unless the preference is stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so that a tick or finish still arriving after the replace
                // does nothing.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise's screen without waiting for the countdown.
                loadFragment(new M3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView resumir = root.findViewById(R.id.continuar);
        resumir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume acts only after a pause. Pressing it while the countdown runs returns
                // here, so no second timer starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new countdown from the saved remainder; the paused one is
                // cancelled above. Unlike the first countdown, its finish plays no
                // whistle and speaks no name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualiza el countdown timer si no está en pausa
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Same scale as the first timer, because duration is unchanged even
                            // though this timer starts from the remainder.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante en tiempo real
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Main countdown, ticking every 100 ms from duration*1000 ms. Each live tick shows the
        // whole seconds left and updates timeRemaining. Once a flag is set, the tick cancels the
        // timer instead.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza el countdown timer si no está en pausa
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 7300 ms shows as 7.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Example: with duration 10 and 7300 ms left, 7300 / (10*10) = 73, the
                    // percentage of the pause still left. At the start, 10000 / 100 = 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante en tiempo real
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A timer that ends while on hold or after an arrow press must not navigate, since
                // the screen is paused or already replaced.
                if (isPaused || isCanceled) return;
                // pito also defaults to true, so the whistle plays unless it is switched off.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, then M4 replaces this fragment. The name spoken just above
                // announces the exercise that starts there.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example on return from
        // the detail activity. The countdown still waits for resume.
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
        // Leaving the screen counts as a pause. The countdown cancels itself on its next tick, so
        // no fragment change fires in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // The fragment must be attached, since getActivity() is null otherwise. The replace
        // removes this fragment from content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
