/*
 * Runs one timed exercise, the one stored in Dia15's 06 fields. onCreateView copies its texts from
 * Dia15, plays its GIF from assets, and starts a countdown of Dia15.timeSerie seconds that ticks
 * every 100 ms and updates a seconds label and a progress bar. Buttons and lifecycle calls never
 * stop the timer directly: they set isPaused or isCanceled, and the next tick cancels its own
 * timer, while timeRemaining holds the last tick's value for a resumed timer. When the countdown
 * ends, or the skip button is pressed, the next exercise name is spoken and P7 replaces this
 * fragment in R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p.P7;

/**
 * Exercise 6 of Dia15: counts down Dia15.timeSerie seconds, then hands over to P7
 * (pause before exercise 7).
 */
public class M6 extends Fragment {

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia15.timeSerie; it is also the base of the progress
     * divisor.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause, left and info buttons and by onPause; every tick checks it, and only
     * continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, so the running timer stops and its onFinish cannot start a
     * second hand-over.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last running tick; a resumed timer starts from here, so up to
     * one 100 ms interval may be counted again.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

         ejercicio = Dia15.ejercicio06;
         desc = Dia15.desc06;
         gif = Dia15.gif06;
         video = Dia15.video06;
         ejercicioNext = Dia15.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // Reads the whole GIF asset into memory; if it cannot be opened, the IOException is
            // swallowed and the view has no animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {


        }

        final String titleText = ejercicio;
        final String descText = desc;
        final String gifName = gif;
        final String videoName = video;


        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);

        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout llayout = view.findViewById(R.id.info);

        // Tapping the info area pauses the countdown and opens DetailActCls with the title,
        // description, GIF and video names as extras; coming back does not resume it, the user
        // must press continuar.
        llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);


            }
        });


        // The voz key turns spoken prompts on and pito the end whistle; both count as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia15.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming only applies after a pause, so taps while the timer runs are ignored.
                if (!isPaused) return;
                // The old timer may not have seen the pause flag yet; cancelling it keeps two
                // timers from driving the same views.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;



                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of time left: with a duration of 45 the divisor is 450,
                            // so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                                progressBar.setProgress(progress);


                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or skip was seen, so the timer stops itself and
                            // timeRemaining keeps the previous tick's value.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that runs out after a pause or skip must not hand over, because
                        // skip has already loaded the next fragment.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }

                };

                countDownTimer = timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only the flag is set; the timer cancels itself on its next tick, within about
                // 100 ms.
                isPaused = true;


            }
        });


        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;


            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer and block its onFinish, so this skip is the
                // only hand-over, and no whistle plays.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejer_siguiente = getResources().getString(R.string.pausa) + ejercicioNext;

                    ttsManager.initQueue(sn_ejer_siguiente);
                }
                Fragment fragment = new P7();
                loadFragment(fragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as the percentage
        // shrinks.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);


        // Created before the first timer starts, because its onFinish and every button speak
        // through it; shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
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

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }

        };

        countDownTimer = timer.start();


        return view;


    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays paused
        // until continuar is pressed.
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

        // Leaving the foreground, for example for DetailActCls, stops the countdown on its next
        // tick.
        isPaused = true;

    }

    private void onCountdownFinish() {
        int progreso = 0;
        progressBar.setProgress(progreso);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }


        if (sharedPref.getBoolean("voz", true)) {
           String sn_ejer_siguiente = getResources().getString(R.string.pausa) + ejercicioNext;

            ttsManager.initQueue(sn_ejer_siguiente);
        }


        Fragment fragment = new P7();
        loadFragment(fragment);
    }


    /**
     * Replaces whatever is in R.id.content_main without a back stack entry; getActivity() requires
     * this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
