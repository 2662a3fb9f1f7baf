/*
 * Shows the rest pause before the twelfth exercise of the Dia16 routine, with the exercise's
 * title, its animated GIF from the app assets and a countdown whose length comes from
 * Dia16.timePause. One countdown starts when the view is created, and the buttons can pause it,
 * resume it, open the exercise details, go back to the M11 fragment or skip ahead to the M12
 * fragment. The timers and click handlers share the isPaused, isCanceled and timeRemaining fields.
 * Every timer callback checks these flags before it updates the view or navigates. The "voz" and
 * "pito" preferences, both on by default, turn the spoken cues and the end whistle on or off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M12;

public class P12 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif,ejercicio0Name;

    /**
     * Pausing or leaving never stops a timer directly: these flags make the running timer cancel
     * itself on its next tick and make onFinish return without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen while running, which the continue button uses as the
     * length of the new timer; it stays 0 until the first running tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so the back button can speak it; the other
        // fields describe the upcoming exercise 12.
        ejercicio0Name = Dia16.ejercicio11;
        ejercicioName = Dia16.ejercicio12;

        ejercicioDesc = Dia16.desc12;
        ejercicioGif = Dia16.gif12;
        ejercicioVideo = Dia16.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The whole asset is read into memory; if opening it throws IOException the view is
            // left without an image and the rest of the screen still works.
            byte[] bytes =
                    IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //ICONO
        ImageView ejer12 = root.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer12.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Height is in pixels and is set on the layout params before the view is first laid out.
        ejer12.getLayoutParams().height = 100;

        // Local copies captured by the info click lambda, so the intent carries the values read
        // when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Opens DetailActCls with the extras "titulo", "desc", "gif" and "video", and marks the
        // pause so the countdown halts on its next tick while the details are shown.
        info.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView txtPreparate = root.findViewById(R.id.textPausa);
        txtPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo de pausa en segundos
        duration = Integer.parseInt(Dia16.timePause);

        //prograssbar
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long duration1 = duration * 1000;


        ImageView pausar = root.findViewById(R.id.pausa);
        // Sets only the flag, so the timer cancels itself on its next tick and timeRemaining keeps
        // the last value shown.
        pausar.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });
        ImageView pasar = root.findViewById(R.id.left);
        // Sets isCanceled as well as isPaused so neither onTick nor onFinish acts after this
        // fragment is replaced, then speaks the previous exercise's name.
        pasar.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true; // Cancelar el temporizador si se pasa el fragmento
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M11());
        });

        ImageView ejercicio = root.findViewById(R.id.right);
        ejercicio.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true; // Cancelar el temporizador si se pasa el fragmento
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M12());
        });

        //continuar ejercicio

        ImageView pasar2 = root.findViewById(R.id.continuar);
        pasar2.setOnClickListener(view -> {
            // Does nothing unless the pause is active. Any existing timer is cancelled first so
            // that two countdowns never update the same views.
            if (!isPaused) return;
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Resuming starts a fresh timer from the saved timeRemaining; the earlier timer is
            // cancelled above. On finishing it moves straight to M12.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress runs from 100 down to 0 over the pause; with duration 30 and
                        // 15000 ms left, 15000 / 300 gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    loadFragment(new M12());
                }
            }.start();
        });

        // The first countdown runs for the full pause from view creation. Its onFinish, unlike the
        // resumed timer's, can whistle and speak the exercise name.
        countDownTimer = new CountDownTimer(duration1, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and speech each follow their own preference, both on when unset, before
                // the bar is cleared and M12 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped after onPause until the continue
        // button is pressed.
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
        // Leaving the screen sets the pause flag, so the countdown stops at its next tick instead
        // of navigating in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is dereferenced; the given
        // fragment replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
