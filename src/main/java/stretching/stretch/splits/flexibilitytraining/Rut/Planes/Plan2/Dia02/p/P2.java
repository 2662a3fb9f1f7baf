/*
 * Runs the rest countdown shown before the second exercise of the Dia02 day. It reads the exercise
 * names, description, gif asset, video and rest length from static fields of Dia02. onCreateView
 * starts a CountDownTimer that ticks every 100 ms, writes whole seconds and a percentage to the
 * views, and stores the remaining milliseconds in timeRemaining. When the timer runs out it may
 * whistle and speak, then swaps M2 into content_main. Buttons and onPause never stop a timer
 * directly; they set isPaused or isCanceled, and the next tick cancels the timer. Continue builds
 * a fresh timer from timeRemaining, left goes to M1 and right goes to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia02.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;

    /**
     * Name of the exercise before this one, spoken only when the left button returns to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Shared by every listener and both timers: a true value in either flag makes the running
     * timer cancel itself at its next tick, and isCanceled also marks that this screen is being
     * left.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; the continue button uses it
     * as the length of the new timer.
     */
    private long timeRemaining = 0;
    /**
     * Whatever start() returned for the latest timer, kept so continue can cancel it before
     * starting another.
     */
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView tituloPrevio = rootView.findViewById(R.id.titulo);
        tituloPrevio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset raises IOException, which is ignored, so the gif view
            // is left without an image.
            byte[] bytes = IOUtils.toByteArray(this.getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}


        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams2 = ejer2.getLayoutParams();
        // Highlights the ejer2 marker in red and sets its height to 100 pixels; changing the
        // params object before the view is first laid out is enough for the new height to be used.
        layoutParams2.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The flag stops the countdown at its next tick, so it stays stopped while the
                // detail screen is open, and only the continue button restarts it.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);

            }
        });

        TextView todo = rootView.findViewById(R.id.textPausa);
        todo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; a non-numeric value throws NumberFormatException,
        // and duration must be above zero because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties toward the other end as the value
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countDownInterval = 100;// intervalo de 100 ms para actualizar el TextView

        // duration * 1000 is computed as an int and then widened, so 30 seconds becomes 30000 ms.
        long timerDuration = duration * 1000; // convertir a milisegundos

        ImageView button = rootView.findViewById(R.id.pausa);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Pausing does not cancel the timer here; the next onTick sees the flag and calls
                // cancel, and timeRemaining keeps the last stored value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

            }
        });

        ImageView button0 = rootView.findViewById(R.id.left);
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes the current timer cancel on its next tick and makes
                // onFinish return early, so the timer cannot load M2 on top of M1.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);

            }
        });

        ImageView button1 = rootView.findViewById(R.id.right);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);

            }
        });

        ImageView button2 = rootView.findViewById(R.id.continuar);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless a pause happened, so repeated taps cannot start
                // extra timers.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not yet reached a tick that cancels
                // it, which leaves only one timer running.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // crear el timer para la cuenta atrás
                CountDownTimer countDownTimer = new CountDownTimer(P2.this.timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left, found by dividing the
                            // milliseconds by duration * 10; with duration 20 and 15000 ms left,
                            // 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P2.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one plays no whistle or voice when it runs
                        // out, and only moves on to M2.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }

                };

                activeTimer = countDownTimer.start(); // iniciar la cuenta atrás
            }
        });

        // crear el timer para la cuenta atrás
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // actualizar el TextView con el tiempo restante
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
                // A timer that reaches its end after a pause or a navigation does not switch
                // fragments.
                if (isPaused || isCanceled) return;

                // The whistle and voice settings both count as on when the preference has never
                // been stored.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);

            }

        };

        activeTimer = countDownTimer.start(); // iniciar la cuenta atrás

        return rootView;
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
        // Leaving the screen pauses the countdown through the shared flag; on return the user must
        // press continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager built in onCreateView, so each new view gets its
        // own.
        ttsManager.shutDown();
    }
}
