/*
 * Runs the countdown shown before the M3 exercise screen. It takes exercise 03's name,
 * description, gif and video from FlexEnt02's static fields and keeps exercise 02's name for the
 * back announcement. It counts FlexEnt02.timePause seconds down in 100 ms ticks, then replaces
 * itself with M3. The button handlers and both countdowns share the isPaused, isCanceled,
 * timeRemaining and activeTimer fields, and the timers poll the two flags on each tick instead of
 * being stopped directly, except that continue cancels activeTimer. The "voz" and "pito"
 * preferences, both on by default, control speech and the final whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.FlexEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds. It also serves as the divisor in the progress formula, so zero
     * cannot work here.
     */
    private int duration;
    /**
     * Previous exercise's name, announced by the back button before M2 is loaded.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Raised by pause, info, previous, next and onPause, and lowered only by continue. Any tick
     * that sees it raised cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for another exercise, so a countdown that still finishes returns
     * without loading M3.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick that updated the screen. Continue starts its new
     * timer from here, so before any tick it is 0.
     */
    private long timeRemaining = 0;
    /**
     * Continue cancels this before starting a new timer and then stores that new timer here.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = FlexEnt02.ejercicio02;
        ejercicioName = FlexEnt02.ejercicio03;
        ejercicioDesc = FlexEnt02.desc03;
        ejercicioGif = FlexEnt02.gif03;
        ejercicioVideo = FlexEnt02.video03;

        TextView txtNombre = (TextView) view.findViewById(R.id.titulo);
        txtNombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The whole asset file is loaded into memory and handed to the gif view. A missing or
        // unreadable asset leaves the view without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Highlights the third icon in the exercise row with a red tint and a 100-pixel layout
        // height.
        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Snapshot of the exercise data that the info listener sends as extras under the keys
        // "titulo", "desc", "gif" and "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail activity opens, and it does not resume
                // by itself on return.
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

        TextView txtPause = (TextView) view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed once per view. A non-numeric timePause makes Integer.parseInt throw here.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" yields 20000 ms for the first countdown.
        long millis = duration * 1000;

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnPrev = (ImageView) view.findViewById(R.id.left);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown at its next tick and keeps its onFinish
                // from replacing M2 with M3 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView btnNext = (ImageView) view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Speaks this screen's exercise name and opens M3 immediately, skipping the rest
                // of the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView btnWeiter = (ImageView) view.findViewById(R.id.continuar);
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen can be resumed, which keeps a running countdown from being
                // doubled.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer mirrors the first one's ticks, but when it ends it goes
                // straight to M3 with no whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar el temporizador si se presionó el botón de pausa o cancelar
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); //divide by 1000 to show the second
                            // Yields the remaining percentage. For example, with duration 20 the
                            // divisor is 200, and 13500 ms left gives 67 on the bar and 13 on the
                            // label.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M3 nextFragment = new M3();
                        loadFragment(nextFragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        activeTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Pausar el temporizador si se presionó el botón de pausa o cancelar
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); //divide by 1000 to show the second
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle, spoken name and the switch to M3 happen only if the countdown ran out
                // without a pause or a cancel.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M3 nextFragment = new M3();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts each time the fragment is started, but the countdown waits for
        // continue.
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
        // Leaving the screen for any reason raises the pause flag, so the countdown halts at its
        // next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container. It dereferences getActivity(),
     * so this fragment must be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
