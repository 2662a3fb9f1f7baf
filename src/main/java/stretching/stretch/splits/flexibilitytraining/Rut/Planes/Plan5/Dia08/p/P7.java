/*
 * Counts down before the exercise in Dia08 slot 07, then replaces itself with M7. onCreateView
 * shows the title and GIF and starts a timer of Dia08.timePause seconds ticking every 100 ms. Each
 * tick updates the seconds text and progress bar and records timeRemaining. Handlers and lifecycle
 * callbacks stop it only by setting isPaused or isCanceled, which the timer checks on its next
 * tick and onFinish checks before moving on. continuar cancels the stored timer and starts a fresh
 * one from timeRemaining; left and right go straight to M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M7;

public class P7 extends Fragment {

    /**
     * Seconds to count down, parsed from Dia08.timePause; also scales the progress value.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, the info panel, left, right and onPause, and lowered only by continuar;
     * running timers test it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, which replace this fragment; continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continuar starts its timer with this length. It
     * is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, so continuar can cancel it and never leave two timers updating
     * the same views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The slot-06 name is spoken only when going back to M6; the slot-07 fields describe this
        // screen.
        ejercicio0Name = Dia08.ejercicio06;
        ejercicioName=Dia08.ejercicio07;
        ejercicioDesc = Dia08.desc07;
        ejercicioGif=Dia08.gif07;
        ejercicioVideo=Dia08.video07;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Loads the full asset into a byte array for the GIF view; an IOException is swallowed and
        // leaves the view blank.
        try {
            InputStream inputStream = this.getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView image = root.findViewById(R.id.ejer7);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Colours the icon's opaque pixels red; the 100-pixel height applies when the view is next
        // laid out.
        image.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Final copies captured by the listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Viewing details pauses the countdown; the timer cancels itself on its next tick
                // and needs continuar to restart.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Speech ("voz") and whistle ("pito") count as enabled when the preference is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number, so onCreateView fails.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The half turn makes the bar shrink toward the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. a duration of 30 gives 30000 ms.
        final long timerDuration = duration * 1000;

        ImageView pausa=root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pausing leaves cancellation to the timer itself on its next tick, keeping
                // timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView i = root.findViewById(R.id.left);
        i.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Setting both flags ensures the old timer's onFinish returns early instead of
                // loading another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicio0Name);

                loadFragment(new M6());

            }
        });

        ImageView k = root.findViewById(R.id.right);
        k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);

                loadFragment(new M7());
            }
        });

        ImageView continuar=root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, which stops repeat taps from stacking timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining, e.g. 8700 ms shows 8 seconds. Its onFinish goes
                // straight to M7 without the whistle or spoken name the first timer uses.
                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Apart from continuar, which cancels the stored timer, these flags are the
                        // only way to stop it. It cancels itself on the first tick after either
                        // flag is set.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 9000 ms left this is 9000 / 300 = 30, the
                            // remaining hundredths of the full countdown.
                            int progressCount = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressCount);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                };
                countDownTimer = mCountDownTimer.start();

            }
        });

        // The initial countdown, started while the view is being created.
        CountDownTimer mCountDownTimer = new CountDownTimer(timerDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 2999 ms displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressCount = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressCount);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Each sound is gated by its preference; the bar is set to 0 before loading M7.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer = mCountDownTimer.start();

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF on becoming visible; the countdown stays as it was.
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
        // Backgrounding sets isPaused, so the countdown remains stopped on return until continuar
        // is tapped.
        isPaused = true;
    }
    /**
     * Puts the given fragment into content_main in place of this one; commit runs later, and
     * getActivity() is dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView; a rebuilt view makes a new one.
        ttsManager.shutDown();
    }
}
