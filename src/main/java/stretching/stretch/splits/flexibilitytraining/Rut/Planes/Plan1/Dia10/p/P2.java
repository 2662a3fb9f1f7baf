/*
 * Runs the rest countdown before the second exercise of Dia10, showing its title, its GIF from the
 * app assets, a seconds counter and a progress bar. A timer ticking every 100 ms counts down the
 * Dia10 pause length, then may whistle and speak the exercise name before replacing itself with M2
 * in the host's content_main container. Pause, info, back, forward and onPause stop the timer only
 * by setting the isPaused and isCanceled flags, which each tick and onFinish check. Continue
 * starts a fresh timer from the last saved remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M2;

public class P2 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by continue; while it is
     * true, a running timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a timer cannot also navigate once the user has
     * moved on; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, used as the start of a resumed timer; it stays
     * 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe this exercise and feed the title, the GIF and the detail screen.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio01;
        ejercicioName = Dia10.ejercicio02;
        ejercicioDesc = Dia10.desc02;
        ejercicioGif = Dia10.gif02;
        ejercicioVideo = Dia10.video02;

        TextView mactext = view.findViewById(R.id.titulo);
        mactext.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // ejercicioGif is an asset path, and the whole file is read into memory before the
            // view gets the bytes.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // The GIF stays empty if the asset can't be read
        }

        ImageView labelImage = view.findViewById(R.id.ejer2);
        labelImage.setImageResource(R.drawable.ic_ejercicios);
        labelImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        labelImage.getLayoutParams().height = 100;

        // These final copies let the anonymous listener below capture the values for the detail
        // screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; on return, onStart restarts the
                // GIF, but the timer stays stopped until continue is pressed.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);

                startActivity(myIntent);
            }
        });

        TextView mactexte = view.findViewById(R.id.textPausa);
        mactexte.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timePause holds a count of seconds as text; a non-numeric value makes parseInt
        // throw NumberFormatException, so the view is never returned.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar end to end, so it empties toward the other side as
        // progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para pausar la temporización aquí
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the last ticked value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Button to go back 1 step
        ImageView back1 = view.findViewById(R.id.left);
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised, so the current timer stops ticking and its onFinish
                // returns early instead of also loading M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        // button to go forward to next step
        ImageView forward1 = view.findViewById(R.id.right);
        forward1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause, so it does not start a second timer alongside
                // one that is still counting.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts at timeRemaining, for example 12400 ms left at the
                // pause, and its onFinish goes straight to M2 without the whistle or the spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The flags are only read here and in onFinish, so pause, navigation and onPause stop this
        // timer at its next tick, up to 100 ms later, and it then skips onFinish.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2900 ms shows as 2 and the last second shows
                    // as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This is the percentage of time left: with duration 30 the divisor is 300, so
                    // 15000 ms gives 50 and the start gives at most 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Lógica para realizar acciones al finalizar el temporizador aquí
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and voice each default to on when their preference has never been
                    // set.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ticks come every 100 ms, so the last one can leave the bar above zero; it is
                // cleared before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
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
        // Leaving the screen pauses but does not cancel, so the countdown resumes only through the
        // continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity returns null once the fragment is detached, so this must run only while it
        // is attached; replace removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView creates for each new view.
        ttsManager.shutDown();
    }
}
