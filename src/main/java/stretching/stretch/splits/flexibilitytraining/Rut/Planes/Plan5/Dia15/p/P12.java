/*
 * Runs the rest countdown shown before exercise 12 of Dia15. It shows that exercise's name and
 * animated GIF, counts down Dia15.timePause seconds on a text view and a progress bar, then
 * whistles, speaks the name and replaces itself with M12. The pause, info, previous and next taps
 * set the shared isPaused and isCanceled flags, which each timer tick reads so the timer can stop
 * itself. Continuar resumes by starting a fresh timer from timeRemaining, which the last running
 * tick saved. Voice and whistle follow the "voz" and "pito" preferences, and both default to on.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia15.timePause; it sets the first timer's length
     * and scales every progress value.
     */
    private int duration;
    /**
     * Only continuar cancels a timer directly, before it starts a new one. Otherwise each tick
     * reads these flags and cancels itself, so a stop takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its timer from
     * this, so resuming before any tick has run passes zero.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continuar can cancel it before replacing it; the first one is
     * stored near the end of onCreateView.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is spoken when going back; the other four describe the upcoming exercise and
     * are copied into finals for the info listener.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //id ej pasado
        ejercicio0Name = Dia15.ejercicio11;
        ////////ACTUAL- EJERCICIO NAME //////////////
        ejercicioName = Dia15.ejercicio12;
        /////////////////////////////////

        ////./////// desc, gif, video - solo de ahora ///////////////
        ejercicioDesc = Dia15.desc12;
        ejercicioGif = Dia15.gif12;
        ejercicioVideo = Dia15.video12;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //VIDEO
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try{
            // The asset path comes from Dia15.gif12; if opening or reading fails, the IOException
            // is swallowed and the GIF view stays empty while the rest of the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch(IOException e){
        }

        ImageView ejerNumero = (ImageView) rootView.findViewById(R.id.ejer12);
        ejerNumero.setImageResource(R.drawable.ic_ejercicios);
        ejerNumero.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

         // Sets the exercise-12 marker's height to 100 pixels, after tinting it red above.
         ejerNumero.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener below can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout ejDetalle = (LinearLayout) rootView.findViewById(R.id.info);
        ejDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown: the next tick cancels the timer,
                // and only continuar resumes it.
                isPaused =true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView siguiente = (TextView) rootView.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);

        // Obtener preferencias de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //progreso tiempo de pausa
        // timePause must be a whole number of seconds written as text, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia15.timePause);//pasa a integer para usarlo en los calculos del tiempo de ejercicio
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so the fill shrinks from the other side as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        final ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only sets the flag; the running timer stops at its next tick, and
                // timeRemaining keeps the last value it saved.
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
                // Setting both flags makes the current timer cancel at its next tick and makes its
                // onFinish return early, so it cannot also navigate after this fragment is
                // replaced.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    // Speaks the previous exercise's name, taken from Dia15.ejercicio11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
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
                    // Skipping speaks the same name the countdown would have spoken at its end.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so a tap during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                // Cancels the stored timer even if it has already stopped itself, so two timers
                // never tick at once.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Restart the animation of the GifImageView
                gifImageView.startAnimation();

                // Both flags must be cleared before start(); otherwise the new timer's first tick
                // would see them and cancel.
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining, not the full pause. Example: paused with 12300 ms
                // left, this timer runs 12300 ms, and its onFinish loads M12 without the whistle
                // or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused  || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors the seconds, so 14950 ms shows "14".
                            textView.setText("" + millisUntilFinished / 1000);

                            // Equals remaining divided by total, times 100. With duration 20 the
                            // divisor is 200, so 15000 ms left gives 75, and the value falls
                            // toward 0.
                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarValue);
                            // Updated only on unpaused ticks, so it holds the last value the
                            // screen showed.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);

                    }

                }.start();



            }
        });

        // The first timer starts as soon as the view is created and runs for the full pause
        // length.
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
                // Stops a pause or navigation tap that lands after the last tick from also moving
                // on.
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

                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);

            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the animation, for example on return from the detail screen; isPaused
        // stays set, so the countdown waits for continuar.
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
        // Leaving the screen also pauses the countdown; nothing but continuar restarts it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The transaction is not added
     * to the back stack, so Back does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper made in onCreateView; a new one is created each time
        // the view is built again.
        ttsManager.shutDown();
    }

}
