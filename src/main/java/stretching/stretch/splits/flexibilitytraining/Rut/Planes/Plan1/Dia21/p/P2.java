/*
 * Runs the rest countdown between the first and second exercises of Dia21, taking exercise 2's
 * name, description, GIF asset and video from Dia21's static fields and the rest length in seconds
 * from Dia21.timePause. onCreateView builds the screen and starts a countdown at once. Each tick
 * shows whole seconds, sets the progress bar and saves the remaining milliseconds in
 * timeRemaining; the finish plays the whistle, announces exercise 2 and swaps in M2. Pause, info
 * and onPause only set isPaused, which makes the running timer cancel itself on its next tick, and
 * the continue button then starts a new timer from timeRemaining. The arrow buttons set both flags
 * and jump to M1 or M2 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.frags.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M2;

public class P2 extends Fragment {
    /**
     * Timer label (R.id.timer) that both countdowns write seconds to; the local textView inside
     * onCreateView shadows this field, hence the P2.this.textView calls.
     */
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicioName, desc, gif and video belong to exercise 2; ejercicio0Name is exercise 1's
     * name, spoken when the back arrow is used.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; it sets the first timer's length and the divisor used for progress
     * percentages.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and onPause; a running timer cancels itself on the tick after it becomes
     * true, and continuar does nothing unless it is true.
     */
    private boolean isPaused = false; // Variable para controlar el estado de pausa
    /**
     * Set only by the arrow buttons right before navigating, so a late tick or finish from the old
     * timer does nothing.
     */
    private boolean isCanceled = false; // Variable para controlar el estado de cancelación
    /**
     * Milliseconds left at the last tick, the starting value for a resumed timer; it is still 0
     * before the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name= Dia21.ejercicio01;
        ejercicioName = Dia21.ejercicio02;
        ejercicioDesc = Dia21.desc02;
        ejercicioGif= Dia21.gif02;
        ejercicioVideo = Dia21.video02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {

            // Reads the whole GIF from the app's assets under the Dia21.gif02 name; an IOException
            // is swallowed, leaving the view without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();


        } catch (IOException ignored) {
        }
        // Highlights the second step of the exercise row in red and forces its height to 100 px.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        int alturaEnPixeles = 100;
        params.height = alturaEnPixeles;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown; after
                // returning the user must press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia21.timePause must hold an integer string, or parseInt throws and the screen is never
        // built.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar fills from the opposite side.
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);


        // inicializar el objeto TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir a milisegundos
        final long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer object is left running here; its next tick sees isPaused and cancels,
                // keeping timeRemaining at the last saved value.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken cues play unless the user
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer and silence its finish before going back to M1
                // with exercise 1 announced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());


            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: announces exercise 2 and shows M2 at once, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acting only while paused keeps a double tap from starting a second timer over a
                // running one.
                if (!isPaused) return;
                // The old timer may not have reached its cancelling tick yet, so it is stopped
                // explicitly.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                // duration*10 is one hundredth of the total milliseconds, so remaining ms divided
                // by it is percent left: a 30 s rest gives 300, and 15000 ms left gives 50.
                long tiempoMaximo = (duration * 10);
                countDownTimer = new CountDownTimer(millisInFuture, 100) {


                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            P2.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el porcentaje del tiempo restante respecto al tiempo total
                            int progressPercentage = (int) ((millisUntilFinished / tiempoMaximo));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer's finish, this one moves to M2 without whistle,
                    // announcement or clearing the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M2());
                    }

                }.start();
            }
        });

            // The first countdown starts while the view is being created, running milisegundos
            // (duration*1000) with a 100 ms interval.
            countDownTimer = new CountDownTimer(milisegundos, 100) {

                public void onTick(long millisUntilFinished) {

                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Integer division floors, so 2950 ms left shows 2.
                        P2.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same percentage rule as the resumed timer: a 20 s rest gives 200, and
                        // 8000 ms left shows 40.
                        int tiempoMaximo = (duration * 10);

                        // Calcula el porcentaje del tiempo restante respecto al tiempo total
                        int progressPercentage = (int) ((millisUntilFinished / tiempoMaximo));

                        progressBar.setProgress(progressPercentage);
                        timeRemaining = millisUntilFinished;

                    }
                }

                public void onFinish() {
                    // Nothing happens if the user paused or navigated during the last interval.
                    if (isPaused || isCanceled) return;

                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(ejercicioName);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M2());


                }

            }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts again, while the countdown stays paused
        // until continue is pressed.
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
        // Leaving the foreground pauses the countdown in the same way as the pause button.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment sits in content_main of the host activity; getActivity() is used
     * without a check, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager made in onCreateView; each new view builds its own.
        ttsManager.shutDown();
    }
}
