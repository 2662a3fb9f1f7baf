/*
 * Runs the rest countdown before the exercise in Dia27's third slot, showing its title and looping
 * GIF, and then swaps in an M3 fragment. onCreateView takes the exercise fields from Dia27's
 * statics, sets up the info, pause, left, right and continue controls, and starts a countdown of
 * Dia27.timePause seconds that ticks every 100 ms. The isPaused and isCanceled flags are shared by
 * all the handlers. Any tick that finds either flag set cancels its timer, and each onFinish
 * checks them so that a paused or abandoned screen never switches fragments. Continue restarts
 * from timeRemaining, and fragment switches all go through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia27.w.M3;

public class P3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds of rest taken from Dia27.timePause; it gives the timer length and is the divisor
     * behind the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The pause, info, left and right controls and onPause set this flag, and only continue clears
     * it. While it is true, the running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this flag. It stops a pending tick or onFinish from acting after the
     * screen has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * The last tick's milliseconds-left value, which continue uses as the length of the new timer.
     * It is 0 before any tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, which continue cancels before replacing so that no two
     * timers update the views at once.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name from Dia27's second slot, spoken when the left control is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 02 provides only the previous name here, and slot 03 provides the content of this
        // screen.
        ejercicio0Name = Dia27.ejercicio02;
        ejercicioName = Dia27.ejercicio03;
        ejercicioDesc = Dia27.desc03;
        ejercicioGif = Dia27.gif03;
        ejercicioVideo = Dia27.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {

            // The whole GIF asset is read into a byte array before it is handed to the view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // Leave the animation empty if the asset can't be read
        }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it with the red colour, marking exercise 3.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        // The height is in pixels and is set before the first layout, so the view is measured with
        // it.
        layoutParams.height = 100;

        // Final locals that the info listener's anonymous class can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and it resumes only through continue.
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

        // Non-numeric text here throws NumberFormatException out of onCreateView.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar flipped as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each view gets its own TTS instance, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms for the first countdown.
        final long millies = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The timer is not cancelled here. The next tick notices the flag and cancels it,
                // and timeRemaining keeps the last value.
                isPaused = true;

                //Voice Pause
                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the old timer stop at its next tick and skip its
                // onFinish, so M3 is not loaded over M2.
                isCanceled = true; // Cancelar el temporizador

                //Voice previous exercise name
                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // This guards against a late onFinish performing a second fragment replace after
                // M3 is loaded.
                isCanceled = true; // Cancelar el temporizador

                //Voice exercise name
                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Taps while the countdown is running are ignored, so extra taps never start extra
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                //Voice Continuar
                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest remaining: with duration 20 and 5000 ms left,
                            // 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // If the countdown is paused again, this timer stops one tick later.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or a navigation after the last tick must not trigger another
                        // switch to M3.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // This timer starts straight away, when the view is created.
        countDownTimer = new CountDownTimer(millies, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as the resumed timer: with duration 10 and 2000 ms left, 2000 /
                    // 100 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //Whistle
                boolean pito = sharedPref.getBoolean("pito", true);

                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                //Voice Ready
                boolean vozEnabled = sharedPref.getBoolean("voz", true);

                if (vozEnabled) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar, since the final tick can leave it slightly above zero.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start. The countdown stays paused until continue is
        // pressed, because onPause set isPaused.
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
        // Stops the countdown at its next tick while the fragment is not in the foreground.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the activity's support manager, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Carga el fragmento en el contenedor
        FragmentManager fragmentManager3 = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
        fragmentTransaction3.replace(R.id.content_main, fragment);
        fragmentTransaction3.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine built in onCreateView, because a new one is made for each view.
        ttsManager.shutDown();
    }

}
