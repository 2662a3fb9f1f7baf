/*
 * Runs the countdown for the first exercise of the Dia21 day. It shows the exercise name and GIF
 * and counts down Dia21.timeSerie seconds in a text view and a progress bar. When time is up or
 * the forward button is tapped, it replaces itself with P2 in the activity's content_main
 * container. Pause, back and info taps only set isPaused; the running timer sees it on its next
 * tick, cancels itself and leaves timeRemaining at the last shown value, and the resume button
 * starts a new timer from there. Whistle and spoken cues follow the "pito" and "voz" preferences,
 * both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p.P2;

/**
 * Shows exercise 01 of Dia21 with a countdown and moves to P2 when time runs
 * out or the user skips.
 */
public class ExerciseTimerFragment extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;



    private int duration;
    private TextView textView;
    private ProgressBar progressBar; // declarar un objeto ProgressBar
    private GifImageView gifImageView;

    /**
     * These flags are shared by every timer callback and button. isPaused stops the current timer
     * at its next tick and is the only state in which resume acts. isCanceled is set only when
     * skipping ahead, so the old timer can no longer load P2.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it starts at 0 and is the
     * only input for resuming.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio;
    String desc;
    String gif;
    String video;

    String ejercicioNext;








    public ExerciseTimerFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);






        // Every value comes from the Dia21 static fields for exercise 01, and ejercicioNext is the
        // name spoken when moving on.
        ejercicio = Dia21.ejercicio01;
        desc = Dia21.desc01;
        gif = Dia21.gif01;
        video = Dia21.video01;

        ejercicioNext = Dia21.ejercicio02;








        //region ejercicio
        TextView Titulo = view.findViewById(R.id.titulo);
        Titulo.setText(ejercicio);
        //endregion


        //region gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF asset is read whole into memory; if it is missing, the catch leaves the view
        // blank and the rest of the screen still works.
        try {
            byte[] bytes01 = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes01);




            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        //endregion



        //region info

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //endregion

        //region iconos

        ImageView tool1 = (ImageView) view.findViewById(R.id.ejer1);

        tool1.setImageResource(R.drawable.ic_tool_8);

        // Layout params heights are in pixels, so 100 here is not scaled for screen density.
        tool1.getLayoutParams().height = 100;
        tool1.getLayoutParams().height = 100;




        //endregion






        //region Mas info
        LinearLayout info=(LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opening the details screen pauses the countdown; after returning, the user
                // resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g );
                intent.putExtra("video", v);
                startActivity(intent);



            }
        });
        //endregion









        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia21.timeSerie must be a positive whole number of seconds: parseInt throws on anything
        // else, and zero would make the progress divisor duration * 10 equal zero.
        duration = Integer.parseInt(Dia21.timeSerie); // establecer el tiempo de la serie en segundos


        //region Boton continuar
        ImageView continuar=(ImageView)view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining, after cancelling the paused one.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless paused, so a tap while running cannot start a second
                // timer; any old timer is still cancelled before the new one replaces it.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // obtener el tiempo restante guardado previamente



                // crear un nuevo temporizador con el tiempo restante y un intervalo de 100 milisegundos
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // verificar si el temporizador ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // cancelar el temporizador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualizar la interfaz de usuario con el tiempo restante en segundos
                            // duration * 10 turns milliseconds into a percent of the full series:
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el tiempo restante como porcentaje del tiempo total
                            progressBar.setProgress(progress); // actualizar la barra de progreso
                            // Saved on each tick so a later pause can resume from here, within one
                            // 100 ms tick of the true time.
                            timeRemaining = millisUntilFinished;
                        }

                        }

                    @Override
                    public void onFinish() {
                        // A timer stopped by pause or skip must not move on to P2.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish(); // llamar al método onCountdownFinish() cuando el temporizador llegue a cero
                    }
                }.start();



                // Spoken only while the voz preference is on, which is the default when it was
                // never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }







            }
        });
        //endregion

        //region Boton pausa
        ImageView pausa=(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

/////region voz//////
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                //endregion
                isPaused = true;

            }
        });
        //endregion

        //region boton ir hacia atrás
        ImageView izquierda=(ImageView)view.findViewById(R.id.left);
        // The back arrow behaves exactly like pause: it stops the GIF, speaks the pause cue and
        // sets isPaused, without going to an earlier exercise.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

/////region voz//////
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                //endregion
                isPaused = true;

            }
        });
        //endregion

        //region Boton ir hacia adelante
        ImageView derecha=(ImageView)view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before P2 is loaded, so the running timer cancels on its next
                // tick and its onFinish returns early; this tap stays the only transition.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);


                    String text = pause + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                //region start other fragment
                Fragment newFragment = new P2();

                loadFragment(newFragment);

                //endregion
            }
        });
        //endregion







        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180f);
        // textView, progressBar and ttsManager are assigned before the first timer starts, because
        // its onTick and all button handlers use them; the handlers can only run after this method
        // returns.
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timeSerie of 30 gives 30000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only update the timer if it's neither paused nor canceled
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached with both flags clear only if no pause or skip happened during the run;
                // otherwise onTick would already have cancelled this timer.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();





        return view;


    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after a pause the countdown stays stopped until the user taps
        // continue.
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
        // Leaving the screen, including for the details screen, sets isPaused so the timer cancels
        // itself on its next tick.
        isPaused = true;



    }


    /**
     * Resets the bar, plays the whistle if "pito" is on, announces the next exercise if "voz" is
     * on, then hands over to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // establecer la progreso a cero cuando el temporizador llegue a cero



        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);


            String text2 = pause + ejercicioNext;
            ttsManager.initQueue(text2);
        }








        //region start other fragment
        Fragment newFragment = new P2();



        loadFragment(newFragment);

        //endregion







    }


    public void loadFragment(Fragment fragment){
        // Uses the host activity's fragment manager, so this fragment must still be attached;
        // replacing it in content_main destroys its view and so triggers onDestroyView.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The speech engine created in onCreateView is released together with the view.
        ttsManager.shutDown();
    }






}
