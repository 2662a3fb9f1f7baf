/*
 * Presents exercise 06 of Dia18 as a timed screen. It shows the exercise's title and animated GIF,
 * counts the series time down with a seconds label and a progress bar, and replaces itself with
 * the P7 fragment once time is up or the user skips ahead. Coordination between the buttons, the
 * lifecycle callbacks and the timers runs through the isPaused, isCanceled and timeRemaining
 * fields. The timer stops itself on the tick after a pause flag appears, and Continue starts a new
 * timer over what is left. Voice cues and the whistle play unless the "voz" or "pito" preference
 * is false.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p.P7;

public class M6 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, left, info and skip buttons and by onPause. Each tick reads this flag, and
     * the timer cancels itself once it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip button, so that a late onFinish does not open P7 twice.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick. It starts at 0, and Continue restarts the countdown
     * from it.
     */
    private long timeRemaining = 0;
    /**
     * Timer most recently started; Continue cancels it before replacing it.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia18.ejercicio06;
        desc = Dia18.desc06;
        gif = Dia18.gif06;
        video = Dia18.video06;
        ejercicioNext = Dia18.ejercicio07;

        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        // Loads the named GIF asset fully into memory for the view. If the asset cannot be read,
        // the screen still runs without the animation.
        try {

            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {

        }

        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;



        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before opening the detail screen. The countdown waits
        // for Continue after the user returns.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per series, parsed as an int. The value sets both the countdown length and the
        // progress divisor.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuarImageView = (ImageView) view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue works only while paused, so a running countdown never gets a second
                // timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues over timeRemaining with a 100 ms step. Progress is still measured
                // against the full duration, so the bar stays consistent.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the whole series, as a percentage. For duration
                            // 60 the divisor is 600, so 30000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // After a pause or skip, an ending timer must not announce or navigate.
                        if (isPaused || isCanceled) return;
                        // Ejecutar la lógica cuando se finaliza la cuenta regresiva
                        onCountdownFinish();
                    }
                };

                activeTimer = countDownTimer.start();

                boolean activarVoz = sharedPref.getBoolean("voz", true);
                if (activarVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausarImageView = view.findViewById(R.id.pausa);
        // Stops the GIF, says the pause cue if "voz" allows, and sets isPaused. The timer then
        // ends itself on its next tick.
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean activarVoz = sharedPref.getBoolean("voz", true);
                if (activarVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });


        ImageView leftImageView = view.findViewById(R.id.left);
        // Performs the same actions as the pause button.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean activarVoz = sharedPref.getBoolean("voz", true);
                if (activarVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });


        ImageView rigtImageView = view.findViewById(R.id.right);
        rigtImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets both flags before leaving, so the previous timer stops updating the view
                // and never calls onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                boolean activarVoz = sharedPref.getBoolean("voz", true);
                if (activarVoz) {

                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                Fragment fragment = new P7();
                loadFragment(fragment);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a duration of 60 gives 60000.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Ejecutar la lógica cuando se finaliza la cuenta regresiva
                onCountdownFinish();
            }

        };

        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown still waits for Continue.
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
        // Leaving the foreground pauses the countdown through the same shared flag.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when time runs out. It zeroes the bar, whistles unless "pito" is false, names the next
     * exercise unless "voz" is false, and then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean activarPito = sharedPref.getBoolean("pito", true);
        if (activarPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean activarVoz = sharedPref.getBoolean("voz", true);
        if (activarVoz) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        Fragment fragment = new P7();
        loadFragment(fragment);

    }

    /**
     * Replaces the content_main container's fragment in the host activity. The fragment must be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech manager made in onCreateView; the next view builds another.
        ttsManager.shutDown();
    }
}
