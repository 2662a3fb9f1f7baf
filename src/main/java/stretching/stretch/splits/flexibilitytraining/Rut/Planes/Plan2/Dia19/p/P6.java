/*
 * Shows the rest countdown before the sixth exercise of Dia19. It reads that exercise's name,
 * description, GIF and video from static fields of Dia19, plays the GIF from assets, and counts
 * down Dia19.timePause seconds in 100 ms ticks on a text view and a progress bar. The isPaused and
 * isCanceled flags are shared by both countdown timers and every button. A running timer checks
 * them on each tick and cancels itself once either is set. Continue starts a fresh timer from
 * timeRemaining, and the arrows or the end of the countdown replace this fragment with M5 or M6
 * through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Milliseconds left on the countdown. Each tick that runs while neither flag is set writes it,
     * and the continue button reads it to resume from that point.
     */
    private long timeRemaining;
    /**
     * The countdown currently running, kept so continue can cancel it before it starts the
     * replacement.
     */
    private CountDownTimer activeTimer;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of the pause in seconds, parsed from Dia19.timePause.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise, which is spoken when the left arrow goes back to
     * it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    public P6() {
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio05;
        ejercicioName = Dia19.ejercicio06;
        ejercicioDesc = Dia19.desc06;
        ejercicioGif = Dia19.gif06;
        ejercicioVideo = Dia19.video06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // If the asset cannot be opened or read, the IOException is dropped and the screen
            // still builds, only without the animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Tints the ejer6 icon with colorRojo and sets its height to 100 px.
        ImageView ejer = v.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        // Final copies let the click listener below pass the exercise details to DetailActCls.
        final String titu = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The timer stops on its next
                // tick, and the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        // Text-to-speech for voice prompts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a 10 s pause gives 10000.
        long millis = duration * 1000;



        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Nothing is cancelled here. The running timer sees isPaused on its next tick,
                // within about 100 ms, and cancels itself, leaving timeRemaining at the last value
                // it wrote.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView vleft = v.findViewById(R.id.left);
        vleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer on its next tick and makes its
                // onFinish return early, so it cannot load a second fragment after this one.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5()); // back to the previous exercise

            }
        });

        ImageView vright = v.findViewById(R.id.right);
        vright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());

            }
        });

        ImageView next = v.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after a pause; while the countdown runs, a press does
                // nothing.
                if (!isPaused) return;
                // Cancelling first keeps two timers from ticking on the same views.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resumes from the saved milliseconds; for example, pausing with 4300 ms left
                // restarts a 4300 ms countdown.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left. With duration 10 the divisor
                            // is 100, so 5000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing here moves straight to M6 with no
                        // whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                };
                activeTimer = countDownTimer.start();

            }
        });

        // The first countdown starts as soon as the view is created, so the rest begins without
        // any press.
        activeTimer = new CountDownTimer(millis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences default to true when unset, so the whistle and
                // the spoken name play unless the user has turned them off.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M6());
            }

        }.start();

        return v;
    }

    //GifImageView Code

    @Override
    public void onStart() {
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation
        gifImageView.stopAnimation();
        // Marking the countdown paused when the fragment leaves the foreground stops the timer on
        // its next tick, and it restarts only through continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main of the host activity. getActivity() must
     * return the attached activity, so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment clase) {
        FragmentManager SupportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = SupportFragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, clase);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }




}
