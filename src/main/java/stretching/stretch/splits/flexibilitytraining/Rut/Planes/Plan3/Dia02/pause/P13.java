/*
 * Shows the rest period before exercise 13 of day 02. It fills in that exercise's title, GIF and
 * red step icon, counts down Dia02.timePause seconds, and then loads M13. Every tick of the active
 * CountDownTimer reads the shared isPaused and isCanceled flags. So pause, info, back, forward and
 * onPause only need to set a flag, and the timer cancels itself. Continue creates a fresh timer
 * from timeRemaining, which the last running tick stored. Back goes to M12, and forward and expiry
 * go to M13, each through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M13;

public class P13 extends Fragment{
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked by both callbacks of every timer: if either is true, the next tick cancels that
     * timer and onFinish exits at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the most recent unpaused tick; Continue starts its timer from this, and it
     * stays 0 if no tick ran before the pause.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Previous exercise's title (ejercicio12), spoken when the back button loads M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read from static fields of Dia02: suffix 13 selects this step and 12 the
        // preceding one.
        ejercicio0Name = Dia02.ejercicio12;
        ejercicioName = Dia02.ejercicio13;
        ejercicioDesc = Dia02.desc13;
        ejercicioGif = Dia02.gif13;
        ejercicioVideo = Dia02.video13;

        //titulo
        TextView titulo=(TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // The IOException is ignored, so a missing asset only leaves the GIF area empty and the
        // screen still builds.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        // INDICADOR DEL EJERCICIO ACTUAL
        ImageView image = view.findViewById(R.id.ejer13);
        // Marks step 13 in the layout's step icons, tinted red and set 100 px tall before layout.
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        image.getLayoutParams().height=100;

        // Final copies for capture by the anonymous info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //INFO
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The detail activity is opened while the countdown is paused, and returning does
                // not resume it; Continue is required.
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

        // TEXTO DE PAUSA
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        // PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // TIEMPO DE PAUSA Y LO TRANSFORMO A INT
        // timePause has to parse as an integer greater than zero. Zero would make the progress
        // divisor below zero.
        duration = Integer.parseInt(Dia02.timePause);

        // TIMER
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // SEGUNDOS A MILISEGUNDOS
        long milliseconds = duration*1000;

        /////////// BOTON PAUSA ////////////
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Only the flag changes; the timer notices at its next tick and cancels itself,
                // keeping timeRemaining from the previous tick.
                gifImageView.stopAnimation();
                isPaused = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /////////// BOTON ATRAS ////////////
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // isCanceled is also set, so a tick or finish still pending on this timer cannot
                // load M13 after the back step.
                isPaused = true;
                isCanceled = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
                return;
            }
        });

        /////////// BOTON ADELANTE ////////////
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
                return;
            }
        });

        /////////// BOTON CONTINUAR ////////////
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which stops repeated presses from starting a second
                // timer.
                if (!isPaused) return;
                // The old timer is cancelled before the new one is created, so two timers never
                // run together.
                if (countDownTimer != null) countDownTimer.cancel();
                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same tick logic as the first timer, started from the saved time; on finish it
                // loads M13 without the whistle or the spoken title.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage remaining, 100 down to 0: with a 20 s
                            // pause, 10000 ms gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M13());
                    }
                }.start();
                return;
            }
        });

        // Starts counting as soon as onCreateView runs, with an interval argument of 100 ms.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 19950 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Stops here, with no whistle, no speech and no navigation, if the timer was
                // paused or cancelled after its last tick.
                if (isPaused || isCanceled) return;
                // SONIDO
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                // VOZ
                if(sharedPref.getBoolean("voz", true))
                {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the final tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF every time the fragment becomes visible, independent of the countdown
        // flags.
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
        // Moving away from the screen pauses the countdown, and only Continue restarts it.
        isPaused = true;
    }

    /**
     * Swaps the content of the activity's content_main container; getActivity() must be non-null,
     * so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine that onCreateView created, when the view goes away.
        ttsManager.shutDown();
    }

}
