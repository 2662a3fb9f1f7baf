/*
 * Shows a "get ready" pause before exercise 13 of Dia10, built from static exercise data on Dia10
 * and a pause length parsed from Dia10.timePause. A CountDownTimer with a 100 ms tick shows whole
 * seconds left and a draining progress bar, then plays the whistle and voice cue and swaps in M13.
 * The pause, info, previous, next and continue controls coordinate only through the shared
 * isPaused and isCanceled flags; each tick reads them and cancels the timer if either is set.
 * Continue starts a new timer sized to mTimeLeftInMillis, the time left at the last live tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia10.w.M13;

/**
 * Navigation is fixed: previous loads M12, while next and timeout load M13.
 */
public class P13 extends Fragment {

    private ProgressBar mProgressBar;

    private TextView mTextViewCountDown;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * True after pause, info, navigation or onPause; continue is the only thing that resets it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen is being left, so no stale tick or finish can load a fragment.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Zero until the first live tick, then refreshed every 100 ms while counting.
     */
    private long mTimeLeftInMillis = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 12 is the previous one and is announced by the left button; the other four
        // fields describe exercise 13.
        ejercicio0Name = Dia10.ejercicio12;
        ejercicioName = Dia10.ejercicio13;
        ejercicioDesc = Dia10.desc13;
        ejercicioGif = Dia10.gif13;
        ejercicioVideo = Dia10.video13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // The asset is read fully into a byte array; if it cannot be opened, the error is
            // ignored and the countdown runs without a GIF.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints ejer13 with colorRojo and fixes its height at 100 px.
        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        //detalle de ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        // Info freezes the animation and the countdown before it launches DetailActCls with the
        // title, description, GIF and video names as extras.
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia10.timePause);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the direction in which the bar empties.
        mProgressBar.setRotation(180);
        mTextViewCountDown = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long startMillis = duration * 1000;

        //Detenerse
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing does not cancel the timer directly; the next tick sees isPaused and cancels it.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back announces the previous exercise's name and loads M12.
                loadFragment(new M12());
            }
        });
        //ejercicio siguiente
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The next button cuts the pause short and loads M13.
                loadFragment(new M13());
            }
        });

        //Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard makes continue a no-op unless something has paused the countdown.
                if (!isPaused) return;
                // Cancels any leftover timer before a new one is created.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counting resumes from the saved remaining time rather than from the full
                // duration.
                countDownTimer = new CountDownTimer(mTimeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            mTextViewCountDown.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 20 and 5000 ms left: 5000 / 200 = 25, so
                            // a quarter of the bar remains.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            mProgressBar.setProgress(progress);
                            mTimeLeftInMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown ends silently, with no whistle or voice cue.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Started inside onCreateView, so the countdown runs from the moment the view is built.
        countDownTimer = new CountDownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    mTextViewCountDown.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    mProgressBar.setProgress(progress);
                    mTimeLeftInMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If the user paused or navigated just before the end, the finish does nothing.
                if (isPaused || isCanceled) return;
                //aviso de siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //aviso de siguiente ejercicio con vozcita
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before the transaction.
                mProgressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown stays paused until continue is pressed.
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
        // The fragment stops counting whenever it leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Replaces content_main without a back-stack entry.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created for this view.
        ttsManager.shutDown();
    }
}
