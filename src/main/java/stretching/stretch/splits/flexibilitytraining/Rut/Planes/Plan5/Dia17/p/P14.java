/*
 * Runs the rest countdown shown before exercise 14 of Dia17. It fills the pause layout with that
 * exercise's title and looping GIF, then counts Dia17.timePause seconds down in 100 ms ticks,
 * updating a seconds label and a progress bar. The isPaused and isCanceled flags are shared by
 * every click handler, both timers and onPause; raising either one makes the running timer cancel
 * itself on its next tick and skip its finish step. When the countdown ends without interruption
 * it may whistle and speak the exercise name, then swaps in M14, while the back and next arrows
 * jump to M13 or M14 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by a running tick; continuar restarts from this value,
     * and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name, which the back arrow speaks; the others
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 13 of the static Dia17 data supplies the previous exercise and slot 14 supplies the
        // upcoming one.
        ejercicio0Name = Dia17.ejercicio13;
        ejercicioName = Dia17.ejercicio14;
        ejercicioDesc = Dia17.desc14;
        ejercicioGif = Dia17.gif14;
        ejercicioVideo = Dia17.video14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened, the exception
            // is dropped and the view shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        // Tints this exercise's marker red and sets its layout height to 100 pixels to mark the
        // current position.
        ImageView ejercicios = root.findViewById(R.id.ejer14);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        int radColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejercicios.setColorFilter(radColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicios.getLayoutParams();
        params.height = 100;

        // These local copies are captured by the anonymous click handler below, which can only use
        // effectively final variables.
        String gifNombre = ejercicioName;
        String descNombre = ejercicioDesc;
        String gifNombreead = ejercicioGif;
        String videoNombread = ejercicioVideo;

        LinearLayout descripcion = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; coming back does not resume it, so
        // the user has to tap continuar.
        descripcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", gifNombre);
                detailActivity.putExtra("desc", descNombre);
                detailActivity.putExtra("gif", gifNombreead);
                detailActivity.putExtra("video", videoNombread);
                startActivity(detailActivity);
            }
        });

        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; parseInt throws if Dia17.timePause is not an integer
        // string.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, for example 30 seconds gives 30000.
        long duration2 = duration * 1000;

        //pausar
        ImageView pausar = root.findViewById(R.id.pausa);
            // Only raises the flag: the timer notices it on its next tick, up to 100 ms later, and
            // cancels itself, so timeRemaining keeps the last shown value.
            pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //back
        ImageView back = root.findViewById(R.id.left);
            // Setting both flags before replacing the fragment stops the old timer's onFinish from
            // loading a second fragment.
            back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M13 ejercicioActivo = new M13();
                loadFragment(ejercicioActivo);
            }
        });

        //next
        ImageView next = root.findViewById(R.id.right);
            // Skips the rest of the pause: it announces the upcoming exercise and loads M14
            // immediately.
            next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M14 ejercicioActivo = new M14();
                loadFragment(ejercicioActivo);
            }
        });

        //continuar
        ImageView continuar = root.findViewById(R.id.continuar);
            // Does nothing unless paused. A timer paused at 12400 ms restarts from 12400. If the
            // pause came before the first tick, timeRemaining is still 0, so the new timer
            // finishes at once and loads M14.
            continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Unlike the first timer, this resumed timer's finish goes straight to M14 without
                // a whistle or a spoken name.
                CountDownTimer cTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // Remaining percentage is timeRemaining divided by duration*10; with
                            // duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // The tick parameter shadows the field, so the outer instance has to
                            // be named to store it.
                            P14.this.timeRemaining = timeRemaining;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M14 ejercicioActivo = new M14();
                        loadFragment(ejercicioActivo);
                    }
                };
                countDownTimer = cTimer.start();
            }
        });

        // The first countdown is built and started as soon as the view is created, so the pause
        // runs without any tap.
        CountDownTimer cTimer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long timeRemaining) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates to whole seconds, so 29999 ms shows 29.
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    P14.this.timeRemaining = timeRemaining; // Update timeRemaining
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the "pito" whistle setting and the "voz" voice setting count as on when
                // they have never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M14 ejercicioActivo = new M14();
                loadFragment(ejercicioActivo);
            }
        };
        countDownTimer = cTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a timer stopped by onPause stays stopped until continuar is
        // tapped.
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
        // Raising isPaused makes the running timer cancel on its next tick, so leaving the screen
        // halts the countdown.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment; getActivity must be
     * non-null, so call this only while attached.
     */
    public void loadFragment(Fragment pauseFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, pauseFragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, so each created view gets one init and
        // one shutdown.
        ttsManager.shutDown();
    }
}
