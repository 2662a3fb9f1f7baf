/*
 * Runs the rest countdown shown before exercise 7 of Dia22, reading that exercise's data from
 * Dia22's static fields. A timer of Dia22.timePause seconds drives the number and progress bar; on
 * expiry it optionally whistles and speaks the exercise name, then swaps in M7. Shared flags
 * isPaused and isCanceled plus timeRemaining tie together the pause, continuar, info and arrow
 * listeners and the lifecycle methods: pausing lets the timer cancel itself, continuar resumes
 * from timeRemaining, and the arrows jump to M6 or M7. onCreateView must run first because it sets
 * up gifImageView, sharedPref and ttsManager used elsewhere.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M7;

public class P7 extends Fragment {
    /**
     * ejercicio0Name holds exercise 06's name, spoken when the back arrow returns to M6; the rest
     * describe exercise 07.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    //Tiempo que dura la barra de progeso
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick and by onFinish; set by pause, info, the arrows and onPause, cleared
     * only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow listeners set this, stopping a leftover timer from updating views or
     * navigating after a manual jump.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used by continuar as the resumed timer's length; 0 until a
     * tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Held so continuar can cancel the previous timer before creating the next.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtenemos los datos desde Dia22
        ejercicio0Name = Dia22.ejercicio06;
        ejercicioName = Dia22.ejercicio07;
        ejercicioDesc = Dia22.desc07;
        ejercicioGif = Dia22.gif07;
        ejercicioVideo = Dia22.video07;

        final TextView txtTitulo = v.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        //Creamos el objeto gif
        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Loads the full gif07 asset into a byte array; a failed open is caught and ignored,
            // leaving the gif view empty while the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}
        //Color de imagen e imageView
        ImageView ejerImg = v.findViewById(R.id.ejer7);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not density-independent units.
        ejerImg.getLayoutParams().height = 100;

        //obtenermos los datos
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infolayout = v.findViewById(R.id.info);
        infolayout.setOnClickListener(new View.OnClickListener() {
            // Sets isPaused before opening DetailActCls, so the countdown halts and stays halted
            // after returning until continuar is tapped.
            public void onClick(View v) {
                //Detenemos el gif
                gifImageView.stopAnimation();
                //Pausamos el fragment
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                //Pasamos las variable al actividad
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //Cambiamos el textPausa
        TextView textSound = v.findViewById(R.id.textPausa);
        textSound.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Obtenemos tiempo de recuperacion
        duration = Integer.parseInt(Dia22.timePause);
        //Obtenemos progressBar para manejarlo
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //Inicia TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Multiplicamos por 1000 para que sean segundos los duration
        final long startTime = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        //Boton de pausa_fragment
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detenemos el gif
                gifImageView.stopAnimation();

                isPaused = true;
                // "voz" defaults to true, so prompts are spoken unless the preference was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first ensures the old timer cancels itself on its next tick
                // and its onFinish cannot load another fragment over M6.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M6());
            }
        });
        ImageView adelante = v.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });
        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, which prevents two timers running together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                //Encendemos el gif
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                //Create timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here to one second(1000)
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
                        // A finish arriving after pause or an arrow tap is ignored.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M7());
                    }
                }.start();
            }
        });
        //Create timer
        countDownTimer = new CountDownTimer(startTime, 100) { // adjust the milli seconds here to one second(1000)
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a 0 to 100 value: with duration 20 the divisor is 200, so
                    // 10000 ms left gives 50 and 20000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Paused or canceled timers end themselves; timeRemaining keeps the last
                    // unpaused value.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar because the final tick may leave it slightly above zero.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();


        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the timer waits for continuar since onPause set isPaused.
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
        // Pausing the fragment also halts the countdown.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container without a back stack entry;
     * every navigation path in this class goes through it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager initialised in onCreateView.
        ttsManager.shutDown();
    }
}
