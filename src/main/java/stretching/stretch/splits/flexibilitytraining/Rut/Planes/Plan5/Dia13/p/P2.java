/*
 * Runs the timed rest before exercise two of Dia13. It shows that exercise's name and looping gif,
 * counts down Dia13.timePause seconds on a text view and a reversed progress bar, and then swaps
 * itself for M2 in the activity's content_main container. The timers and click handlers share the
 * isPaused and isCanceled flags: each tick cancels its own timer once either flag is set, and
 * onFinish navigates only while both are clear. Pausing only sets a flag, and continuing starts a
 * new timer from timeRemaining, the last value a running tick stored. Spoken cues go through a
 * TTSManager made in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia13.w.M2;

@SuppressWarnings({"CanBeFinal", "ResultOfMethodCallIgnored"})
public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    // Rest length in seconds, parsed from Dia13.timePause; it sets both the timer span and the
    // divisor for the progress value.
    private int duration;
    private TTSManager ttsManager = null;
    // Data of exercise two, plus ejercicio0Name for the exercise before it, which is spoken when
    // the user steps back.
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    // This will be used to determine if the countdown has been paused
    private boolean isPaused = false;
    // This will be used to determine if the countdown has been canceled
    private boolean isCanceled = false;
    // This will be used to store the time remaining on the countdown
    private long timeRemaining = 0;
    // The timer currently counting; continuar cancels it before replacing it with one started from
    // timeRemaining.
    private CountDownTimer countDownTimer;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //  Ejercicio anterior
        ejercicio0Name = Dia13.ejercicio01;
        ejercicioName = Dia13.ejercicio02;

        ejercicioDesc = Dia13.desc02;           // Ejercicio actual
        ejercicioGif = Dia13.gif02;
        ejercicioVideo = Dia13.video02;

        TextView clase = view.findViewById(R.id.titulo);
        clase.setText(ejercicioName);

        try {
            gifImageView = view.findViewById(R.id.gifImageView);

            // ejercicioGif is an asset path; the whole file is read into memory because
            // GifImageView takes the gif as a byte array.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Tints the second step icon of the layout red to mark the current position; the height of
        // 100 is in pixels and applies when the view is first laid out.
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies captured by the info listener, so the detail screen gets the values read
        // here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Stopping the gif and raising isPaused freezes the countdown at its next tick
                // while the detail activity is shown; the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });


        TextView eje = view.findViewById(R.id.textPausa);
        eje.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia13.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains in the reverse direction as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long futureFinish;
        // Whole rest in milliseconds, for example a timePause of "15" gives 15000.
        futureFinish = duration * 1000;

        // pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer sees it on its next tick, about 100
                // ms later at most, and cancels itself, leaving timeRemaining at the last shown
                // value.
                isPaused = true;

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to true, so speech stays on until the user
                    // turns it off.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Ejercicio anterior
        ImageView step = view.findViewById(R.id.left);
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the old timer at its next tick and keeps its onFinish
                // from loading M2 after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        // Ejercicio siguiente
        ImageView menu = view.findViewById(R.id.right);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping the rest goes straight to M2, the same screen the countdown reaches on
                // its own.
                loadFragment(new M2());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // The paused timer may not have ticked since the pause, so it is cancelled before
                // a new one takes its place.
                if (countDownTimer != null) countDownTimer.cancel();
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Continue the countdown
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last stored tick value; if the pause came before any tick,
                // timeRemaining is still 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the whole rest out of 100: with
                            // duration 20, 15000 ms gives 15000 / 200 = 75.
                            int animationProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(animationProgress);

                            // Stored on every tick so that a later continuar knows where to
                            // restart.
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Pause the countdown
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown ends here without the whistle or the spoken name
                        // that the first timer gives.
                        loadFragment(new M2());

                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(futureFinish, 100) {
            @SuppressWarnings("SpellCheckingInspection")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int animationProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(animationProgress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Pause the countdown
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled timer returns here, so it neither sounds nor navigates.
                if (isPaused || isCanceled) return;
                // The whistle ("pito") and the spoken name of the coming exercise each follow
                // their own preference, and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //noinspection SpellCheckingInspection
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Reset the progress bar
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays frozen until continuar, because onPause has
        // set isPaused.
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
        // Leaving the screen, including for the detail activity, freezes the countdown so that it
        // resumes only through continuar.
        isPaused = true;
    }

    // Swaps the given fragment into the host activity's content_main container; the fragment must
    // still be attached because getActivity is used directly, and commit runs the transaction
    // asynchronously.
    public void loadFragment(Fragment fragment) {
        // Replaces the current fragment view
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView, so each view has exactly one
        // TTSManager.
        ttsManager.shutDown();
    }
}
