/*
 * Runs the rest countdown that comes before Dia09 exercise 05, showing its title and GIF. When
 * Dia09.timePause seconds have elapsed, it replaces itself with M5. The back button goes to M4,
 * the forward button goes to M5, and pause and info hold the countdown. All of them work through
 * the shared isPaused and isCanceled flags, which each tick checks. timeRemaining carries the last
 * unpaused tick's value to the timer that continuar creates. Spoken cues depend on the "voz"
 * preference and the end whistle on "pito", and both default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia09.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from Dia09.timePause. It gives the start time and the divisor
     * for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * When this flag or isCanceled is set, the live timer cancels itself at its next tick and its
     * onFinish does not navigate.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, so the countdown cannot load a fragment after
     * one of them already has. continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, in milliseconds. It is 0 until the first tick and is
     * where a resumed timer starts.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so continuar can cancel it first.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is the previous exercise's name (Dia09.ejercicio04), spoken on the back
     * button. The rest belong to exercise 05.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif, ejercicio0Name,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        ejercicio0Name = Dia09.ejercicio04;
        ejercicioName = Dia09.ejercicio05;
        ejercicioDesc = Dia09.desc05;
        ejercicioGif = Dia09.gif05;
        ejercicioVideo = Dia09.video05;

        final TextView txt_titulo = view.findViewById(R.id.titulo);
        txt_titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the full GIF asset into bytes for the view. On an IOException the view simply
            // stays empty and the method continues.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Highlights the ejer5 slot with a red tint and a height of 100 pixels.
        ImageView ej = view.findViewById(R.id.ejer5);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // These final locals fix the values the info listener puts into the intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Showing the details pauses the rest, and only continuar restarts it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //TXT iniciar
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Shared prefeteces
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not an integer string makes parseInt throw NumberFormatException
        // during view creation.
        duration =  Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //invertir progressBar
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened. For example, "30" becomes 30000 ms.
        long millisInFuture = duration * 1000;

        //click Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Rather than being cancelled here, the timer stops itself at its next tick, and
                // timeRemaining keeps the value it had before.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //botones de navegacion
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags keeps the countdown's onFinish from replacing M4 once it has
                // loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name before going back to M4.
                    ttsManager.initQueue(ejercicio0Name);
                }

                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });
        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the upcoming exercise's name, then goes straight to M5 without
                    // waiting for the countdown.
                    ttsManager.initQueue(ejercicioName);
                }

                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping during a running countdown does not start a
                // second one.
                if (!isPaused) return;
                // The previous timer is cancelled explicitly here instead of waiting for its next
                // tick to notice.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar temporizador con el tiempo restante acumulado
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress on a 0–100 scale. With duration 30 the divisor is 300, so
                            // 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante acumulado
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer finishes silently, with no whistle or voice, and loads
                        // M5.
                        if (isPaused || isCanceled) return;
                        M5 fragment = new M5();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The initial countdown starts at once from duration * 1000 ms with a 100 ms tick.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are shown rounded down, so 4999 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante acumulado
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that lands after the final tick still blocks the end actions.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty, since the final tick can leave a non-zero value.
                progressBar.setProgress(0);

                M5 fragment = new M5();
                loadFragment(fragment);
            }
        };
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on each return to visibility, without resuming the countdown.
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
        // Moving out of the foreground holds the countdown until continuar is pressed.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host's content_main container. Without a back stack entry,
     * this fragment is removed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView once the view is destroyed.
        ttsManager.shutDown();
    }
}
