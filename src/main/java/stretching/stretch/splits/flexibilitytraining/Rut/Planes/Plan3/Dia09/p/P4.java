/*
 * Shows the rest countdown before the fourth exercise of this day, then moves on to that exercise.
 * onCreateView reads the exercise texts and the rest length from static fields of Dia09 and fills
 * the screen. It then starts a countdown that ticks every 100 ms, updating a seconds label and a
 * progress bar; when it finishes, it whistles, speaks the exercise name and replaces itself with
 * M4. The click handlers and onPause share the isPaused and isCanceled flags with the timers:
 * pausing makes the running timer cancel itself, Continuar starts a fresh timer from
 * timeRemaining, and the arrow buttons swap in M3 or M4. The TTS manager is created in
 * onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other fields describe the exercise this rest leads into.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Both flags are only read on timer ticks and in onFinish. Setting either one stops the running
     * countdown at its next tick, at most 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; Continuar
     * restarts the countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer that is currently counting. Continuar cancels it before replacing it, so an older
     * timer does not keep updating the views alongside the new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 03 is the exercise before this rest and entry 04 the one after it, matching the M3
        // and M4 targets of the arrow buttons.
        ejercicio0Name = Dia09.ejercicio03;
        ejercicioName = Dia09.ejercicio04;
        ejercicioDesc = Dia09.desc04;
        ejercicioGif = Dia09.gif04;
        ejercicioVideo = Dia09.video04;

        final TextView tituloAc = (TextView) view.findViewById(R.id.titulo);
        tituloAc.setText(ejercicioName);

        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is ignored and the GIF view stays
        // empty while the rest of the screen works as usual.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        //icono del ejercicio actual
        ImageView ejerImg = (ImageView) view.findViewById(R.id.ejer4);
        // Tints the fourth icon in the exercise strip red and sets its height to 100 pixels,
        // marking which exercise comes next.
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImg.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info_ = (LinearLayout) view.findViewById(R.id.info);
        info_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown while the detail screen is open; the user
                // resumes with Continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //fin gif

        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //progress bar
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a duration of 30 gives 30000 ms.
        long timer = duration * 1000;


        //Pausa
        ImageView Pausa = (ImageView) view.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //pausar el ejercicio
                isPaused = true;

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference, which counts as true when it was never set, gates
                    // every spoken prompt in this class.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Boton de ir al ejercicio anterior
        ImageView AnteriorEjerc = (ImageView) view.findViewById(R.id.left);
        AnteriorEjerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar el ejercicio
                isPaused = true;
                // Setting isCanceled as well makes the timer's onFinish return early, so it cannot
                // load M4 after M3 has been swapped in.
                isCanceled = true;

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        //Boton de ir al siguiente ejercicio
        ImageView SiguienteEjerc = (ImageView) view.findViewById(R.id.right);
        SiguienteEjerc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar el ejercicio
                isPaused = true;
                isCanceled = true;

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });
        //Boton de Continuar ejercicio
        ImageView Continuar = (ImageView) view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start a second countdown while
                // one is already running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                //continuar con el ejercicio
                isPaused = false;
                isCanceled = false;


                // Unlike the first timer, this one's onFinish only loads M4: there is no whistle,
                // no spoken name and no progress reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false && isCanceled == false) {
                            // Integer division truncates, so 2900 ms left shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 turns the remaining milliseconds into a percentage:
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50, and 30000 ms
                            // gives 100.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A late callback after a pause or a cancel must not navigate.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });
        //fin

        countDownTimer = new CountDownTimer(timer, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;

                } else{
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" whistle is on by default when the preference was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //speaker
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; after onPause the countdown stays stopped until
        // Continuar is tapped.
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
        // Leaving the screen pauses the countdown, including when the detail activity opens.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment fills R.id.content_main. It calls getActivity(), so it only works
     * while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager set up in onCreateView; a new one is created there if the view
        // is built again.
        ttsManager.shutDown();
    }

}
