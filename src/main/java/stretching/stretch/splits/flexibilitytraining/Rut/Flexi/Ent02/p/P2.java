/*
 * Runs the countdown that comes before the M2 exercise screen. It reads the second exercise's
 * name, description, gif and video from static fields of FlexEnt02, shows the title and animated
 * gif, and counts FlexEnt02.timePause seconds down on a 100 ms tick before replacing itself with
 * M2. The pause, continue, previous, next and info handlers reach the running timer only through
 * the shared isPaused, isCanceled, timeRemaining and activeTimer fields. Speech and the end
 * whistle depend on the "voz" and "pito" default preferences, and both default to on.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent02.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the countdown in whole seconds. It is also the divisor for the progress value, so
     * it has to be nonzero.
     */
    private int duration;
    /**
     * Name of the exercise before this one, spoken when the previous button is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Both countdowns check this on every tick. Pause, info, previous, next and onPause set it,
     * and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving by previous or next, so a pending countdown neither
     * updates the view nor loads a fragment afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last displayed tick. Continue restarts the countdown from this
     * value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer that continue cancels before starting a new one. It holds the first countdown
     * until a continue replaces it.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 entry is used only for the previous-button announcement.
        ejercicio0Name = FlexEnt02.ejercicio01;
        ejercicioName = FlexEnt02.ejercicio02;
        ejercicioDesc = FlexEnt02.desc02;
        ejercicioGif = FlexEnt02.gif02;
        ejercicioVideo = FlexEnt02.video02;

        TextView txtNombre = (TextView) view.findViewById(R.id.titulo);
        txtNombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // The gif is read whole from the app assets into a byte array for the view. If the asset
        // cannot be opened, the screen shows no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Marks the second step in the row of exercise icons by tinting it red and setting its
        // layout height to 100 pixels.
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final copies, so the anonymous listener below uses the values set at creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown first, and the user resumes it
                // with continue after returning.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown; for example, a timePause of "15" gives 15000.
        long millis = duration * 1000;

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);

        // Pause only stops the gif and raises the flag. The countdown cancels itself on its next
        // tick, and timeRemaining keeps the value from the tick before.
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
                // Both flags are raised so the countdown stops on its next tick, and its onFinish,
                // if still reached, does not load M2 over M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView btnNext = (ImageView) view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise and jumps straight to M2 without waiting for
                    // the countdown.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView btnWeiter = (ImageView) view.findViewById(R.id.continuar);
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless paused, so taps while the countdown is running
                // never start a second timer.
                if (!isPaused) return;
                // Cancels the timer stored last, whether that is the first countdown or an earlier
                // resume, before a fresh one takes its place.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same tick logic. Its onFinish loads M2
                // without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar el temporizador si se presionó el botón de pausa o cancelar
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); //divide by 1000 to show the second
                            // Progress is the remaining share of the countdown, from 0 to 100.
                            // With duration 10 the divisor is 100, so 7300 ms left gives 73, while
                            // the label shows 7 because 7300 / 1000 truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M2 nextFragment = new M2();
                        loadFragment(nextFragment);
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });


        // Continue cancels the stored timer. Pausing works only through the flags, which are
        // checked every 100 ms, so the timer stops on the tick after a pause.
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
                // Only a countdown that ran out while neither flag was set plays the whistle,
                // announces the next exercise and moves on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M2 nextFragment = new M2();
                loadFragment(nextFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, while the countdown stays
        // paused until continue is tapped.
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
        // Any interruption pauses the countdown through the flag, so the user must tap continue to
        // resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container. It uses getActivity(),
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView, pairing init with shutDown for each
        // view.
        ttsManager.shutDown();
    }
}
