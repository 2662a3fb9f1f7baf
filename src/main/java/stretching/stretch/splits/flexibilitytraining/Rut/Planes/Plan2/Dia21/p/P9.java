/*
 * Shows a rest countdown for the Dia21 exercise stored under the 09 fields, then swaps in M9 in
 * content_main. The view setup reads static Dia21 data, plays the gif from assets, and starts a
 * timer of timePause seconds that ticks every 100 ms. The timers and the buttons share the
 * isPaused and isCanceled flags, and each tick cancels its own timer once either flag is set.
 * Continue builds a fresh timer from the saved timeRemaining. Left and right jump straight to M8
 * or M9, with voice prompts under the "voz" preference and a whistle under "pito".
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Name announced when the left button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. Either this flag or isCanceled makes the running timer cancel itself
     * on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left as of the last unpaused tick, used as the resume start. It is 0 before any tick
     * has run.
     */
    private long timeRemaining = 0;
    /**
     * Most recent timer, cancelled by Continue before it creates a new one so two countdowns do
     * not overlap.
     */
    private CountDownTimer activeTimer;

    public P9() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 08 name only feeds the left button's voice prompt. The 09 fields are the exercise
        // this screen shows.
        ejercicio0Name = Dia21.ejercicio08;
        ejercicioName = Dia21.ejercicio09;
        ejercicioDesc = Dia21.desc09;
        ejercicioGif = Dia21.gif09;
        ejercicioVideo = Dia21.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Loads the full gif bytes. If the asset cannot be opened the animation simply stays
        // blank.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the whole icon shape with colorRojo.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        // Pixel height, not dp. It takes effect because the view has not had its first layout yet.
        int px = 100;
        ejerImage.getLayoutParams().height = px;

        // Effectively final locals for capture by the info listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown on its next tick. Resuming after returning
                // needs Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must parse as an integer, and 0 would make the progress division in onTick throw. For
        // example, "20" gives 20000 ms.
        duration = Integer.parseInt(Dia21.timePause);
        int segundo = 1000;
        int tick = 100;

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties toward the other side.
        progressBar.setRotation(180.0f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created per view and released in onDestroyView.
        ttsManager.init(getContext());

        long millisInFuture = duration * segundo;
        long countDownInterval = tick;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The timer stops itself on the next tick and timeRemaining
                // holds the last value.
                isPaused = true;
                boolean hasVoz = sharedPref.getBoolean("voz", true);
                if (hasVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled keeps the old timer from acting after the fragment has been replaced.
                isCanceled = true;
                boolean hasVoz = sharedPref.getBoolean("voz", true);
                if (hasVoz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean hasVoz = sharedPref.getBoolean("voz", true);
                if (hasVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while running, which prevents a second concurrent timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                boolean hasVoz = sharedPref.getBoolean("voz", true);
                if (hasVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from timeRemaining. Its onFinish loads M9 directly, with no whistle
                // or spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Update progress
                            int i1 = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(i1);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // Initial countdown, started immediately in onCreateView.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Update progress
                    int i1 = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(i1);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Rechecks the flags so a cancelled timer never advances the screen.
                if (isPaused || isCanceled) return;
                boolean hasSound = sharedPref.getBoolean("pito", true);
                if (hasSound) {
                    SoundPool.playWhistle(getContext());
                }
                boolean hasVoz = sharedPref.getBoolean("voz", true);
                if (hasVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0 because the final tick may leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        // Keeps the started timer so Continue can cancel it.
        activeTimer = countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, paused or not.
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
        // Going to the background pauses the countdown. It is not resumed automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity, and commit() runs the replacement later rather than
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager made in onCreateView.
        ttsManager.shutDown();
    }

}
