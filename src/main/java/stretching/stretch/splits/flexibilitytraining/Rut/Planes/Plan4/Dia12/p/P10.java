/*
 * Shows a rest countdown that previews the upcoming exercise's title, GIF and details, all read
 * from Dia12's static fields. A timer with 100 ms ticks starts in onCreateView, and the controls
 * share the isPaused, isCanceled and timeRemaining fields with it. Pause and info only raise
 * isPaused; the timer cancels itself on its next tick, and continue starts a new timer from
 * timeRemaining. Left and right raise both flags and jump to M9 or M10. The first timer's finish
 * whistles and speaks the next name, while a resumed timer goes straight to M10.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.w.M9;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.w.M10;

/**
 * Rest before exercise 10 of Plan4 Dia12. It counts down Dia12.timePause seconds, then loads M10;
 * left goes back to M9.
 */
public class P10 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. Ticks read it and cancel their own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so after a jump the old timer neither ticks on nor loads M10
     * from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue resumes from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of exercise 9, spoken when left goes back to it. The next four fields hold exercise
     * 10's data, which this screen previews.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio09;
        ejercicioName = Dia12.ejercicio10;
        ejercicioDesc = Dia12.desc10;
        ejercicioGif = Dia12.gif10;
        ejercicioVideo = Dia12.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The preview GIF is exercise 10's. An unreadable asset is swallowed and the screen runs
        // without animation.
        try {
            InputStream inputStream;
            AssetManager assetManager = getContext().getAssets();
            inputStream = assetManager.open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses the countdown. On return, only the GIF restarts in onStart,
        // and the countdown waits for continue. Extras use the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia12.timePause must be a decimal integer of seconds; otherwise Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 10 gives 10000 ms.
        final long pauseDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Only stops the GIF, raises the flag and speaks a cue; the timer cancels itself on its
        // next tick.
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
        // Goes back to M9 and speaks its name. Both flags go up first, so this screen's timer
        // can't later load M10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause and speaks the upcoming name. Raising both flags keeps the
        // old timer's onFinish from loading M10 a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while running, so extra taps can't start a second timer; any earlier
                // timer is cancelled before the new one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                // Here the resume cue is spoken before the new timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved time; for example, paused at 4300 ms it runs 4300 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisRemaining / 1000));
                            // Uses the same 0 to 100 scale as the first timer: with duration 10,
                            // 4300 / 100 = 43.
                            int progress = (int) (millisRemaining / (P10.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisRemaining;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed pause that runs out loads M10 directly, without the whistle,
                        // the spoken name or the bar reset of the first timer's onFinish.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts while the view is being built; textView and progressBar are
        // assigned above since each tick writes to them.
        countDownTimer = new CountDownTimer(pauseDuration, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 9950 ms shows 9.
                    textView.setText(String.valueOf(millisRemaining / 1000));
                    // With duration 10 the divisor is 100, so 10000 ms gives 100 and 9950 ms gives
                    // 99.
                    int progress = (int) (millisRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisRemaining;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or jump that came first wins; whistle, announcement and navigation
                // happen only if neither flag is set.
                if (isPaused || isCanceled) return;
                // pito and voz are read from the default SharedPreferences and count as on when
                // never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF; the countdown stays as it was.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Going to the background counts as a pause, so the timer stops on its next tick and continue
     * resumes from timeRemaining.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in R.id.content_main of the host activity. getActivity() is
     * dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTSManager built in onCreateView; a new one is made if the view is created
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
