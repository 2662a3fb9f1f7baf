/*
 * Shows the rest countdown before the second exercise of this day. It reads the exercise's name,
 * description, GIF asset and video from static fields of Dia05, plays the GIF, and counts down
 * Dia05.timePause seconds on a text view and a rotated progress bar. The flags isPaused and
 * isCanceled are shared by the buttons, the lifecycle callbacks and the timer. A tick that sees
 * either flag set cancels its timer, and Continue starts a new timer from timeRemaining. When an
 * uninterrupted countdown ends, this fragment is replaced by Exercise2Fragment in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.exercise.Exercise2Fragment;

public class Exercise2PauseFragment extends Fragment {


    /**
     * Copied from Dia05 in onCreateView, so they reflect Dia05's values at the moment the view is
     * built.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise (Dia05.ejercicio01), spoken when Back returns to
     * ExerciseFragment.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue restarts from here, and it is
     * still 0 if no tick has yet run.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; Continue replaces it with a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio01;
        ejercicioName = Dia05.ejercicio02;
        ejercicioDesc = Dia05.desc02;
        ejercicioGif = Dia05.gif02;
        ejercicioVideo = Dia05.video02;

        TextView tittle = v.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be opened or read, the empty catch leaves the GIF view blank and
            // the rest of the screen still builds.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ioEx) {}

        //Icono del ejercicio
        ImageView ejer2 = (ImageView)v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo) , PorterDuff.Mode.SRC_IN);
        // The height is changed before the view is laid out, so the first layout pass uses it
        // without a relayout request.
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        //Cambiar el alto aqui
        params.height=100;

        // Final copies so the anonymous click listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // rest stays stopped while the detail screen is open and resumes only through
                // Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so as progress falls it shrinks from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds, e.g. 15 seconds gives 15000.
        final long time = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the timer notices it on its next tick and stops, keeping the
                // last timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled as well as isPaused, so any pending onFinish returns early and cannot
                // load a second fragment after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });
        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest and goes straight to this exercise.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new Exercise2Fragment();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so pressing Continue while counting never starts a second
                // timer alongside the first.
                if (!isPaused) return;
                // Drops the old timer in case it has not yet seen the pause flag on a tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Uses the remaining milliseconds rather than the full time, e.g. paused with 6200
                // ms left, so counting resumes at 6.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Percentage of the rest still left: with duration 10, l = 10000 gives
                            // 10000 / 100 = 100, and l = 4500 gives 45.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // On a resumed countdown, finishing goes to the exercise with no whistle,
                        // no spoken name and no progress reset.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new Exercise2Fragment();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built; its ticks and finish are
        // handled the same way as a resumed one.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and voice each play only if their preference is on, and both default to
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new Exercise2Fragment();
                loadFragment(fragment);
            }
        }.start();


        return v;
    }

    /**
     * Restarts only the GIF; the countdown stays stopped until Continue, because onPause has
     * already set isPaused.
     */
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
        // Leaving the screen halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Needs an attached activity, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // cargue el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made each time the view
        // is rebuilt.
        ttsManager.shutDown();
    }
}
