/*
 * Runs the timed rest screen for Dia10's exercise 08: its title and looping GIF stay on screen
 * while a countdown of Dia10.timePause seconds runs. The countdown ticks every 100 ms, updating a
 * seconds label and a rotated progress bar. If it ends unpaused, it may whistle and speak the
 * exercise name, then replace itself with M8. Buttons and lifecycle callbacks never cancel a timer
 * directly; they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. Resume starts a new timer from the last remaining time a tick recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M8;

public class P8 extends Fragment {


    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Dia10.ejercicio07 and is spoken only by the left arrow; the other four
     * hold the 08 entries used for the title, the GIF asset and the detail screen.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Pause length in whole seconds; it sets the first timer's length and is the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * isPaused and isCanceled are the only stop signal the timers read. isCanceled is set only by
     * the arrows and cleared only by resume.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    /**
     * Milliseconds left at the last unpaused tick; resume restarts from this value, and it stays 0
     * until a tick records one.
     */
    private long timeRemaining = 0;
    /**
     * Always points at the latest timer so resume can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public P8() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //cojemos los datos de la clase ejerccios

        ejercicio0Name = Dia10.ejercicio07;
        ejercicioName = Dia10.ejercicio08;
        ejercicioDesc = Dia10.desc08;
        ejercicioGif = Dia10.gif08;
        ejercicioVideo = Dia10.video08;

        TextView lblMessage = view.findViewById(R.id.titulo);
        lblMessage.setText(ejercicioName);

        //empieza el GIF
        this.gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory; if it can't be opened, the IOException is
            // swallowed and the screen runs without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            this.gifImageView.setBytes(bytes);
            this.gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        //Termina el GIF

        //le asignamos un icono a la pausa
        ImageView img = view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = 100;
        // Final copies so the info listener below can capture them.
        final String title = this.ejercicioName;
        final String desc = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final  String video = this.ejercicioVideo;

        LinearLayout layout=view.findViewById(R.id.info);

        // Tapping the info area stops the countdown on its next tick and opens DetailActCls with
        // the four exercise fields. Coming back does not restart the countdown; only resume does.
        layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here, for a timePause that is not a plain integer, aborts view
        // creation.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //rotate the progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);

        // A new TTS manager is made for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "15" gives 15000 ms.
        final long millisInFuture = duration*1000;



        ImageView color = view.findViewById(R.id.pausa);
        // The pause button stops the GIF and sets the flag; the sn_pause phrase is spoken only
        // when preference voz is true, which is its default.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Setting both flags makes any live timer stop and its onFinish do nothing; the previous
        // exercise name is announced and M7 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause: the same flags, an announcement of this exercise, and M8,
        // the fragment the countdown also ends on.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so a second tap can't start a parallel timer.
                if (!isPaused) return;
                // The cancel must come before the flags are cleared, or the old timer's next tick
                // would pass its check and run alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This restarts from the last remaining time recorded by a tick. The old timer is
                // never resumed; it is cancelled above, before the flags are cleared.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Remaining time in hundredths of the full pause: with duration 10,
                            // 7500 ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;}
                        else{
                            // Pause and navigation only set flags, so each timer stops itself when
                            // it sees a pause or cancel flag. A pause therefore takes effect within
                            // one 100 ms tick.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle or
                        // voice before moving to M8.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8()); //termina el pause y vamos al siguiente fragment


                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, 100) { //iniciamos los 100 milisegundos para que sea mas preciso

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Integer division floors the label: 7500 ms shows 7, and the final second
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;}
                else{
                    this.cancel();
                }
            }
            public void onFinish() {
                // A paused or abandoned pause never navigates from here.
                if (isPaused || isCanceled) return;

                // The whistle and the speech each depend on their own preference, pito and voz,
                // and both default to true.
                if(sharedPref.getBoolean("pito",true)){ SoundPool.playWhistle(getContext()); }
                if(sharedPref.getBoolean("voz",true)){ ttsManager.initQueue(ejercicioName); }

                // Forces the bar to empty in case the last tick left a nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M8());

            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused keeps its value, so after coming back the countdown
        // waits for resume.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Going to the background halts the countdown through the flag on its next tick.
        this.isPaused = true;
    }


    /**
     * method to replace the fragments
     */
    public void loadFragment (Fragment fragment){
        // Replaces what fills content_main in the host activity; getActivity() is used directly,
        // so this needs the fragment attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view releases its own TTS manager.
        ttsManager.shutDown();
    }
}
