/*
 * Runs the rest countdown shown before the entry numbered 09 in Dia14, using that entry's name,
 * description, GIF and video and the shared rest length read from Dia14. The GIF is played from
 * assets while a timer ticks every 100 ms, updating a seconds label and a rotated progress bar. An
 * uninterrupted finish optionally whistles and speaks the name, then swaps in M9. Pause, info, the
 * arrows and onPause communicate with the timers only through isPaused and isCanceled, which each
 * tick checks before cancelling itself. Continue resumes by cancelling the stored timer and
 * starting a new one from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M9;

public class P9 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager =null;
    /**
     * Whole seconds from Dia14.timePause; onTick divides by duration * 10, so a value of zero
     * cannot be used.
     */
    private int duration;
    /**
     * Read by both timers on every tick and in onFinish; setting it is how every control, and
     * onPause, halts the countdown and suppresses its navigation.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons with isPaused and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, which continue uses as the new timer's length;
     * it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the current timer before starting its replacement.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public P9() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The preceding entry's name, spoken by the left arrow.
        ejercicio0Name = Dia14.ejercicio08;
        ejercicioName = Dia14.ejercicio09;
        ejercicioDesc = Dia14.desc09;
        ejercicioGif = Dia14.gif09;
        ejercicioVideo=Dia14.video09;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // Loads the full GIF asset into a byte array; an IOException is swallowed, leaving the
            // view without animation while the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {}
        // Highlights this entry's icon in the row: red tint, height fixed at 100 pixels.
        ImageView imageView = (ImageView) v.findViewById(R.id.ejer9);
        imageView .setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Captured as finals for the info listener's intent extras.
        final String title=ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen covers this one, so the countdown halts on its next tick until
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) v.findViewById(R.id.textPausa);
        textPause .setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric text here throws NumberFormatException.
        duration =Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as the value drops.
        progressBar.setRotation(180);
        textView =(TextView)v.findViewById(R.id.timer);
        // init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A duration of 20, for instance, yields 20000 ms, counted down in 100 ms steps.
        long milisInfuture = ((duration*1000));

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets the flag only; cancellation happens on the next tick, so timeRemaining
                // keeps the last displayed time.
                isPaused = true;

                // Voice defaults to on if "voz" was never stored.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps either timer's onFinish from also loading M9.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces the preceding entry, matching the M8 screen loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Jumps past the remaining rest straight to M9.
                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, which prevents a second concurrent
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming starts a new timer from the saved time; the earlier one is
                // cancelled above.


                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration so the bar continues from where it
                            // paused; with duration 20 and 8000 ms left, 8000 / 200 = 40.
                            int prog = (int) (millisUntilFinished / (duration * 10) );
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished; //millisUntilFinished es el tiempo que le queda
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed path goes to M9 with no whistle, no spoken name and no bar
                        // reset, unlike the first timer.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // Starts immediately on view creation and stops only by finishing or by cancelling itself
        // on a flagged tick.
        countDownTimer = new CountDownTimer(milisInfuture, 100) {

            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels the stored timer, these flags are the only way
                // to stop it. It cancels itself on the first tick after any of them is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining time to a value from 100 down to 0 by integer division; with
                    // duration 20, 19900 ms gives 19900 / 200 = 99, and 10000 ms gives 50.
                    int prog = (int) (millisUntilFinished / (duration * 10) );
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished; //millisUntilFinished es el tiempo que le queda
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle defaults to on if "pito" was never stored.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown still waits for continue, since onPause set
        // isPaused.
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
        // Halts the countdown via the tick check once the fragment leaves the foreground, and
        // makes any later onFinish return early.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the host activity's content_main; getActivity() is only
        // non-null while this fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine made in onCreateView, pairing each view with its own
        // TTSManager.
        ttsManager.shutDown();
    }

}
