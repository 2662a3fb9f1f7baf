/*
 * Runs the rest countdown shown before the fifth exercise of the WEnt04 routine. It shows the name
 * and animated GIF of the fifth exercise, highlights the fifth icon in the row, and after
 * WEnt04.timePause seconds replaces itself with M5. The two timers share isPaused, isCanceled and
 * timeRemaining with the click handlers. A handler stops the countdown by setting a flag, which
 * the timer notices on its next 100 ms tick, and resuming builds a fresh timer from timeRemaining.
 * Spoken cues and the final whistle follow the "voz" and "pito" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.WEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.w.M5;

public class P5 extends Fragment {


    private GifImageView gifImageView;

    private TextView textView;

    /**
     * Initialised with the view and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;

    /**
     * Neither flag is reset by the lifecycle methods; only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private ProgressBar progressBar;

    /**
     * Holds the remaining milliseconds from the latest unpaused tick and is the starting length
     * for a resumed countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;

    private int duration;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name names the fourth exercise, spoken when stepping back to M4; the other
        // fields belong to the fifth exercise shown here.
        ejercicio0Name = WEnt04.ejercicio04;
        ejercicioName = WEnt04.ejercicio05;
        ejercicioDesc = WEnt04.desc05;
        ejercicioGif = WEnt04.gif05;
        ejercicioVideo = WEnt04.video05;
        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView =  v.findViewById(R.id.gifImageView);
        // The GIF is loaded whole from assets; on an IOException the image is simply left empty.
        try {
            byte[] imageBytes = IOUtils.toByteArray(getContext().getAssets()
                    .open(ejercicioGif));
            gifImageView.setBytes(imageBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final ImageView ejercicio05 = v.findViewById(R.id.ejer5);
        ejercicio05.setImageResource(R.drawable.ic_ejercicios);
        ejercicio05.setColorFilter(ContextCompat.getColor(getContext(),
            R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The fifth icon gets a 100 px height, enlarged before its first layout.
        ejercicio05.getLayoutParams().height = 100;

        // Effectively-final copies captured by the info listener.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Viewing the details pauses the countdown, and it resumes only through the continue
        // button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = v.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in seconds comes from a string and must parse as an int.
        duration = Integer.parseInt(WEnt04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned upside down so the bar shrinks from the other end as progress drops.
        progressBar.setRotation(180);


        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 gives 15000 ms.
        final long millisPausa = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        // Sets the pause flag instead of cancelling, so the timer stops itself on its next tick.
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


        ImageView back = v.findViewById(R.id.left);
        // isCanceled as well as isPaused is set, so neither timer's onFinish can load another
        // screen after this replacement.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so repeated presses cannot stack timers.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not yet ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining; when it ends it goes straight to M5, with no
                // whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // This uses the same percentage scale as the first timer: with
                            // duration 15, 6000 ms left gives 6000/150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Load Next step
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts at once with the full millisPausa and a 100 ms tick interval.
        countDownTimer = new CountDownTimer(millisPausa, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Whole seconds left, truncated: 2500 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // For example, with duration 15 and 15000 ms left, progress is 15000/150 =
                    // 100, and it falls toward 0 as time runs out.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again because a pause or navigation may have happened
                // after the last tick.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Load Next step
                progressBar.setProgress(0);
                // Moves on to the fifth exercise screen once the whistle and name cue have been
                // queued.
                loadFragment(new M5());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Marks the countdown paused when the fragment pauses, so the user must press continue on
        // return.
        isPaused = true;
    }

    /**
     * Load corresponding fragment
     *
     * @param fragment Fragment to load
     */
    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main and commits the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine that was set up in onCreateView.
        ttsManager.shutDown();
    }


}
