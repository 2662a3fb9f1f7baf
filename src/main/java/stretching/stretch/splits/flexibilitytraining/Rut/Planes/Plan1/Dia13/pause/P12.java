/*
 * Runs the rest pause that comes before the twelfth exercise of day 13 in plan 1, using a
 * countdown read from Dia13.timePause. onCreateView copies the exercise data from static fields of
 * Dia13, plays the exercise GIF from assets and starts a countdown that fills the timer text and
 * progress bar. When the countdown ends it plays a whistle, speaks the exercise name and swaps in
 * M12. The pause, continue, left, right and info controls change the shared isPaused and
 * isCanceled flags. Every timer callback reads those flags, so the controls stop or skip the
 * countdown through them instead of touching the timer.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M12;

public class P12 extends Fragment {
    /**
     * Name of the exercise before this pause, which is spoken when the user goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It sets the starting time and is also the divisor that turns
     * milliseconds into a 0–100 progress value.
     */
    private int duration;
    /**
     * Shared by every timer callback. While isPaused or isCanceled is true, ticks cancel their own
     * timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick. Continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continue can cancel it before it starts another
     * one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from Dia13 once, when the view is built. Later changes to those static
        // fields do not reach this screen.
        ejercicio0Name = Dia13.ejercicio11;
        ejercicioName = Dia13.ejercicio12;
        ejercicioDesc = Dia13.desc12;
        ejercicioGif=Dia13.gif12;
        ejercicioVideo=Dia13.video12;
        //vistas del ejercicio
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If opening or reading fails, the IOException
            // is swallowed, the view stays without animation and the rest of the screen still
            // runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        ImageView imgView = (ImageView) view.findViewById(R.id.ejer12);
        imgView.setImageResource(R.drawable.ic_ejercicios);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        imgView.getLayoutParams().height = 100;
       // These final locals are captured by the info listener, so it sends the values held when
       // the view was built.
       final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g= ejercicioGif;
        final String v=ejercicioVideo;
            LinearLayout linearLayoutRight = (LinearLayout) view.findViewById(R.id.info);
            linearLayoutRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the details sets isPaused, so the countdown stops on its next tick.
                    // Continue is needed afterwards to resume it.
                    gifImageView.stopAnimation();
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo",titu);
                    intent.putExtra("desc",des);
                    intent.putExtra("gif",g);
                    intent.putExtra("video",v);
                    startActivity(intent);

                }
            });
        TextView description = (TextView) view.findViewById(R.id.textPausa);
        description.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //duracion de la pausa
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms.
        long durationMillis = duration * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                // The "voz" preference defaults to true, so speech plays unless it was turned off.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish returns early, then M11 replaces this screen.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause. The flags stop the timer, so it cannot load M12 a
                // second time.
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });
        ImageView continuar= (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so two timers never count down at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Resumes from the saved time. If the last tick before pausing saw 12340 ms, the
                // new timer counts down from 12340.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels the timer from outside. Each tick checks the
                        // flags and cancels itself, so a pause takes effect within 100 ms.
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer. With duration 30 and 9000 ms left,
                            // 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed countdown goes straight to M12 with no
                        // whistle and no speech.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();

            }
        });
        // The first countdown starts as soon as the view is created, with no action from the user.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining milliseconds onto 0–100. With duration 30, 30000 / 300 = 100
                    // and 15000 / 300 = 50, and the label shows 15000 / 1000 = 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a stopped countdown from loading the next screen.
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true, so the whistle plays unless it was
                // turned off.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar just above zero, so it is cleared here.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // isPaused is set here and nothing in this class clears it on resume, so after leaving the
        // screen the user must press continue.
        super.onPause();
        gifImageView.stopAnimation();
        // Guarda el estado del temporizador cuando el fragmento se pausa
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached. The
        // new fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager when the view goes away, because each onCreateView creates a new
        // one.
        ttsManager.shutDown();
    }

}
