/*
 * Runs the rest countdown that precedes the thirteenth exercise of the Dia04 day. It takes that
 * exercise's name, description, GIF and video from Dia04's static fields, animates the GIF loaded
 * from assets, and counts down Dia04.timePause seconds. The countdown timer and the button
 * handlers coordinate through isPaused, isCanceled and timeRemaining. A pause makes the timer
 * cancel itself on its next tick, and continue starts a replacement timer from the stored
 * remainder. The end of the countdown or the right arrow leads to M13, and the left arrow returns
 * to M12. The "voz" and "pito" preferences control the spoken prompts and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia04.w.M13;

public class P13 extends Fragment {

    /**
     * Set in onCreateView from Dia04's exercise-13 fields; ejercicio0Name is exercise 12's name,
     * announced by the back arrow.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Read on every tick and in each onFinish: the screen updates, and navigation happens, only
     * while neither flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the most recent unpaused tick, which is the starting length
     * of the timer built by continue.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name=Dia04.ejercicio12;
        ejercicioName=Dia04.ejercicio13;
        ejercicioDesc=Dia04.desc13;
        ejercicioGif=Dia04.gif13;
        ejercicioVideo=Dia04.video13;

        TextView titulo = rootview.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootview.findViewById(R.id.gifImageView);

        // Loads the whole GIF into a byte array; on IOException the view stays without an
        // animation and setup carries on.
        try {
            InputStream is = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Highlights this step's icon in red and sets its height to 100 pixels via its layout
        // params.
        ImageView imageView = rootview.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        // Final copies captured by the info listener below.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout infob = rootview.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen; coming back does not restart it,
        // since only continue does that.
        infob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootview.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless Dia04.timePause holds a decimal integer.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties from the far end as the value falls.
        progressBar.setRotation(180f);
        textView = rootview.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds turned into milliseconds, so 15 s gives 15000 ms.
        long temp = duration*1000;

        ImageView imagePause = rootview.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels it, so
                // timeRemaining keeps the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageLeft = rootview.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also blocks any late onFinish from loading a fragment after this one.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView imageRight = rootview.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });
        ImageView imageContinue = rootview.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Has no effect unless the countdown is currently paused.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer runs for the time left at the last unpaused tick; the old one is
                // cancelled just above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: the remaining milliseconds over one hundredth of
                            // the total.
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pro);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This ending goes straight to M13, with no whistle, no voice prompt and
                        // no reset of the bar.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown over the full pause length, with 100 ms ticks, started while the view is
        // being created.
        countDownTimer = new CountDownTimer(temp, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 15 the divisor is 150, so 6000 ms left yields 40, and the label
                    // reads 6.
                    int pro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pro);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A tick that finds either flag set cancels the timer without touching
                    // timeRemaining.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // getBoolean falls back to true, so the whistle and the voice are on until turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        }.start();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF is restarted whenever the fragment is started again and halted in onStop.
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
        // Backgrounding also pauses the countdown, which then needs the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the hosting activity; getActivity() must not be
     * null here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, once per destroyed view.
        ttsManager.shutDown();
    }

}
