/*
 * Runs a timed rest screen for the WEnt09 exercise held in ejercicio02, desc02, gif02 and video02.
 * It shows that exercise's title and GIF, counts down WEnt09.timePause seconds on a label and a
 * progress bar, then replaces itself with M2. The click handlers and onPause only set the isPaused
 * and isCanceled flags. The running timer reads those flags on each tick and cancels itself,
 * keeping the milliseconds left in timeRemaining so that continue can start a fresh timer from
 * there. Left and right end the rest early by loading M1 or M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.WEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w.M2;

public class P2 extends Fragment{

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It also sets the divisor that scales tick values for the
     * progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every timer tick checks this flag, and once it is true the timer cancels itself instead of
     * updating the view.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this flag, so a tick or finish that arrives after navigating does
     * nothing. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * The left handler is the only code that uses ejercicio0Name, and only to speak it. The other
     * four fields describe the exercise this screen shows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt09.ejercicio01;
        ejercicioName = WEnt09.ejercicio02;
        ejercicioDesc = WEnt09.desc02;
        ejercicioGif = WEnt09.gif02;
        ejercicioVideo = WEnt09.video02;

        //titulo ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset is missing or unreadable, the IOException is swallowed and the GIF view
        // stays empty while the rest of the screen still works.
        try {
            AssetManager assetManager = getContext().getAssets();
            InputStream ims = assetManager.open(ejercicioGif);
            byte[] array = IOUtils.toByteArray(ims);
            gifImageView.setBytes(array);
            gifImageView.startAnimation();
        } catch(IOException ignored) { }

        //imagen ejercicio
        ImageView iconNumEjer = view.findViewById(R.id.ejer2);
        iconNumEjer.setImageResource(R.drawable.ic_ejercicios);
        iconNumEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);

        // LayoutParams heights are in pixels, so this is 100 px on every screen density.
        iconNumEjer.getLayoutParams().height = 100;

        //click detalle ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. On return the user must press continue
        // to resume. DetailActCls receives the values under these extra keys.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // WEnt09.timePause must parse as a decimal integer, or NumberFormatException is thrown
        // while the view is being built.
        duration = Integer.parseInt(WEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //limite del tiempo
        long MILLIS = duration * 1000;

        //pausar ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // When the voz preference has never been set, it defaults to true, so voice
                // prompts are on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //atras
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags before navigating makes the running timer cancel on its next tick,
        // and makes its onFinish return early, so it cannot later load M2 over M1.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        //adelante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler does nothing unless the screen is paused, so a second press cannot
                // start a second countdown alongside the first.
                if (!isPaused) return;
                // The paused timer may not have ticked since the pause. Cancelling it here keeps
                // it from running alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved timeRemaining with the same 100 ms step. Unlike the
                // first timer, its onFinish loads M2 with no whistle, no voice prompt and no reset
                // of the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // With duration 10, the divisor is 100. A tick at l=9950 gives
                            // progress 99 and a label of 9950/1000 = 9, and at l=5000 the progress
                            // is 50.
                            int progress = (int) (l/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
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

        // The first countdown starts as soon as the view is built and runs duration*1000 ms in 100
        // ms steps.
        countDownTimer = new CountDownTimer(MILLIS, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    // Cancelling from inside the tick is how a pause takes effect. timeRemaining
                    // keeps the value from the previous unpaused tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // If a pause or navigation happened after the last tick, the whistle, voice prompt
                // and navigation are all skipped.
                if (isPaused || isCanceled) return;
                //pito
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until continue is pressed.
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
        // Leaving the screen, including to open the detail activity, stops the timer on its next
        // tick.
        isPaused = true;
    }

    //load fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in content_main with this fragment
        transaction.replace(R.id.content_main, fragment);
        // The replacement into content_main is committed asynchronously, not applied immediately.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, so there is one init and one shutdown
        // per view.
        ttsManager.shutDown();
    }
}
