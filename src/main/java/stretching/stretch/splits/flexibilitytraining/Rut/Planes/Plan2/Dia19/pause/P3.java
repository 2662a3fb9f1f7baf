/*
 * Runs the rest countdown before the exercise whose title, GIF and detail data come from Dia19's
 * 03 fields, then replaces itself with M3 in the activity's content_main container. onCreateView
 * builds the screen, wires the buttons and starts a timer that ticks every 100 ms, updating the
 * seconds label, the progress bar and timeRemaining. The isPaused and isCanceled flags are shared
 * by the buttons, lifecycle callbacks and timers: once either is true, a running timer cancels
 * itself at its next tick and its onFinish does nothing. Continue starts a new timer from
 * timeRemaining, while left goes back to M2 and right skips to M3. Text-to-speech is created in
 * onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M3;

public class P3  extends Fragment {

    /**
     * Pause length in seconds from Dia19.timePause; duration*10 ms equals one percent of it, which
     * the progress value relies on.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The single stop signal: every timer callback checks it, so setting it halts the countdown at
     * the next tick and blocks navigation in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last running tick; the continue button restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * Holds the active timer, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Name of the preceding exercise, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
// ***********************Etiqueta detche**********************************************************/
        ejercicio0Name = Dia19.ejercicio02;
        ejercicioName = Dia19.ejercicio03;
        ejercicioDesc = Dia19.desc03;
        ejercicioGif = Dia19.gif03;
        ejercicioVideo = Dia19.video03;
// ***********************Etiqueta detche*******************************************************************/
// ***********************Titulo del Ejercicio**************************************************************/
        TextView tv = (TextView) v.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
// ******************************Fin****************************************************************/

// ***********************Gif Ejercicio**************************************************************/

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        try {
            // The GIF asset is loaded into a byte array; any IOException is swallowed, leaving the
            // view without an animation while the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

// ******************************Fin****************************************************************/

// ******************************Icono Ejercicio****************************************************************/

        ImageView ejer3 = v.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the whole icon red while keeping its shape.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        // The height is in pixels, so the icon is 100 px tall on any screen density.
        params.height = 100;


// ******************************Fin****************************************************************/

// ***********************Panel info**************************************************************/
        LinearLayout panel = v.findViewById(R.id.info);
        // Final locals, so the anonymous click listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        panel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Viewing the details pauses the countdown, and it is not resumed automatically on
                // return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent goToDetail = new Intent(getContext(), DetailActCls.class);
                goToDetail.putExtra("titulo", title);
                goToDetail.putExtra("desc", desc);
                goToDetail.putExtra("gif", gif);
                goToDetail.putExtra("video", video);
                startActivity(goToDetail);
            }
        });


// ******************************Fin****************************************************************/

// ******************************Textos****************************************************************/
        TextView au = (TextView) v.findViewById(R.id.textPausa);
        au.setText(R.string.preparate);

// ******************************Fin****************************************************************/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is an integer string of
        // seconds.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer; with duration 10 this is 10000.
        final long total = duration*1000;

// ******************************Boton Pausa****************************************************************/


        ImageView pausarBtn = (ImageView) v.findViewById(R.id.pausa);
        pausarBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken feedback is on unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
// ******************************Fin****************************************************************/

// *******************************Boton continuar***************************************************************/

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does nothing while counting, so only a paused countdown can be resumed and no
                // second timer starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the stored remainder: with 2600 ms left at pause, the new timer
                // counts down from 2600. Its onFinish skips the whistle and voice played by the
                // first timer.
                countDownTimer = new CountDownTimer (timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }else {
                            //cancel the timer in case both button is pressed in same time or timer is canceled
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // When the resumed countdown completes, the next exercise is shown.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

// ******************************Fin****************************************************************/

// *******************************Boton cancelar***************************************************************/

        ImageView izquierda = (ImageView) v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags stops the current timer at its next tick and blocks its
                // onFinish, so this replaced fragment's timer cannot trigger another navigation.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to the previous exercise screen.
                loadFragment(new M2());
            }
        });
// ******************************Fin****************************************************************/

// *******************************Boton cancelar***************************************************************/

        ImageView derecha = (ImageView) v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Ends the pause early and opens the next exercise.
                loadFragment(new M3());
            }
        });
// ******************************Fin****************************************************************/


// *******************************Timer***************************************************************/
        countDownTimer = new CountDownTimer (total, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Seconds are truncated: 7500 ms left displays 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the pause: with duration 10, 7500 / (10*10) = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved for resuming, and only updated while the countdown is running.
                    timeRemaining = millisUntilFinished;

                }else {
                    //cancel the timer in case both button is pressed in same time or timer is canceled
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and voice each default to on when their preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty before the next fragment is loaded.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
// *******************************Timer***************************************************************/



        return v;
    }


// ******************************Inicio**************************************************************/
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause waits for the continue button.
        gifImageView.startAnimation();
    }
// ******************************Detener**************************************************************/
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

// ******************************Pausa**************************************************************/
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown at its next tick, so it cannot finish and
        // switch fragments in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() supplies the fragment manager, so the fragment must still be attached; the
        // given fragment replaces the contents of content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine started by init in onCreateView.
        ttsManager.shutDown();
    }
}
