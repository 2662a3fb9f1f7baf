/*
 * Runs the rest countdown shown before the exercise stored in Dia01's ejercicio04 fields, showing
 * its title and GIF and tinting the ejer4 icon red. onCreateView loads the data and the rest
 * length, then starts a timer whose ticks write the seconds left, the progress percentage and
 * timeRemaining. Buttons and timer callbacks coordinate only through isPaused, isCanceled,
 * timeRemaining and countDownTimer. Finishing the countdown or pressing next swaps in M4, and
 * pressing back swaps in M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M4;

@SuppressWarnings("ALL")
public class P4 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia01.timePause; progress is measured against it.
     */
    private int duration;

    private TextView textView;



    String ejercicioName ;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, spoken by the back button.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised by back and next so a leftover timer neither ticks the view nor loads another
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the most recent tick; the continue button's new timer starts from it. It reads
     * 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, cancelled by continue before a new one is made.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Reads Dia01's static fields for the previous and current exercise.
        ejercicio0Name = Dia01.ejercicio03;
        ejercicioName = Dia01.ejercicio04;
        ejercicioDesc = Dia01.desc04;
        ejercicioGif = Dia01.gif04;
        ejercicioVideo = Dia01.video04;


        TextView mTitulo = view.findViewById(R.id.titulo);

        mTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        byte[] bytes = null;

        try {
            // Loads the GIF bytes from assets; a failed open is ignored and leaves the view
            // without animation.
            bytes = IOUtils.toByteArray (getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        ImageView ejerImage = view.findViewById(R.id.ejer4);
        int drawableResource2 = R.drawable.ic_ejercicios;
        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejerImage.setImageResource(drawableResource2);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Height is set in pixels.
        ejerImage.getLayoutParams().height = 100;


        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the rest before opening details; the timer cancels itself on its next
                // tick and does not resume by itself.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException on a non-integer string; "45" gives a 45 second rest.
        int timeInSeconds = Integer.parseInt(Dia01.timePause);

        duration =  timeInSeconds;

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn flipped by 180 degrees.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 45 seconds becomes 45000 ms here.
        final long milliseconds=duration*1000;


        ImageView imageButton = view.findViewById(R.id.pausa);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag and cancels.
                isPaused = true;
                // Spoken only if the "voz" preference is on, which it is by default.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView imageButton2 = view.findViewById(R.id.left);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags first keeps the old timer's onFinish from also navigating.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView imageButton3 = view.findViewById(R.id.right);
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView imageButton4 = view.findViewById(R.id.continuar);
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so it cannot start a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The new timer's length is the last recorded timeRemaining, not the full rest;
                // duration still sets the progress scale.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates: 9999 ms shows as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: ms left / (duration*10). With 45 s and 9000 ms
                            // left, 9000/450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Ends by loading M4 without the whistle or the spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());

                    }

                }.start();
            }
        });


        countDownTimer = new CountDownTimer(milliseconds, 100) {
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
                // Returns without navigating if the fragment was paused or left after the last
                // tick.
                if (isPaused || isCanceled) return;

                // The whistle plays unless the "pito" preference is off; it is on by default.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, then moves on to M4.
                progressBar.setProgress(0);
                loadFragment(new M4());

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown still waits for continue.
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
        // Going to the background pauses the countdown as well as the GIF.
        isPaused = true;
    }



    /**
     * Swaps the given fragment into content_main through the host activity's fragment manager; the
     * fragment must be attached for getActivity() to be non-null.
     */
    public void  loadFragment(Fragment fragment){


        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
