/*
 * Runs the rest countdown shown before exercise 13 of Dia09. onCreateView pulls that exercise's
 * name, description, GIF and video from Dia09's static fields, animates the GIF from assets, and
 * starts a timer of Dia09.timePause seconds with 100 ms ticks. The flags isPaused and isCanceled
 * and the field timeRemaining are shared by the click handlers, both timers and onPause. A timer
 * cancels itself once a flag is set, and continuar resumes from the saved remainder with a new
 * timer. Navigation always goes through loadFragment, back to M12 or forward to M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M13;

public class P13 extends Fragment {
    /**
     * Name of the previous exercise, announced when the left arrow returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. Timers check it on every tick, and continuar
     * works only while it is true.
     */
    private boolean isPaused = false;
    private int duration;
    /**
     * Raised only when leaving for M12 or M13, so stray timer callbacks neither change the view
     * nor navigate. continuar resets it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick, the starting point for a resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Holds the active timer so continuar can cancel it before creating the replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Dia09 must have filled these statics first. ejercicio12 only feeds the back
        // announcement.
        ejercicio0Name = Dia09.ejercicio12;
        ejercicioName=Dia09.ejercicio13;
        ejercicioDesc=Dia09.desc13;
        ejercicioGif=Dia09.gif13;
        ejercicioVideo=Dia09.video13;
        TextView titulo=(TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // An IOException while reading the GIF is ignored, leaving the view without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer13=(ImageView) view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // The layout height is set in pixels.
        ejer13.getLayoutParams().height=100;

        // Final locals captured by the anonymous listener, fixed at their values at this point.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        final LinearLayout exercise=(LinearLayout)view.findViewById(R.id.info);
        exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Showing the details pauses the countdown. onPause also sets the flag, so the
                // timer remains stopped after returning until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa=(TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt requires a decimal integer of seconds in timePause; anything else throws
        // NumberFormatException.
        duration=Integer.parseInt(Dia09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it drains toward the other end.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());
        // Seconds to milliseconds: for example, 15 seconds gives 15000 ms.
        long totalDuration = duration*1000;

        ImageView pausa=(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag and cancels
                // itself.
                isPaused = true;
                // voz defaults to true when the preference was never stored.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView mleft =(ImageView)view.findViewById(R.id.left);
        mleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled as well keeps the old timer's onTick and onFinish from acting
                // after the fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });
        ImageView mright = (ImageView)view.findViewById(R.id.right);
        mright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());

            }
        });

        ImageView continuar=(ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a second tap cannot start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer lasts only the saved remainder. For example, 2600 ms saved gives a
                // 2600 ms countdown showing 2, then 1, then 0.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to 100 down to 0. With duration 20, 12000 ms left
                            // gives 12000/200 = 60.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves to M13 on finishing without the whistle or the
                        // announcement.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(totalDuration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Acts only while both flags are clear; otherwise the timer cancels itself.
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        this.cancel();
                    }
                }
                @Override
            public void onFinish() {
                // Stops navigation when a pause or cancel arrives after the final tick.
                if (isPaused || isCanceled) return;
                // The whistle depends on pito (default true), and speaking the next exercise name
                // depends on voz.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here. The countdown keeps waiting for continuar.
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
        // Treats leaving the screen as a pause; continuar resumes from timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in content_main, which ends this fragment. The transaction is
        // committed asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
