/*
 * Shows a timed rest screen before exercise 13 of day 27. It takes its title, GIF, description and
 * video from Dia27's static fields. The countdown length comes from Dia27.timePause. Each tick
 * updates a timer text and a progress bar, and the end can whistle and announce the exercise
 * before M13 replaces this fragment. The buttons and the timer share the isPaused and isCanceled
 * flags: the timer's ticks cancel it once either flag is set. Continue builds a new timer from the
 * last saved remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w.M13;

public class P13 extends Fragment {

    /**
     * Rest length in seconds, used to scale remaining milliseconds into a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Running timers read these flags on every tick and cancel themselves. Apart from Continue,
     * which cancels the stored timer, setting a flag is the only way to stop one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in ms that an unpaused tick recorded. Continue resumes from this value,
     * which starts at 0.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, which Continue cancels before starting a new one.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds exercise 12, the one before this rest, for the left button. The rest
     * describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia27's static fields when the view is built. Here 12 is the previous
        // exercise and 13 the next.
        ejercicio0Name = Dia27.ejercicio12;
        ejercicioName = Dia27.ejercicio13;
        ejercicioDesc = Dia27.desc13;
        ejercicioGif = Dia27.gif13;
        ejercicioVideo = Dia27.video13;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Any IOException while reading the GIF asset is dropped, and the screen shows no
            // animation.
            byte[] decodedBytesGif = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(decodedBytesGif);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights exercise 13's icon in red with a height of 100 pixels.
        ImageView image = rootView.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams2 = image.getLayoutParams();
        layoutParams2.height = 100;

        // These final copies are what the info listener sends as extras to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses before opening the details. Because onPause also sets the flag, the user
                // must press Continue after coming back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView descanso = rootView.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless Dia27.timePause holds a decimal integer.
        final int timePause = Integer.parseInt(Dia27.timePause);
        // For example, 20 seconds becomes 20000 ms.
        final long timeInMilliseconds = timePause * 1000;
        duration = timePause;

        /*circle progressbar drawable*/
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Each view gets its own speech engine, which is released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag. timeRemaining keeps the value Continue resumes from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /*navigation in exercise*/
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the running timer cancels on its next tick and its onFinish
                // returns, leaving M12 as the only screen change.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M12());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early, announces exercise 13 and loads M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the rest is paused, so two timers never run together from
                // this button.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // The flags must be false before start(), or the new timer stops on its first
                // tick.
                isPaused = false;
                isCanceled = false;


                // Starts from the saved remainder. For example, pausing with 3200 ms left resumes
                // a 3200 ms timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of the rest still left. For example, with a duration of 5
                            // and 2500 ms left, 2500 / 50 = 50. The duration must be non-zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Moves to M13 without the whistle, the announcement or the progress reset
                        // that the first timer's onFinish performs.
                        loadFragment(new M13());
                    }

                }.start();
            }
        });

        // Countdown over the full rest, started when the view is created.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Returning early keeps a paused or canceled timer from replacing a screen the
                // user has already left.
                if (isPaused || isCanceled) return;
                // The whistle and the voice each play only when their preference, "pito" or "voz",
                // is true, and both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The countdown stays stopped while isPaused is set.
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
        // Any pause of the fragment also pauses the countdown until Continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main. The commit is queued and does not run
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView, so a rebuilt view starts with a new
        // one.
        ttsManager.shutDown();
    }

}
