/*
 * Shows the rest countdown before exercise ten of the Dia15 routine and then opens the M10
 * fragment. The title, GIF and detail link come from static fields of Dia15. A CountDownTimer
 * started in onCreateView ticks every 100 ms, shows the remaining seconds and a progress value
 * that falls from 100 to 0, and saves the time left in mMillisUTF. Pause, info, the left and right
 * buttons and onPause only raise mIsPaused or mIsCanceled; the running timer sees the flag on its
 * next tick and cancels itself. Continue builds a new timer from mMillisUTF, and it only acts
 * after something has paused the countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M9;

public class P10 extends Fragment {

    /**
     * Default preferences: "voz" turns spoken cues on or off and "pito" the whistle; both count as
     * on when unset.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Setting either flag makes the running timer cancel itself on its next tick. Continue also
     * cancels the stored timer before it starts a new one.
     */
    private boolean mIsPaused = false;
    /**
     * Raised only by the left and right buttons and cleared by Continue; onFinish checks it
     * together with mIsPaused.
     */
    private boolean mIsCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left as of the last live tick, kept so Continue can resume from there; it stays
     * 0 until the first tick has run.
     */
    private long mMillisUTF = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, nine, and is announced when the left button
        // goes back to M9.
        ejercicio0Name = Dia15.ejercicio09;
        ejercicioName = Dia15.ejercicio10;
        ejercicioDesc = Dia15.desc10;
        ejercicioGif = Dia15.gif10;
        ejercicioVideo = Dia15.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed and the view just
        // shows no animation; the rest of the screen still works.
        try {
            InputStream isw = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(isw);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Marks the tenth position in the exercise strip in red; layout param heights are in
        // pixels, so 100 is a pixel value.
        ImageView imgEjercicios = rootView.findViewById(R.id.ejer10);
        imgEjercicios.setImageResource(R.drawable.ic_ejercicios);
        imgEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imgEjercicios.getLayoutParams().height = 100;


        // Final copies so the anonymous click listener can capture them.
        final String titulo_det = ejercicioName;
        final String desc_det = ejercicioDesc;
        final String gif_det = ejercicioGif;
        final String video_det = ejercicioVideo;
        LinearLayout infoAct = rootView.findViewById(R.id.info);
        infoAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and returning does not resume it; only
                // Continue does.
                gifImageView.stopAnimation();
                mIsPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo_det);
                i.putExtra("desc", desc_det);
                i.putExtra("gif", gif_det);
                i.putExtra("video", video_det);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds; a non-numeric string throws NumberFormatException here, and it
        // must be nonzero because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn flipped as it empties.
        progressBar.setRotation(180);
        this.textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened; for example, 30 seconds gives 30000.
        final long millis = duration * 1000;

        ImageView imgPausa = rootView.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the live timer cancels itself on its next tick, about 100 ms
                // later at most, and mMillisUTF keeps the last value it showed.
                gifImageView.stopAnimation();
                mIsPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imgLeft = rootView.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up so the running timer stops and its onFinish cannot load another
                // fragment after this one is replaced.
                mIsPaused = true;
                mIsCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise screen, not to another rest screen.
                loadFragment(new M9());
            }
        });

        ImageView imgRight = rootView.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and announces the coming exercise, as a finished
                // countdown would.
                mIsPaused = true;
                mIsCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView imgContinuar = rootView.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown runs, so extra taps cannot start a second
                // timer.
                if (!mIsPaused) return;
                // Cancels the stored timer in case it has not yet reached the tick where it
                // cancels itself, so two timers never drive the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                mIsPaused = false;
                mIsCanceled = false;
                // Resumes from the saved remainder; unlike the first timer, its finish opens M10
                // with no whistle and no spoken name.
                countDownTimer = new CountDownTimer(mMillisUTF, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!mIsPaused && !mIsCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example: with duration 30, 30000 / 300 = 100 at the start and
                            // 15000 / 300 = 50 halfway, so progress runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            mMillisUTF = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (mIsPaused || mIsCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // First countdown over the full pause, started as soon as the view is built.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!mIsPaused && !mIsCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only while running, so the value after a pause is the last one the
                    // user saw.
                    mMillisUTF = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled timer stops here, so no sound or navigation comes from a
                // screen that was left or stopped.
                if (mIsPaused || mIsCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Puts the bar at its empty end before the screen is handed over.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused
        // until Continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen counts as a pause, so the countdown does not resume by itself on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Avisamos al hilo que se está parando para que deje de correr.
        mIsPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment;
     * getActivity() is used unchecked, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
