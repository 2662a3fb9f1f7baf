/*
 * Shows a rest countdown before the second Dia27 exercise, with its title, animated GIF and a link
 * to its detail screen, all read from static Dia27 fields; the length comes from Dia27.timePause
 * in seconds. When the first timer finishes unpaused it whistles, speaks the exercise name and
 * swaps in ExerciseTwoFragment. Left goes back to ExerciseFragment and right skips straight to
 * ExerciseTwoFragment. Pausing works through flags: click listeners and onPause set isPaused or
 * isCanceled, the running timer cancels itself on its next tick, and continue starts a new timer
 * from the stored timeRemaining. All navigation goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.fragments.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.fragments.ExerciseTwoFragment;

public class ExercisePauseTwoFragment extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest parsed from Dia27.timePause; the progress formula divides by duration * 10,
     * so it has to be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private com.felipecsl.gifimageview.library.GifImageView gifImageView;

    private TTSManager ttsManager = null;
    // Whether the timer is paused
    private boolean isPaused = false;

    // Whether the timer has been canceled
    private boolean isCanceled = false;

    // Remaining time of the countdown, in milliseconds
    private long timeRemaining = 0;
    /**
     * Reference to the timer started most recently, which continue cancels before creating its
     * replacement.
     */
    private CountDownTimer activeTimer;

    String ejercicio0Name; //name anterior
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // obtener ejercicio anterior
        ejercicio0Name = Dia27.ejercicio01;
        // obtener ejercicio
        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc = Dia27.desc02;
        ejercicioGif = Dia27.gif02;
        ejercicioVideo = Dia27.video02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            byte[] bytes;

            // Loads the full asset at gif02 into a byte array; an IOException is caught and
            // ignored, leaving the GIF view without data.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio2 = v.findViewById(R.id.ejer2);
        ejercicio2.setImageResource(R.drawable.ic_ejercicios);
        // Marks the second slot of the indicator row: the SRC_IN filter paints the icon red inside
        // its own outline, and the height becomes 100 pixels via the layout params.
        ejercicio2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        ejercicio2.getLayoutParams().height = 100;

        // Final copies for the anonymous listener, which passes them to DetailActCls as the
        // titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout layoutinfoclick = v.findViewById(R.id.info);
        layoutinfoclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details halts the countdown through isPaused; after coming back only
                // continue starts it again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });



        TextView tit = v.findViewById(R.id.textPausa);
        tit.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is stored as text; parseInt throws NumberFormatException on anything
        // non-numeric, before any timer exists.
        duration = Integer.parseInt(Dia27.timePause);//segundos

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill shrinks toward the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration*1000; // obtenemos el valor en milisegundos
        long countDownInterval = 100; // intervalo de 100 milisegundos

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag and
                // cancels it, keeping timeRemaining from the tick before.
                isPaused = true;
                // Start text-to-speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer at its next tick and make its onFinish return,
                // so it cannot load ExerciseTwoFragment after the user has gone back; the spoken
                // name is the previous exercise's.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward speaks this exercise's name and loads ExerciseTwoFragment right
                // away, with the flags keeping the old timer from loading it again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new ExerciseTwoFragment();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown runs is ignored, so continue cannot start a second
                // timer alongside the first.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Start text-to-speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Resume the timer
                isPaused = false;
                // Both must be cleared first, since the new timer's onTick cancels it while either
                // flag is set.
                isCanceled = false;

                // Create a new countdown timer with the remaining time
                // This timer's onFinish loads the exercise without the whistle or the spoken
                // exercise name that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        // Seconds are shown truncated: 4900 ms left displays 4.
                        if (!isPaused && !isCanceled) {
                            // Update the timer display as the timer counts down
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the remaining percentage and update the progress bar
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            // Same percentage as the first timer, based on the full duration, so
                            // after a resume the bar carries on from where it stopped rather than
                            // refilling.
                            progressBar.setProgress(percent);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if paused or canceled
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new ExerciseTwoFragment();
                        loadFragment(fragment);
                    }
                };

                // Starts from the last unpaused tick's value, for example 8400 ms if paused with 8
                // on screen, and becomes the timer the next continue cancels.
                activeTimer = countDownTimer.start();

            }
        });

        // Start the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer display as the timer counts down
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the remaining percentage and update the progress bar
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    // millis / (duration * 10) equals remaining over total times 100: a 30 second
                    // pause gives a divisor of 300, so 21000 ms left sets 70.
                    progressBar.setProgress(percent);

                    // Updated on each running tick so a pause can resume from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if the pause button has been pressed or the timer has been canceled
                    cancel();
                }

            }

            public void onFinish() {
                // Skipped when paused or canceled, so a late finish does not load
                // ExerciseTwoFragment a second time.
                if (isPaused || isCanceled) return;
                // The pito and voz preferences read true when never saved, so whistle and voice
                // are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forced to zero because the final tick can leave the bar a little above it.
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseTwoFragment();
                loadFragment(fragment);
            }
        };

        // The countdown begins as soon as the view is inflated; the stored reference lets continue
        // cancel it.
        activeTimer = countDownTimer.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible, whether or not the
        // countdown is paused.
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
        // Leaving the screen pauses the countdown; this class restarts it only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Cargamos el fragmento con reemplazo
     *
     * @param fragment fragmento a cargar
     */
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without addToBackStack, so this pause screen is not
        // kept on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine built in onCreateView.
        ttsManager.shutDown();
    }

}
