/*
 * Runs the rest countdown before the third exercise of this day, reading exercise 03's name,
 * description, GIF and video path, and the shared rest length, from static fields of Dia03.
 * onCreateView wires the controls and starts a CountDownTimer; each live tick shows whole seconds,
 * sets a percentage progress and saves timeRemaining. A timer that ends unpaused leads to M3,
 * while the left arrow goes back to M2 and the right arrow skips ahead to M3. Pause, info and
 * onPause only set isPaused so the running timer stops itself on its next tick, and continue
 * starts a replacement timer from the saved remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M3;

public class P3 extends Fragment {

    /**
     * Holds exercise 02's name, announced when the left arrow returns to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons that leave this screen and reset by continue; while set,
     * ticks cancel and onFinish returns early.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last live tick, used as the start of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 02 is the previous exercise and index 03 is the one this rest precedes.
        ejercicio0Name = Dia03.ejercicio02;
        ejercicioName = Dia03.ejercicio03;
        ejercicioDesc = Dia03.desc03;
        ejercicioGif = Dia03.gif03;
        ejercicioVideo = Dia03.video03;

        TextView textViewTitle = (TextView) rootView.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for the GIF view; an IOException is ignored,
            // leaving the view without animation while the timer still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ImageView ejerImage = (ImageView) rootView.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not density-independent units.
        ejerImage.getLayoutParams().height = 100;

        // Snapshots for the info listener, taken once when the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail activity closes until continue is
                // pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a nonzero integer: a non-numeric string makes parseInt throw, and zero
        // makes the tick's division by duration * 10 throw.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar drains toward the opposite end as progress drops from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created anew for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long millisecondes = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets the flag only; the next tick cancels the timer, and timeRemaining keeps the
                // value from the tick before.
                isPaused = true;

                boolean sonidos = sharedPref.getBoolean("voz", true);
                if (sonidos) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the old timer from navigating later: its next tick cancels it, and its
                // onFinish returns because isCanceled is set.
                isCanceled = true;
                boolean sonidos = sharedPref.getBoolean("voz", true);
                if(sonidos) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean sonidos = sharedPref.getBoolean("voz", true);
                if(sonidos) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView cont = (ImageView) rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts while paused, which keeps a running timer from being joined
                // by a second one.
                if (!isPaused) return;
                // Cancelling the previous timer first means only one timer can reach onFinish and
                // load M3.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean sonidos = sharedPref.getBoolean("voz", true);
                if (sonidos) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder; on reaching zero it loads M3 without playing
                // the whistle or speaking the name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 7300 ms left, the label shows 7 and progress is
                            // 7300 / 200 = 36, the percentage of the full rest still remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A timer that ends while paused or canceled leaves navigation to continue
                        // or the arrows.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown for the full rest, started when the view is built, ticking every
        // 100 ms.
        countDownTimer = new CountDownTimer(millisecondes, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so the final partial second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both sound preferences default to true when unset.
                boolean sonido = sharedPref.getBoolean("pito", true);
                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sonidos = sharedPref.getBoolean("voz", true);
                if(sonidos) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The final tick may leave a small value, so the bar is reset to empty.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF animation but not the countdown, which still waits on isPaused.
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
        // Backgrounding or covering this screen leaves the countdown paused until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the hosting activity; this needs the fragment
     * attached, since getActivity() must not be null, and commit() only schedules the transaction.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS manager created for this view, pairing with the init in onCreateView.
        ttsManager.shutDown();
    }

}
