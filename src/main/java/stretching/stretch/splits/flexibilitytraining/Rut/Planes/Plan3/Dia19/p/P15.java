/*
 * Shows the rest period before exercise 15 of Dia19. It displays that exercise's title and looping
 * GIF, counts down Dia19.timePause seconds, then swaps M15 into content_main. Click handlers and
 * timers coordinate through isPaused, isCanceled and timeRemaining. A pause is noticed by the next
 * tick, which cancels its own timer, and continuar resumes with a new timer built from the saved
 * remainder. Left goes back to M14 and right skips ahead to M15, and both mark the countdown as
 * cancelled.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.w.M15;

public class P15 extends Fragment {
    /**
     * Parsed rest length in seconds, also used to scale progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info and onPause. Ticks read it and cancel themselves, and continuar does
     * nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons only, so the old timer neither ticks on nor navigates
     * in onFinish after the jump.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used as the length of the resumed timer. It is 0 if no
     * tick ran before the pause.
     */
    private long timeRemaining = 0;
    /**
     * Replaced on each continuar so the previous timer can be cancelled first.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the earlier exercise, spoken when going back to M14.
        ejercicio0Name = Dia19.ejercicio14;

        ejercicioName = Dia19.ejercicio15;
        ejercicioDesc = Dia19.desc15;
        ejercicioGif = Dia19.gif15;
        ejercicioVideo = Dia19.video15;

        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A failed asset read leaves the GIF view empty, because the IOException is ignored.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer15);

        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Values captured here are what DetailActCls receives as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The countdown halts through this flag too, so leaving for the detail screen
                // needs continuar on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity (intent);
            }
        });

        TextView next = (TextView) view.findViewById(R.id.textPausa);
        next.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be an integer string or parseInt throws NumberFormatException. For example, "30"
        // gives duration 30 and milis 30000.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the opposite side as the count drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference gates every spoken prompt and defaults to true.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView avanzar = (ImageView) view.findViewById(R.id.right);
        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown is running is ignored.
                if (!isPaused) return;
                // Cancels at once because the flags reset just after this, and a flagged tick
                // would never come.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Runs for the saved remainder with the same tick logic, but its finish only loads
                // M15.
                CountDownTimer countDownTimer3 = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into percent left. With duration 30 and
                            // 15000 ms left, 15000 / 300 = 50, and 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                countDownTimer = countDownTimer3.start();
            }
        });

        countDownTimer = new CountDownTimer(milis, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    // Shows whole seconds, truncated, so 29999 ms reads 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a pause or jump made after the final tick.
                if (isPaused || isCanceled) return;
                // The whistle sounds only on this first timer's finish and only when "pito" is
                // true.
                if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on each start. The countdown itself resumes only through
        // continuar after onPause.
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
        // The countdown halts on its next tick while the fragment is paused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main. getActivity() requires the fragment to be
        // attached, and commit runs the change later.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView for this view.
        ttsManager.shutDown();
    }
}
