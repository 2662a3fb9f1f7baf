/*
 * Runs a rest countdown before the exercise taken from Dia23's 09 fields, then replaces itself
 * with M9 once the time is up. onCreateView builds the screen, loads the exercise GIF from assets,
 * starts one CountDownTimer of Dia23.timePause seconds and sets listeners for info, pause,
 * continue and the arrows, which load M8 (left) and M9 (right). The timers, listeners and
 * lifecycle callbacks all share isPaused, isCanceled and timeRemaining. Any code that wants the
 * countdown to stop sets a flag, and the timer cancels itself on its next tick. Continue then
 * starts a fresh timer from the stored remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name is the exercise before this one (ejercicio08), spoken on the left arrow; the
     * rest describe the exercise shown here and go to DetailActCls as extras.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * True after info, pause, an arrow or onPause; only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, which stops any countdown from loading M9 once the user has moved
     * elsewhere.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick, used as the start of a resumed countdown;
     * 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


         // Values come from static fields on Dia23 and are reread whenever the view is built.
         ejercicio0Name = Dia23.ejercicio08;
         ejercicioName = Dia23.ejercicio09;
         ejercicioDesc = Dia23.desc09;
         ejercicioGif = Dia23.gif09;
         ejercicioVideo = Dia23.video09;

        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the entire GIF asset into a byte array for the view.
            byte[] gibits = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gibits);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        // Highlights R.id.ejer9 with the ic_ejercicios icon tinted colorRojo, 100 pixels high.
        ImageView image = (ImageView) view.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;


        // Final locals captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details pauses the countdown at its next tick; when the user
                // returns, onStart restarts the GIF but counting waits for continue.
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


        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest, parsed from a string; a value that is not a number throws here.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the fill appears mirrored while it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Each view gets its own TTSManager, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, so 45 becomes 45000.
        long durationInMillis = duration * 1000;
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause; the timer stops itself on its next tick and keeps
                // timeRemaining at the value last shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before the replace so the old timer neither keeps ticking nor
                // loads M9 after M8 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left arrow, speaking this exercise's name and loading M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown was paused first.
                if (!isPaused) return;
                // Drops the old timer so only one updates the display and timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New timer over whatever time was left, ticking every 100 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // No outside code cancels this timer except continue, so each tick checks
                        // the flags and cancels itself, leaving timeRemaining at its last value.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Seconds shown are rounded down: 44900 ms reads "44".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the full rest remaining: with a duration of 45, 45000 /
                            // 450 is 100 and 9000 / 450 is 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });
        // Initial countdown over the whole rest, started while the view is created.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or abandoned countdown must not move on to M9.
                if (isPaused || isCanceled) return;
                // The whistle follows "pito" and the speech follows "voz"; each counts as on if
                // never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar may still show a small value from the last tick, so it is cleared.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Resumes the GIF whenever the fragment is shown again, without touching the countdown.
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
        // Any time the screen leaves the foreground the countdown pauses, and it waits for
        // continue.
        isPaused = true;

    }

    /**
     * Replaces the contents of R.id.content_main in the host activity; requires the fragment to be
     * attached because of getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech manager made in onCreateView.
        ttsManager.shutDown();
    }
}
