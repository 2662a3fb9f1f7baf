/*
 * Runs the rest countdown shown before exercise 13 of the M07Act routine: the screen is titled
 * with that exercise, plays its GIF from assets and counts down M07Act.timePause seconds on a
 * label and a progress bar. Click handlers, lifecycle callbacks and timers coordinate only through
 * the isPaused and isCanceled flags, which each tick reads before deciding to update views or
 * cancel itself. A resume starts a new timer from timeRemaining rather than restarting the old
 * one. An unflagged finish or the next arrow replaces this fragment with M13; the previous arrow
 * returns to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.M07Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.w.M13;

public class P13 extends Fragment {

    /**
     * Rest length in seconds from M07Act.timePause, reused as the divisor base for the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True while counting is halted; continue only works in this state, and any tick seeing it
     * cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so a leftover timer never updates views or loads a fragment after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds stored by the last unflagged tick; zero until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name names exercise 12 for the previous arrow; the rest belong to the upcoming
     * exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These statics come from M07Act and must be set before this view is created.
        ejercicio0Name = M07Act.ejercicio12;
        ejercicioName = M07Act.ejercicio13;
        ejercicioDesc = M07Act.desc13;
        ejercicioGif = M07Act.gif13;
        ejercicioVideo = M07Act.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtén una referencia a la vista GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Asset lookup by name; an IOException leaves the GIF empty without stopping the rest
            // of setup.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifData = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejerImage = view.findViewById(R.id.ejer13);

        // Highlights slot ejer13 in red; the 100 is in pixels and takes effect at the first
        // layout.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height=100;

        // Captured by the info listener, so the detail screen receives the values present when the
        // view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Info pauses the countdown; only continue restarts it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(M07Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());

        // A timePause of 20, for instance, yields 20000 ms.
        long millisInFuture = duration*1000;

        ImageView pausa2 = view.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts default to on when "voz" has never been saved.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView pre = view.findViewById(R.id.left);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the swap, so the old timer cancels on its next tick and skips
                // its onFinish.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){

                    // Speaks exercise 12's name as M12 is loaded.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guard against a second timer when continue is tapped during counting.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    // Mirrors the first timer's tick, starting from the saved remainder with 100
                    // ms steps.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, 5000 / 200 = 25, a quarter of the
                            // full 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // After a resume the finish goes straight to M13, without whistle, speech or a
                    // progress reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // First countdown, started while the view is still being built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once flagged, this timer ends; resuming creates another.
                    cancel();
                }
            }

            public void onFinish() {
                // Early return keeps a paused or abandoned timer from loading M13.
                if (isPaused || isCanceled) return;
                // Whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before M13 takes over.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };

        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación cuando el fragmento comience
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento deje de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación cuando la aplicación se pausa
        gifImageView.stopAnimation();

        // Losing focus stops the countdown on its next tick; the user restarts it with continue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main; requires the fragment to be attached so
        // getActivity() is non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine tied to this view.
        ttsManager.shutDown();
    }
}
