/*
 * Drives the rest countdown that comes before exercise 11 of day 07. onCreateView takes exercise
 * 11's name, description, GIF and video from Dia07's static fields, animates the GIF from assets
 * and counts down Dia07.timePause seconds in 100 ms ticks that update the label, the progress bar
 * and timeRemaining. When time runs out it can whistle and speak the exercise name, then replaces
 * itself with M11. Pausing, opening details or leaving the screen only raise isPaused, and the
 * timer cancels itself on its next tick, so continuing needs a fresh timer started from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Both flags are polled by each tick and finish callback; continue resumes only from isPaused,
     * while isCanceled is raised only by the left and right buttons before navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, up to one 100 ms tick behind the real
     * remainder; continue builds its new timer from this.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;


    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is exercise 10, the previous one, used only when the left button speaks;
        // the rest describe exercise 11.
        ejercicio0Name = Dia07.ejercicio10;
        ejercicioName = Dia07.ejercicio11;
        ejercicioDesc = Dia07.desc11;
        ejercicioGif = Dia07.gif11;
        ejercicioVideo = Dia07.video11;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read from assets by name; an IOException is caught and ignored, so the
            // fragment still builds without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            }

        ImageView ejerImage = view.findViewById(R.id.ejer11);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills only the icon's shape with red to mark this step's indicator ejer11; 100 is
        // a pixel height.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // The info listener captures these copies and sends them to DetailActCls as the titulo,
        // desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Pausing first keeps the countdown from reaching M11 while the details screen is
                // open; coming back still needs continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView MsgPausa = view.findViewById(R.id.textPausa);
        MsgPausa.setText(R.string.preparate);

        //*Aca está el time del Countdown
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; if it is not numeric, parseInt throws
        // NumberFormatException and onCreateView fails.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other side as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        //Ahora el Countdown****************
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long countDownMills = duration * 1000;
        countDownTimer = new CountDownTimer(countDownMills, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer is never stopped by the buttons themselves: here it sees a raised flag
                // on its next tick and cancels itself, keeping the earlier timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 divides by one percent of the span, giving 100 down
                    // to 0; with duration 20, 20000 ms gives 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Ignores a finish reached after pausing or navigating, so it cannot replace a
                // fragment that is already showing.
                if (isPaused || isCanceled) return;
                // The whistle follows "pito" and speech follows "voz"; either is on if never
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        }.start();


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags silences this timer's later ticks and finish before M10 takes
                // over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause at once and opens M11, speaking this exercise's name but playing
                // no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        });

        //Boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming only from a paused state stops repeated taps from stacking timers.
                if (!isPaused) return;
                // The previous timer may not yet have seen the pause flag, so it is cancelled
                // before a new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Ticks keep dividing by the original duration, so the bar picks up where it
                // stopped: 5000 ms left of 20 s resumes at 25.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish opens M11 directly, without the whistle or spoken name that
                        // the first timer uses.
                        M11 fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });
        return view;
    }

    @Override
    public void onStart(){
            super.onStart();
            // The GIF restarts when the fragment is visible again; the countdown stays paused
            // until continue.
            gifImageView.startAnimation();
            }

    @Override
    public void onStop(){
            super.onStop();
            gifImageView.stopAnimation();
            }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going off screen, as when DetailActCls opens, pauses the countdown through the same flag
        // as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached, because getActivity provides the fragment manager that
        // replaces content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The text-to-speech helper is shut down with the view; each onCreateView makes a new one.
        ttsManager.shutDown();
    }

}
