/*
 * Runs the timed rest screen before the exercise held in PainEnt02's "05" fields. It shows that
 * exercise's title and asset GIF, counts PainEnt02.timePause seconds down, and then replaces
 * itself with M5 in R.id.content_main. Click handlers, both timers and onPause coordinate only
 * through the flags isPaused and isCanceled, and a running timer checks them at each 100 ms tick
 * and cancels itself when one is set. Continue starts a new timer from timeRemaining. Left goes to
 * M4 while speaking exercise "04"'s name, and right goes to M5 while speaking this exercise's
 * name, each only when "voz" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M5;

public class P5 extends Fragment {
    private SharedPreferences sharedPref;

    /**
     * Each onCreateView makes a new instance, which onDestroyView shuts down.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    private GifImageView gifImageView;

    /**
     * Whole seconds, used both for the total timer length and for scaling the progress value.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last value a running tick recorded, so a resume starts from where the count was
     * halted.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, used only by the left button's speech.
        ejercicio0Name = PainEnt02.ejercicio04;
        ejercicioName = PainEnt02.ejercicio05;
        ejercicioDesc = PainEnt02.desc05;
        ejercicioGif = PainEnt02.gif05;
        ejercicioVideo = PainEnt02.video05;

        TextView ejer1 = view.findViewById(R.id.titulo);
        ejer1.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);
        try {
            // The full GIF asset is read into memory. A failed read is ignored and the view just
            // shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageEjer1 = view.findViewById(R.id.ejer5);
        imageEjer1.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN turns the icon solid colorRojo. The height value is in pixels.
        imageEjer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageEjer1.getLayoutParams().height = 100;

        // These captured final copies are what the detail intent sends as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the count. Coming back does not resume it, so
                // continue must be pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a decimal integer, or a NumberFormatException is thrown here.
        duration = Integer.parseInt(PainEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it empties from the other side as the time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; 15 seconds gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels itself.
                isPaused = true;

                boolean voz;
                voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the old timer and prevent its onFinish from replacing the
                // fragment a second time.
                isCanceled = true;

                boolean voz;
                voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz;
                voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the count is running does nothing, which prevents two timers from
                // running at once.
                if (!isPaused) return;
                // Cancelling directly covers a timer that has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz;
                voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // The flags must be clear before start, or the first tick would cancel the new
                // timer.
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the last recorded remaining time with the same 100 ms
                // step.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop ticking once paused or cancelled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Yields the percent remaining: with duration 20 the divisor is 200,
                            // and 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path ends by moving straight to M5, without the whistle and
                        // speech of the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }

                }.start();
            }
        });


        //Inicio contador
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once paused or cancelled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds are floored, so 999 ms left already reads "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause just before the end leaves the screen waiting for continue or an arrow
                // button.
                if (isPaused || isCanceled) return;
                boolean sonido;
                boolean voz;
                // A missing preference counts as true, so the whistle and speech are on by
                // default.
                sonido = sharedPref.getBoolean("pito", true);
                voz = sharedPref.getBoolean("voz", true);

                if (sonido) {
                    SoundPool.playWhistle(getContext());
                }

                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forces the bar to empty, since the final tick may have set a nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown stays stopped while isPaused is true.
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
        // Going to the background halts the count at its next tick until the user presses
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This relies on getActivity() being non-null. The commit runs later on the main thread
        // rather than immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init call in onCreateView.
        ttsManager.shutDown();
    }

}
