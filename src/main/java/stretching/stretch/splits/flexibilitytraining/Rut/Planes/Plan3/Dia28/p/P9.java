/*
 * Runs the rest countdown shown before exercise nine of this day's routine. It shows that
 * exercise's name, looping GIF and a red marker, then counts down the pause length from
 * Dia28.timePause, refreshing a seconds label and a draining progress bar every 100 ms. Buttons
 * and lifecycle calls stop a timer only through the shared flags isPaused and isCanceled, which
 * each tick checks before cancelling itself. An uninterrupted finish or the forward arrow loads M9
 * in its place, and the back arrow loads M8. Voice cues and the whistle follow the "voz" and
 * "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, back and forward buttons and by onPause, and read by every tick and
     * onFinish, so a running timer halts itself at its next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when the back or forward arrow leaves the screen, so a leftover timer cannot
     * navigate a second time; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds, and also the divisor that turns remaining milliseconds into
     * progress.
     */
    private int duration;
    /**
     * Milliseconds left at the last uncancelled tick; continue restarts from this value rather
     * than from the full pause.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before creating its replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this pause, spoken when the back arrow returns to M8.
        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        // recuperar gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; a failure to open or read it is swallowed and
            // the screen keeps an empty image view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights slot nine among the exercise markers in red; the height of 100 is raw pixels,
        // set on the view's own params object before its first layout.
        ImageView ejercicioACT = view.findViewById(R.id.ejer9);
        ejercicioACT.setImageResource(R.drawable.ic_ejercicios);
        ejercicioACT.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioACT.getLayoutParams();
        params.height = 100;

        // Copies captured by the listener below, so the details screen gets the values as they
        // were when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the count, and on return only continue resumes
                // it, since onStart restarts just the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailsIntent = new Intent(getContext(), DetailActCls.class);
                detailsIntent.putExtra("titulo", titu);
                detailsIntent.putExtra("desc", des);
                detailsIntent.putExtra("gif", g);
                detailsIntent.putExtra("video", v);
                startActivity(detailsIntent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // create instance of shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timePause must hold a plain decimal integer, or parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initiating the text to speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Holds milliseconds despite its name: a duration of 20 gives 20000.
        long pauseSeconds = duration * 1000;

        ImageView btn_pause = view.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick sees the flag and cancels itself,
                // leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so the running timer cannot tick on or
                // load M9 afterwards.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView btn_right = view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });


        // continue button
        ImageView btn_continue = view.findViewById(R.id.continuar);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the count is running, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                // Cancels the old timer directly in case it has not yet reached a tick that would
                // cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder; its finish only loads M9, without the whistle
                // or spoken name the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time against the full pause: with duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M9();
                        loadFragment(fragment);

                    }

                }.start();

            }
        });

        // Starts the full pause as soon as the view is created.
        countDownTimer = new CountDownTimer(pauseSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed timer: 20000 of 20000 ms gives 100, falling toward
                    // 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {
                // A paused or cancelled count ends silently; only continue can start a new one.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly, since the last tick may leave a value above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the foreground stops the count through the shared flag, so the timer cannot
        // navigate while the fragment is hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment; the fragment must be attached,
     * since getActivity is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView each time the view is torn down.
        ttsManager.shutDown();
    }

}
