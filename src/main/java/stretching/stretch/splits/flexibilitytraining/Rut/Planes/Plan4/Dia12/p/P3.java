/*
 * Counts down a rest period before exercise 03 of Dia12, showing exercise 03's title, gif and
 * details from static Dia12 fields and waiting Dia12.timePause seconds. It loads M3 when time runs
 * out, when right is pressed or when a resumed timer ends. Pressing left goes back to M2 and
 * speaks exercise 02's name. The buttons, lifecycle callbacks and timer callbacks share the
 * isPaused and isCanceled flags: pausing sets a flag, and the running timer cancels itself on its
 * next tick. continuar then starts a new timer from timeRemaining, and every screen change goes
 * through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia12.timePause; it must be positive because the progress
     * computation divides by duration * 10.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True after pausa, info, left, right or onPause; only continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left through left or right, so a pending onFinish returns instead of
     * loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar uses it as the resumed timer's
     * length, and it is 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The current timer; continuar cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of exercise 02, spoken when going back to M2 with left.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            InputStream inputStream;
            AssetManager assetManager = getContext().getAssets();
            // ejercicioGif names an asset file; a failed open or read is swallowed, leaving the
            // gif view empty while the rest of the screen works.
            inputStream = assetManager.open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights exercise 03's indicator in red with a fixed height of 100 pixels.
        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final locals captured by the info listener and sent to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();
                // While the detail activity is shown, the flag makes the countdown stop on its
                // next tick; continuar resumes it from timeRemaining.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an int, or NumberFormatException is thrown here.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar makes the shrinking progress value drain it from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Spoken prompts go through this manager only when the "voz" preference is true, its
        // default; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        final long pauseDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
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

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer on its next tick and makes its
                // onFinish return, so it can't load M3 after M2 has replaced this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flags as left, so the running timer won't load M3 a second time after this
                // transaction.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated presses can't stack timers.
                if (!isPaused) return;
                // The old timer is cancelled before its replacement starts.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisRemaining / 1000));
                            // Remaining time out of 100: with duration 15 the divisor is 150, so
                            // 15000 ms gives 100 and 7500 ms gives 50.
                            int progress = (int) (millisRemaining / (P3.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisRemaining;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves to M3 without the whistle or speech of the first
                        // timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // First countdown of pauseDuration ms, ticking every 100 ms; a tick that sees either flag
        // cancels it.
        countDownTimer = new CountDownTimer(pauseDuration, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisRemaining / 1000));
                    int progress = (int) (millisRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisRemaining;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns without moving on if the screen was paused or left.
                if (isPaused || isCanceled) return;
                // Controlled by the "pito" preference, true by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before M3 replaces this screen.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; because onPause left isPaused set, the countdown waits for
        // continuar.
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
        // Marking the screen paused makes the timer cancel itself on its next tick, so M3 is not
        // loaded while the screen is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the R.id.content_main container to the given fragment; getActivity() requires this
        // fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
