/*
 * Runs the timed rest screen that comes before exercise seven of this day's routine, with the
 * upcoming exercise's title, GIF and a countdown of Dia21.timePause seconds. When the countdown
 * expires it swaps itself for M7. The buttons and the two possible countdown timers talk through
 * isPaused, isCanceled and timeRemaining: a handler sets a flag, and the active timer cancels
 * itself on its next tick. Continuing builds a new timer from the saved remaining time. The left
 * arrow returns to M6, and the right arrow skips ahead to M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M7;

public class P7 extends Fragment {
    /**
     * Holds Dia21.ejercicio06, the previous exercise's name, which is announced only when the left
     * arrow returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause, and reset only by continue; a running timer
     * that sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so that neither timer's tick nor onFinish acts once a new fragment
     * has been requested.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time in milliseconds seen by a running tick; continue restarts the
     * countdown from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from Dia21's static fields at each view creation.
        ejercicio0Name = Dia21.ejercicio06;
        ejercicioName = Dia21.ejercicio07;
        ejercicioDesc = Dia21.desc07;
        ejercicioGif=Dia21.gif07;
        ejercicioVideo=Dia21.video07;

        // Captured by the info listener below; because they are never reassigned, they count as
        // effectively final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Opens the GIF from assets using the path in Dia21.gif07. Any IOException leaves the
            // image blank while the countdown and buttons keep working.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejercicioImage = view.findViewById(R.id.ejer7);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImage.getLayoutParams();
        // Mutates the image's current layout params in place, giving it a height of 100 pixels.
        params.height = 100; // Establecer la altura deseada

        // Información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing exercise details counts as a pause: the timer halts on its next tick
                // until continue is tapped.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // Descanso
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Countdown
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown temporizador
        long time = duration * 1000;
        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it sees the flag within roughly 100 ms and
                // stops, leaving timeRemaining at its last running value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }


            }
        });
        // Botones anterior y siguiente
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first keeps the abandoned timer from updating views or
                // navigating after the replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to the previous exercise, M6, saying that exercise's name if voice is
                // on.
                loadFragment(new M6());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens exercise seven (M7).
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown is already running, so timers are never
                // duplicated.
                if (!isPaused) return;
                // Cancels the old timer before the new one starts, leaving a single timer writing
                // to the views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining. Its onFinish moves to M7 without the whistle or
                // announcement that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining milliseconds onto
                            // hundredths of the full rest. For example, with a duration of 20 the
                            // divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Prevents a timer that ends during a pause or after navigation from
                        // opening M7.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        // Countdown temporizador
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused &&!isCanceled) {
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
                // When "pito" or "voz" has never been set, it is treated as true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty as the screen hands over to M7.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown waits for the continue button.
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
        // Any interruption of the fragment pauses the countdown, so the user must tap continue
        // afterward.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached for getActivity() to provide the manager; the target
        // replaces the contents of R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created, which matches one shutdown to every
        // view creation.
        ttsManager.shutDown();
    }
}
