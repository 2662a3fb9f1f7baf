/*
 * Runs the rest countdown shown before the exercise whose Dia02 fields are numbered 09. It loads
 * that exercise's name, description, GIF and video from static Dia02 fields, animates the GIF, and
 * counts down Dia02.timePause seconds on a text view and a flipped progress bar before replacing
 * itself with M9. Click handlers and lifecycle callbacks communicate with the timers only through
 * the isPaused and isCanceled flags, which each tick checks before doing anything. timeRemaining
 * records the last tick so continue can build a new timer from it. The left and right buttons go
 * directly to M8 or M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by pause, the info panel, both navigation buttons and onPause; cleared only by continue,
     * and checked by every timer callback.
     */
    private boolean isPaused = false; // Variable para controlar el estado del CountDownTimer
    /**
     * Set only when the user navigates away with left or right, so a timer outliving the
     * replacement does nothing; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Zero until the first tick; paused ticks return before writing it, so it holds the last
     * displayed time and becomes the resumed timer's length.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Always the most recently started timer, which continue cancels before creating another.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name takes the 08 name and is announced only by the left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from static Dia02 fields when the view is built, so later changes to them do not
        // reach this screen.
        ejercicio0Name = Dia02.ejercicio08;
        ejercicioName = Dia02.ejercicio09;
        ejercicioDesc = Dia02.desc09;
        ejercicioGif = Dia02.gif09;
        ejercicioVideo = Dia02.video09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the full GIF asset into a byte array; a failure to open it is silently ignored
            // and the rest of the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.ejer9);

        imageView.setImageResource(R.drawable.ic_ejercicios);
         // SRC_IN tints only the drawable's opaque pixels; the 100-pixel height is written into
         // the existing params and applies on first layout.
         imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final locals so the anonymous info listener can read the values as they were at
        // creation.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Pauses before opening the detail screen, so the countdown halts on its next tick and
        // waits for continue on return.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textWechsel = view.findViewById(R.id.textPausa);
        textWechsel.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A pause time that is not a whole number makes this throw NumberFormatException.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotated 180 degrees so the bar moves in the reverse of its default direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the timer; a pause of 10 gives 10000.
        long durationww = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);

        // Only raises the flag; the timer cancels itself at its next tick.
        pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ejercicioAnterior = view.findViewById(R.id.left);

        ejercicioAnterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Raising both flags before the replacement keeps the old timer's onFinish from
                // loading a fragment later.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Announces the previous exercise's name, then moves to M8.
                loadFragment(new M8());
            }
        });

        ImageView ejercicioSiguiente = view.findViewById(R.id.right);

        ejercicioSiguiente.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Does nothing unless paused, so extra taps cannot start a parallel timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than the full pause; its onFinish moves to M9
                // without the whistle or spoken name the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100){

                    @Override
                    public void onTick(long leftTimeInMilliseconds) {

                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa, salir del método onTick()
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                        // Same scaling as the first timer: leftover ms over a hundredth of the
                        // total.
                        int progress = (int) (leftTimeInMilliseconds / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = leftTimeInMilliseconds; // Actualizar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // Initial countdown over the whole pause at 100 ms intervals.
        countDownTimer = new CountDownTimer(durationww, 100){

            @Override
            public void onTick(long leftTimeInMilliseconds) {

                // Exits before updating timeRemaining, so continue resumes from the last value
                // shown.
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa, salir del método onTick()
                    cancel();
                    return;
                }

                // Whole seconds by truncation: 4,950 ms left displays 4.
                textView.setText(String.valueOf(leftTimeInMilliseconds / 1000));
                // A percentage of time left: with a 10 s pause and 3,000 ms remaining, 3000 / 100
                // = 30.
                int progress = (int) (leftTimeInMilliseconds / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = leftTimeInMilliseconds; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {
                // Skipped after pause or navigation, so an expiring timer cannot load M9 on top of
                // another fragment.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears whatever small value the final tick left on the bar.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again each time the fragment starts, while the countdown stays paused
        // until continue.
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
        // The countdown stays halted after returning to the screen until continue is pressed.
        isPaused = true; // Pausar el CountDownTimer
    }

    public void loadFragment(Fragment fragment)
    {
        // Requires an attached activity; swaps the content_main fragment without a back-stack
        // entry.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech manager made in onCreateView; each rebuilt view creates its
        // own.
        ttsManager.shutDown();
    }

}
