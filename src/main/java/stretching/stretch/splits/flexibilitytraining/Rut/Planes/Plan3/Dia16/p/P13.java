/*
 * Shows the rest pause before the thirteenth exercise of the Dia16 routine, with the title, an
 * animated GIF loaded from the assets and a countdown lasting Dia16.timePause seconds. The
 * countdown starts with the view, and the buttons pause it, resume it, open the details screen, go
 * back to the M12 fragment or skip to the M13 fragment. The timers and handlers share the
 * isPaused, isCanceled and timeRemaining fields, and each tick or finish callback checks them
 * before it touches the views or navigates. The "voz" and "pito" preferences, both true by
 * default, control the spoken cues and the final whistle.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M13;

public class P13 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif,ejercicio0Name;

    /**
     * Neither flag stops a timer at once: the running timer cancels itself on its next tick, and
     * onFinish returns early while either flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick and used as the length of the timer created by the continue
     * button; it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 12 is spoken only when the user goes back; the remaining fields
        // describe exercise 13.
        ejercicio0Name = Dia16.ejercicio12;
        ejercicioName = Dia16.ejercicio13;

        ejercicioDesc = Dia16.desc13;
        ejercicioGif = Dia16.gif13;
        ejercicioVideo = Dia16.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is read fully into a byte array; if opening it throws IOException the
            // image stays empty and nothing else is affected.
            byte[] bytes =
                    IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //ICONO
        ImageView ejer13 = root.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer13.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Sets a pixel height on the layout params, which takes effect when the view is first laid
        // out.
        ejer13.getLayoutParams().height = 100;

        // Copies captured by the info lambda so the details intent gets the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Marks the pause so the countdown halts on its next tick, then starts DetailActCls with
        // "titulo", "desc", "gif" and "video" extras.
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
        // The bar is turned 180 degrees so it empties toward the other side as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long duration1 = duration * 1000;


        ImageView pausar = root.findViewById(R.id.pausa);
        // Only sets the pause flag; the timer cancels on its next tick, so timeRemaining holds the
        // value last shown.
        pausar.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });
        ImageView pasar = root.findViewById(R.id.left);
        // Both flags are set so no callback of the old timer acts after the swap to M12; the
        // previous exercise's name is spoken if voice is on.
        pasar.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true; // Cancelar el temporizador si se pasa el fragmento
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M12());
        });

        ImageView ejercicio = root.findViewById(R.id.right);
        ejercicio.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true; // Cancelar el temporizador si se pasa el fragmento
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M13());
        });

        //continuar ejercicio

        ImageView pasar2 = root.findViewById(R.id.continuar);
        pasar2.setOnClickListener(view -> {
            // Ignored unless the pause is active; the old timer is cancelled first so only one
            // countdown drives the views.
            if (!isPaused) return;
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // A new timer starts from timeRemaining; the earlier one is cancelled above.
            // When it finishes it opens M13 without whistle or voice.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 20 the divisor is 200, so 10000 ms left gives progress 50
                        // and the value falls from 100 to 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    loadFragment(new M13());
                }
            }.start();
        });

        // The first countdown covers the whole pause from view creation, and only its onFinish can
        // play the whistle and speak the exercise name.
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
                // The whistle and the speech each follow their own preference, which counts as on
                // when unset, before the bar is cleared and M13 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause resumes only through the
        // continue button.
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
        // Setting the pause flag stops the countdown at its next tick, so it cannot load M13 while
        // the screen is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must be attached; the new fragment
        // replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager built in onCreateView, and each new view creates its own.
        ttsManager.shutDown();
    }
}
