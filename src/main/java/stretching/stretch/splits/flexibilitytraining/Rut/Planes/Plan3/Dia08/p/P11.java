/*
 * Counts down the rest period before exercise eleven of day eight, then shows that exercise's
 * fragment, M11. onCreateView pulls names, description, GIF and video from static fields of Dia08,
 * parses the pause length, wires five controls and starts a countdown that ticks every 100 ms.
 * Pause, info, back, forward and the lifecycle pause only set the shared flags isPaused and
 * isCanceled; the running timer reads them on its next tick and cancels itself. Continue replaces
 * that timer with a new one that starts from timeRemaining, the time left the last tick saved.
 * Spoken prompts and the whistle follow the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M11;

public class P11 extends Fragment {
    /**
     * Whole seconds of rest from Dia08.timePause, used both for the starting time and as the
     * divisor in the percentage shown on the bar.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Initialised in onCreateView and shut down in onDestroyView, matching the view's lifetime.
     */
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, back, forward or onPause; only continue clears it, and while it is
     * set each timer cancels at its next tick and skips its finish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Agregamos una variable para indicar si el temporizador está cancelado
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is the exercise before this one, announced when going back; the rest describe
     * the upcoming exercise eleven.
     */
    String
            ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo
            ;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise ten is the one before; the remaining four fields all describe exercise eleven.
        ejercicio0Name = Dia08.ejercicio10;
        ejercicioName = Dia08.ejercicio11;
        ejercicioDesc = Dia08.desc11;
        ejercicioGif = Dia08.gif11;
        ejercicioVideo = Dia08.video11;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF view is fed raw bytes, so the asset is read whole; an unreadable asset is
        // silently skipped and leaves the view empty.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Both variables point to the same ejer11 view, which gets a red SRC_IN tint over the
        // icon's shape and a fixed height of 100 pixels.
        ImageView ejercicioImage = view.findViewById(R.id.ejer11);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.getLayoutParams().height = 100;

        // Final locals that the anonymous info listener can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses while the details activity is open; when the user comes
                // back it stays paused until continue is tapped.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause holds a whole number of seconds.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the shrinking progress value empties the bar from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting time in milliseconds, e.g. 20 seconds gives 20000.
        long time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer notices it on its next tick and cancels itself,
                // leaving timeRemaining at the last saved value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make any later tick or finish of the running timer a no-op, so M10
                // cannot be replaced by M11 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap without a prior pause does nothing, leaving the running timer untouched.
                if (!isPaused) return;
                // The old timer is cancelled first so two timers never count down together if the
                // old one has not yet ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecemos la variable isCanceled para reiniciar el temporizador
                // Resumes from the saved time, e.g. 8300 ms left at the pause gives a new timer of
                // 8300 ms; its finish loads M11 directly, without the whistle or the spoken name
                // the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left as a percent: with duration 20, 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                        } else {
                            // Stops this timer once a pause or cancel is seen; timeRemaining is
                            // not touched, so continue can use it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer finishing after a pause or a navigation must not advance to the
                // exercise.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before M11 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown again, even if the countdown is still
        // paused.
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
        // Leaving the screen halts the countdown at its next tick; it resumes only through
        // continue.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one; getActivity requires the
     * fragment to still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
