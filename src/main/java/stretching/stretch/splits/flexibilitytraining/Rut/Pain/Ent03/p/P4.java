/*
 * Counts down a rest period before one exercise of the PainEnt03 routine, showing that exercise's
 * title and animated GIF, then replaces itself with the M4 fragment. onCreateView wires the
 * controls and starts the first countdown. The timer callbacks and the click listeners share state
 * only through the isPaused and isCanceled flags, which every tick checks first, and through
 * timeRemaining, which ticks keep updating so the continue button can restart from where the count
 * stopped. The arrows jump to M3 or M4 at once, and the TTS engine created here is shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.PainEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds PainEnt03.ejercicio03, which is spoken when the left arrow returns to
     * M3; the other four describe the exercise this rest precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * If either flag is set, the next onTick cancels the running timer and onFinish returns
     * without navigating; only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran unpaused, and stays 0 until the first
     * such tick; continuar passes it to the replacement timer.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest started timer so that continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once here, so later changes to the PainEnt03 fields do not reach
        // this screen.
        ejercicio0Name = PainEnt03.ejercicio03;
        ejercicioName = PainEnt03.ejercicio04;
        ejercicioDesc = PainEnt03.desc04;
        ejercicioGif = PainEnt03.gif04;
        ejercicioVideo = PainEnt03.video04;
        TextView tituloEj = view.findViewById(R.id.titulo);
        tituloEj.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory; if opening or reading fails, the exception is
        // swallowed and the GIF view stays empty while the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Tints the ejer4 indicator red with SRC_IN and sets its layout height to 100 pixels.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext() , R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture these values for the detail screen's
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, so after returning the user must press
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal string of seconds; a non-numeric value throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(PainEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a timePause of "10" this is 10 * 1000 = 10000 ms; the product is computed in int
        // before it is widened to long.
        final long milis = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag: the timer cancels itself on its next tick, and
                // timeRemaining keeps the value from the last tick before the pause.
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
                isPaused = true;
                // Setting both flags makes the old timer stop on its next tick and keeps its
                // onFinish from loading M4 after M3 has replaced this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless something has paused the count, so a tap while the count
                // runs cannot start a second timer.
                if (!isPaused) return;
                // Cancels the stopped timer explicitly as well, in case it has not ticked since
                // the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, not from the full duration; unlike the first timer,
                // its onFinish loads M4 without the whistle, without the voice and without zeroing
                // the bar.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the first timer, so the bar continues from
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Starts the first countdown as soon as the view is built, over the full milis with a 100
        // ms interval argument.
        CountDownTimer timer = new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 maps the time left onto 0..100. With duration 10,
                    // 10000 ms gives 100, 5000 gives 50 and 999 gives 0, and the label also shows
                    // 0 for 999 ms.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that was paused or cancelled just before it finished must not advance to
                // M4.
                if (isPaused || isCanceled) return;
                // Both preferences default to true, so when a key is missing the whistle and the
                // voice are on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        };
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts again, even if the countdown is still
        // paused.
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
        // Leaving the screen pauses the count, and it resumes only through continuar, never
        // automatically on return.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main without adding to the back stack; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
