/*
 * Runs the rest countdown shown before the seventh exercise of day three. It reads the exercise
 * names, description, gif and video asset names and the rest length from static fields of Dia03.
 * onCreateView wires the buttons and starts a countdown whose ticks update the seconds label and
 * the progress bar and save the time left. When the countdown ends it can whistle and speak the
 * next exercise name, then swaps in M7. Pausing, opening the detail screen and onPause set
 * isPaused, which makes the running timer cancel itself on its next tick. The continuar button
 * builds a fresh timer from the saved time, and the left and right buttons set isCanceled and jump
 * straight to M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M7;

public class P7 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia03.timePause. It also scales the progress bar, so it
     * must be positive or the tick handler divides by zero.
     */
    private int duration;
    /**
     * Name of the previous exercise, spoken when the left button goes back to M6.
     */
    String ejercicio0Name;
    /**
     * Name of the upcoming exercise, shown as the title and spoken when moving on to M7.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Timer
     */

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left as of the last tick that ran while not paused. Continuar starts its new
     * timer from this value.
     */
    private long timeRemaining;
    /**
     * Holds only the most recently created timer, so continuar can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;


    /**
     * Gif
     */
    private GifImageView gifImageView;


    /**
     * Created in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;

    /**
     * Variable pause
     */
    private boolean isPaused = false;
    /**
     * Read together with isPaused on every tick: either flag makes the timer cancel itself and
     * makes onFinish return without navigating. It is set true only by the left and right buttons.
     */
    private boolean isCanceled = false;



    public P7() {
        // Required empty public constructor
        this.timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio06;
        ejercicioName = Dia03.ejercicio07;
        ejercicioDesc = Dia03.desc07;
        ejercicioGif = Dia03.gif07;
        ejercicioVideo = Dia03.video07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        // Inicializar Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole gif asset into memory. If the asset cannot be opened, the
            // IOException is swallowed and the view has no animation.
            byte[] bytes  = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Set icon and color

        ImageView ejercicioPreview = view.findViewById(R.id.ejer7);
        ejercicioPreview.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with colorRojo.
        ejercicioPreview.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        //Set height
        ejercicioPreview.getLayoutParams().height = 100;
        // Final copies that the anonymous click listener can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Go to exercise detail on click
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stops the gif and pauses the countdown before opening the detail screen. Coming
                // back does not restart the timer; the user has to press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(P7.this.getContext(), DetailActCls.class);
                //Enviando datos adicionales
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                //Iniciar segunda ventana
                startActivity(intent);
            }
        });

        // Set texto pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the user's toggles, "voz" for spoken cues and "pito" for the whistle. Each is
        // treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        this.duration = Integer.parseInt(Dia03.timePause);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink from the opposite side as the progress
        // falls.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);


        // Init Text to Speech Engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds; for example, 45 seconds gives 45000.
        long millis = duration * 1000;

        //Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The timer keeps running until its next tick sees the flag
                // and cancels itself.
                isPaused = true;
                //Texto a voz
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so a late tick or onFinish
                // of the running timer cannot navigate as well.
                isCanceled = true;
                //Texto a voz
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the previous exercise, whose screen M6 is loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Texto a voz
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the upcoming exercise before skipping the rest of the countdown.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so taps while the timer runs do not start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled directly because the flags are cleared just below;
                // otherwise it could keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                //Texto a voz
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time. This timer's onFinish goes straight to M7 without
                // the whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled)
                        {
                            cancel();
                        }
                        else {
                            // Integer division truncates, so 9999 ms shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into a percentage of the full rest. With
                            // duration 45 the divisor is 450, so 9000 ms left gives 20 and 45000
                            // gives 100.
                            int i = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        /**Codigo CountdownTimer*/
        countDownTimer = new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays only when the "pito" preference is on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Texto a voz
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, because the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());

            }

        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the screen becomes visible again. The countdown stays paused until
        // continuar.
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
        // Pauses the countdown whenever the fragment leaves the foreground; the timer stops on its
        // next tick.
        isPaused = true;
    }


    /**
     * Replaces the content of content_main in the host activity, which requires the fragment to
     * still be attached. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
