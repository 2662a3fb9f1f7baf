/*
 * Counts down a rest period before the exercise stored in Dia25 under index 12. It shows that
 * exercise's title and loops its GIF from assets while Dia25.timePause seconds run down on a text
 * view and a progress bar. The flags isPaused and isCanceled are shared by the click handlers,
 * onPause and both timers; each tick checks them and cancels its own timer once either is set,
 * leaving the remaining milliseconds in timeRemaining. Continue restarts from that value, and the
 * arrows jump to M11 or M12. A finish that was not interrupted whistles, speaks the name and
 * replaces this fragment with M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M12;

public class P12 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the preceding exercise's name, spoken when the left arrow goes back; the
     * other four describe the upcoming exercise and feed the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Either flag makes the next tick cancel its timer and makes onFinish do nothing; Continue
     * only runs while isPaused is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until the first tick, so tapping
     * Continue before any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio11;
        ejercicioName = Dia25.ejercicio12;
        ejercicioDesc = Dia25.desc12;
        ejercicioGif = Dia25.gif12;
        ejercicioVideo = Dia25.video12;

        TextView ejercicioTitle = root.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the exception is ignored and the view is
            // built without a GIF; the rest of the setup still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView viewImage = root.findViewById(R.id.ejer12);
        viewImage.setImageResource(R.drawable.ic_ejercicios);
        // Puts the exercise icon, tinted red, in the layout's ejer12 image and sets that image's
        // height to 100 pixels.
        viewImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        viewImage.getLayoutParams().height = 100;

        // Local copies captured by the info click handler below and sent as the titulo, desc, gif
        // and video extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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

        TextView preparatePause = root.findViewById(R.id.textPausa);
        preparatePause.setText(R.string.preparate);

        // Obtén una instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia25.timePause must hold a decimal integer, or parseInt throws and no view is returned;
        // a value of 10, for example, gives a 10-second rest.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDuration = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken feedback stays on unless the "voz" preference has been stored as false;
                // the same check guards every announcement in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the fragment is replaced stops whichever timer is
                // running at its next tick and keeps its onFinish from loading another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown runs; Continue only acts after a pause.
                if (!isPaused) return;
                // The stored timer may have been paused less than 100 ms ago and not yet ticked;
                // without this cancel it would resume alongside the new timer once isPaused is
                // cleared.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only read on a tick and in onFinish, so pausing or leaving
                        // stops this timer at its next tick, up to 100 ms later. timeRemaining
                        // keeps the last value shown so Continue can pick up from there.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Para detener el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, this one plays no whistle, speaks
                        // no name and does not reset the bar before going to M12.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };

                countDownTimer = timer.start();
            }
        });


        CountDownTimer countDown = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining percentage is millis / (duration * 10). With duration 10 the
                    // divisor is 100, so 7500 ms left gives 75, and the bar falls from about 100
                    // to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Para detener el temporizador
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is stored as false, and then the
                // upcoming exercise's name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M12 fragExercise = new M12();
                loadFragment(fragExercise);
            }
        };

        countDownTimer = countDown.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until Continue
        // is tapped.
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
        // Leaving the screen sets isPaused, so the running timer cancels itself at its next tick
        // instead of moving on in the background.
        isPaused = true;
    }

    /**
     * Used by both arrows and both timers' finishes. It swaps the fragment in content_main without
     * adding to the back stack, so the back button does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento actual en el contenedor del diseño
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView builds a new TTSManager, and the one made for this view is shut down
        // with it.
        ttsManager.shutDown();
    }
}
