/*
 * Runs the rest countdown before exercise 13 of Dia15. It shows that exercise's name and animated
 * GIF, counts down Dia15.timePause seconds on a text view and a progress bar, then whistles,
 * speaks the name and swaps in M13. The pause, info, previous and next taps set the shared
 * isPaused and isCanceled flags; each timer tick checks them and cancels itself. Continuar starts
 * a new timer from timeRemaining, the value saved by the last running tick. Previous goes to M12
 * and next goes straight to M13, with voice and whistle gated by the "voz" and "pito" preferences,
 * which default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest from Dia15.timePause; it sets the first timer's length and is the
     * scale for every progress value.
     */
    private int duration;
    /**
     * Only continuar cancels a timer from outside, before it starts a new one. On every tick the
     * timers check these flags and cancel themselves, so a stop lands within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from this, which is still
     * zero if no tick ran before the pause.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, kept so continuar can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name, exercise 12's name, is spoken on going back; the rest describe exercise 13
     * and feed the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //id ej pasado
        ejercicio0Name = Dia15.ejercicio12;
        ////////ACTUAL- EJERCICIO NAME //////////////
        ejercicioName = Dia15.ejercicio13;
        ejercicioDesc = Dia15.desc13;
        ejercicioGif = Dia15.gif13;
        ejercicioVideo = Dia15.video13;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //VIDEO
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try{
            // Reads the whole GIF asset into memory; an IOException is ignored, leaving the GIF
            // view blank while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch(IOException e){
        }

        ImageView ejerNumero = (ImageView) rootView.findViewById(R.id.ejer13);
        ejerNumero.setImageResource(R.drawable.ic_ejercicios);
        ejerNumero.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);


         // Fixes the exercise-13 marker's height at 100 pixels, after tinting it red.
         ejerNumero.getLayoutParams().height = 100;
        // Final copies for capture by the info click listener.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout ejDetalle = (LinearLayout) rootView.findViewById(R.id.info);
        ejDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening details pauses the countdown; the timer cancels at its next tick and
                // waits for continuar.
                isPaused =true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video );
                startActivity(intent);
            }
        });

        TextView siguiente = (TextView) rootView.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);

        // Obtener preferencias de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //progreso tiempo de pausa
        // timePause must hold a whole number of seconds as text, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia15.timePause);//pasa a integer para usarlo en los calculos del tiempo de ejercicio
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill shrinks from the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30000 ms in 100 ms ticks.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        final ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer notices at its next tick, and
                // timeRemaining keeps the last saved value.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView anterior = (ImageView) rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer at its next tick and make its onFinish return,
                // so it cannot navigate again after M12 is loaded.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    // Speaks exercise 12's name, the one being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                //IR A EJERCICIO ANTERIOR
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        final ImageView siguinte = (ImageView) rootView.findViewById(R.id.right);
        siguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    // Speaks exercise 13's name, as the finished countdown would.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a running countdown from being doubled.
                if (!isPaused) return;
                // Cancels the stored timer even when it has already stopped itself, so only one
                // timer ever ticks.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Restart the animation of the GifImageView
                gifImageView.startAnimation();

                // Cleared before start(), or the new timer's first tick would see a flag and
                // cancel at once.
                isPaused = false;
                isCanceled = false;


                // Runs only the saved remainder. Example: paused at 8400 ms, this timer lasts 8400
                // ms, and its onFinish loads M13 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused  || isCanceled) {
                            cancel();
                        } else {
                            // Shows floored seconds, so 8950 ms reads "8".
                            textView.setText("" + millisUntilFinished / 1000);

                            // Remaining over total, times 100. With duration 30 the divisor is
                            // 300, so 24000 ms left gives 80.
                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarValue);
                            // Saved only while running, so a resume starts where the display
                            // stopped.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M13();
                        loadFragment(fragment);

                    }

                }.start();



            }
        });

        // Starts at once with the full pause length when the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused  || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);

                    int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Keeps a pause or navigation tap that came after the last tick from also loading
                // M13.
                if (isPaused || isCanceled) return;

                //poner pito
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }
                //poner voces
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, since the last tick may have left it slightly above zero.
                progressBar.setProgress(0);
                //SIGUIENTE EJERCICIO
                Fragment fragment = new M13();
                loadFragment(fragment);

            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resumes only the GIF on return; isPaused stays true until continuar is tapped.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown, so it does not finish and navigate in the
        // background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack, so Back does
     * not reopen this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech helper made in onCreateView; each new view creates its
        // own.
        ttsManager.shutDown();
    }

}
