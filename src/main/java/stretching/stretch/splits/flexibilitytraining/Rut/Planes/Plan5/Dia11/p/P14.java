/*
 * Shows the "get ready" pause screen before exercise 14 of Dia11 and counts down Dia11.timePause
 * seconds, after which it replaces itself with M14. It reads the exercise's name, description, GIF
 * and video from static fields of Dia11. A CountDownTimer ticks every 100 ms, updating a text view
 * and a progress bar, and checks the isPaused and isCanceled flags. The pause, info, left and
 * right buttons and onPause set those flags, and continuar clears them and starts a new timer from
 * timeRemaining. Speech goes through a TTSManager that is created in onCreateView and shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds; it sets both the total countdown and the divisor for the progress
     * percentage.
     */
    private int duration;
    /**
     * ejercicio0Name holds Dia11.ejercicio13, which is spoken when left goes back to M13; the rest
     * describe the current exercise and are passed to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    //TTS son los efectos de voz
    private TTSManager ttsManager = null;

    /**
     * Apart from continuar, which cancels the stored timer, nothing stops it directly. These flags
     * are read on every tick, and the timer cancels itself once either is set. timeRemaining keeps
     * the last shown value so continuar can resume from there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicio vecino
        ejercicio0Name = Dia11.ejercicio13;

        //Nombre ejercicioo
        ejercicioName = Dia11.ejercicio14;
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Descripcion ejercicio
        ejercicioDesc = Dia11.desc14;

        //Imagen ejercicio
        ejercicioGif = Dia11.gif14;
        ejercicioVideo = Dia11.video14;

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it can't be opened, the IOException is
            // ignored and the screen carries on without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout-params height is in pixels, so this indicator is 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearClick = (LinearLayout) rootView.findViewById(R.id.info);
        linearClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on return
                // except continuar.
                isPaused =true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);

            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        //Valores del contador
        duration = Integer.parseInt(Dia11.timePause);

        //ProgressBard
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling progress value shrink from the opposite end of
        // the bar.
        progressBar.setRotation(180);

        //TextView de contador
        textView = (TextView) rootView.findViewById(R.id.timer);

        //Llamada de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Total de tiempo para el contador
        long timeToCount = duration * 1000;

        //Boton pause
        ImageView imageView1 = (ImageView) rootView.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick, within about 100
                // ms, and cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Boton left
        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating, so neither a later tick nor this timer's
                // onFinish touches the view or loads M14 as well.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());

            }
        });

        //Boton right
        ImageView imageView4 = (ImageView) rootView.findViewById(R.id.right);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());

            }
        });

        //Boton continuar
        ImageView continuarButton = (ImageView) rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so repeated presses can't start a second timer.
                if (!isPaused) return;
                // Needed when pause and continuar fall within one tick: the old timer hasn't yet
                // seen the flag and, once the flags are cleared below, would keep running beside
                // the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored tick; for example, pausing with 12400 ms left
                // restarts at 12400. This onFinish goes to M14 without the whistle or the spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration*10 gives the percentage left: with duration 30
                            // and 15000 ms left, 15000 / 300 = 50.
                            int progressP = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressP);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Checked again because a flag set after the final tick would otherwise
                        // still let the screen move on.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M14());

                    }
                }.start();

            }
        });

        // The first timer starts with the view and runs duration*1000 ms; a duration of 20 gives
        // 20000 ms, shown first as 19 because the seconds are truncated.
        countDownTimer = new CountDownTimer(timeToCount, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" and "voz" both default to on when they have never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());

            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown; with no onResume override, only continuar
        // restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Swaps the fragment in content_main of the host activity, so this fragment must still be
        // attached when it runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
