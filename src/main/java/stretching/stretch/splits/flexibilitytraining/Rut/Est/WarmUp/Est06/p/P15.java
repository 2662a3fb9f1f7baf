/*
 * Drives the rest countdown for the WaEnt06 entries numbered 15 (ejercicio15, desc15, gif15,
 * video15), with the rest length taken from WaEnt06.timePause. After the view is built and the
 * controls are bound, a timer counts down. The controls never cancel it themselves; they set
 * isPaused or isCanceled, and the timer ends itself on its next tick, keeping the remaining time
 * in timeRemaining. Continue starts a new timer from there. The end of the count or the right
 * button loads an M15, and the left button loads an M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.WaEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est06.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Whole seconds of rest from WaEnt06.timePause, used for the start time and as the base of the
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * The signal every tick watches; setting it makes the timer cancel itself, so it is the only
     * way the count is stopped.
     */
    private boolean isPaused = false;

    /**
     * Raised by the left and right buttons to keep any later onFinish from loading a further
     * fragment; continue lowers it.
     */
    private boolean isCanceled = false;

    /**
     * Holds the remaining milliseconds from the latest running tick, so continue can restart at
     * that point.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Read from WaEnt06.ejercicio14 and spoken when left loads M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P15() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt06.ejercicio14;
        ejercicioName = WaEnt06.ejercicio15;
        final String titu = ejercicioName;
        ejercicioDesc = WaEnt06.desc15;
        final String des = ejercicioDesc;
        ejercicioGif = WaEnt06.gif15;
        final String g = ejercicioGif;
        ejercicioVideo = WaEnt06.video15;
        final String v = ejercicioVideo;

        TextView texto = rootView.findViewById(R.id.titulo);
        texto.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If opening or reading the asset fails, the exception is swallowed and no gif is shown.
        try {
            InputStream gifStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // The height of 100 is in pixels, since layout param dimensions are pixel values.
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        params.height = 100;
        ejer15.getLayoutParams().height = params.height;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        // Pausing before the detail screen opens keeps the rest from expiring while it is shown;
        // the user resumes with continue.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a timePause that is not a whole
        // number.
        duration = Integer.parseInt(WaEnt06.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar shrinks toward the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds: "45" gives 45000.
        long COUNTDOWN_FROM = duration * 1000;

        final ImageView pausa = rootView.findViewById(R.id.pausa);
        final ImageView left = rootView.findViewById(R.id.left);
        final ImageView right = rootView.findViewById(R.id.right);
        final ImageView continuar = rootView.findViewById(R.id.continuar);

        // The flag alone is enough; the timer cancels itself on its next tick and timeRemaining
        // keeps the last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // With both flags raised, the running timer cancels itself and its onFinish exits early,
        // so only M14 is loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        // A cancelled timer can't be resumed, so continue builds a new one from the saved time.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the count is currently paused.
                if (!isPaused) return;
                // Ensures that no older timer is still running once the field is replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // When this timer ends it loads M15 directly, skipping the whistle, speech and bar
                // reset done by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);

                            // Share of the rest still left. For duration 45 the divisor is 450:
                            // 45000 ms gives 100, 9000 gives 20 and below 450 gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            // Only reached after a flag was raised, and this call is what ends the
                            // count.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts the full-length countdown straight away when the view is created.
        countDownTimer = new CountDownTimer(COUNTDOWN_FROM, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // After a pause or navigation the timer ends itself here.
                    cancel();
                }
            }

            // A pause or navigation after the last tick still prevents moving on.
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Both the whistle ("pito") and speech ("voz") are on unless the preference has
                // been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar explicitly before the next screen replaces this one.
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the count stays frozen until continue.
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
        // Sends the count into the same paused state the pause button uses, without speaking.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of this one; getActivity() is null if the
     * fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech helper created in onCreateView; a fresh one is made whenever the view
        // is rebuilt.
        ttsManager.shutDown();
    }

}
