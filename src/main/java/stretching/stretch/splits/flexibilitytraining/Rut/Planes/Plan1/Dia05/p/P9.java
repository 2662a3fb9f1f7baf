/*
 * Shows the pause before the exercise stored in Dia05.ejercicio09, built the same way as the
 * neighbouring pause screens. It displays the title and the asset GIF, and counts down
 * Dia05.timePause seconds in 100 ms steps with a seconds text and a progress bar. The shared flags
 * isPaused and isCanceled let buttons, lifecycle callbacks and timers stop a countdown on its next
 * tick, and timeRemaining lets the continue button restart one. A completed first countdown can
 * whistle and announce the exercise before replacing this fragment with a new M9. The left arrow
 * loads M8 and the right arrow loads M9 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M9;

public class P9 extends Fragment{


    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager;
    private GifImageView gifImageView;

    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    /**
     * Raised by the pause and info buttons, the arrows and onPause, and lowered only by continue.
     * Any timer that ticks while it is set cancels itself, and onFinish returns early.
     */
    private boolean isPaused;
    /**
     * Raised by the arrow buttons only, so that a timer outliving the fragment swap cannot trigger
     * a second replacement.
     */
    private boolean isCanceled;
    /**
     * The remaining milliseconds from the latest unpaused tick, used as the start of the resumed
     * timer. It is 0 before any such tick.
     */
    private long timeRemaining;
    /**
     * Keeps the active timer so the continue button can cancel it first.
     */
    private CountDownTimer countDownTimer;

    /**
     * A public empty constructor lets the system recreate the fragment. State begins unpaused with
     * no time remaining.
     */
    public P9() {

        ttsManager = null;
        isPaused= false;
        isCanceled =false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the left arrow's announcement uses the previous exercise's name.
        ejercicio0Name = Dia05.ejercicio08;
        ejercicioName = Dia05.ejercicio09;
        ejercicioDesc = Dia05.desc09;
        ejercicioGif = Dia05.gif09;
        ejercicioVideo = Dia05.video09;


        TextView titulo = (TextView)v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The GIF asset is loaded fully into a byte array for the view. An IOException is caught
        // and ignored, leaving the view without bytes while the rest of the screen is still set
        // up.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = (ImageView)v.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The icon is tinted colorRojo with SRC_IN, which keeps its outline. Its height is then
        // set to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height= 100 ;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout linear = (LinearLayout)v.findViewById(R.id.info);
        // Tapping the info area pauses the countdown before opening DetailActCls with the titulo,
        // desc, gif and video extras. The countdown does not resume on return until continue is
        // pressed.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i  = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);
            }
        });


        TextView pausa = (TextView)v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //General Settings Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of pause, for example 20 gives mili = 20000. A non-numeric timePause throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause);


        //timer animation

        //timer
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the draining value from 100 to 0 is drawn reversed.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each view gets its own TTSManager, released in onDestroyView.
        ttsManager.init(getContext());

        long mili = duration * 1000;

        ImageView pau = (ImageView)v.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not cancelled directly. Its next tick sees the flag and cancels,
                // and timeRemaining keeps the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));


                }


            }
        });

        ImageView left = (ImageView)v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags before loadFragment stops the live timer and makes its
                // onFinish return without loading a fragment.
                isCanceled =true;

                if (sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(ejercicio0Name);

                }

                Fragment fragment = new M8();

                loadFragment(fragment);


            }
        });

        ImageView right = (ImageView)v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(ejercicioName);

                }

                Fragment fragment = new M9();

                loadFragment(fragment);


            }
        });

        ImageView cont = (ImageView)v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when paused, so two presses in a row cannot run two timers. The
                // previous timer is cancelled before a new one is built.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();


                if (sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));


                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;

                /*************PROGRESSBAR******************/
                // resume from the remaining time


                CountDownTimer countDowntimer = new CountDownTimer(timeRemaining , 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Milliseconds are shown as whole seconds, so 4999 ms displays 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows the share of the full pause left. With duration 20,
                            // 10000 ms left gives 10000/200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;




                        } else {
                            cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer only loads M9 when it ends unpaused. It has no
                        // whistle and no spoken name.
                        if (isPaused || isCanceled) return;

                        Fragment fragment = new M9();

                        loadFragment(fragment);


                    }

                };
                countDownTimer = countDowntimer.start();




            }
        });


        // The initial countdown covers the whole pause from the moment the view is built.
        CountDownTimer countDowntimer = new CountDownTimer(mili , 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The first tick starts near mili/(duration*10) = 100, for example 20000/200.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;



                } else {
                    cancel();
                }

            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;


                // Each sound is played unless its preference was stored as false.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());                }

                if (sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(ejercicioName);


                }

                progressBar.setProgress(0);
                Fragment fragment = new M9();

                loadFragment(fragment);

            }

        };
        // The reference is kept so that continue can cancel this timer.
        countDownTimer = countDowntimer.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays paused from onPause until continue is
        // pressed.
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
        // Pausing the fragment also pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this is called while attached. The transaction
        // replaces the content_main container's fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
