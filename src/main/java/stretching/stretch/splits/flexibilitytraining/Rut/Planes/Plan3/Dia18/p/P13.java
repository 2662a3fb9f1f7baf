/*
 * Shows the rest screen before exercise 13 of day 18. It takes the title, description, GIF and
 * video from static Dia18 fields. It plays the GIF from assets and counts down Dia18.timePause
 * seconds, updating a seconds label and an inverted progress bar every 100 ms. Pausing, opening
 * details and onPause only raise isPaused; the active timer cancels itself on its next tick and
 * timeRemaining keeps the time left for continue. When the countdown ends unpaused, or right is
 * tapped, M13 takes over content_main; left goes back to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M13;

public class P13 extends Fragment {



    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Whole seconds of rest. A value of 0 would make each tick divide by zero.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is exercise 12's name, used only as the spoken cue when left loads M12. The
     * rest describe exercise 13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Shared by both timers: either flag makes the next tick cancel, and makes onFinish return
     * without navigating.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;

    /**
     * Set on each unpaused tick and used as the start of the timer that continue creates. It is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept, so continue can cancel it first.
     */
    private CountDownTimer countDownTimer;



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia18.ejercicio12;
        ejercicioName = Dia18.ejercicio13;
        ejercicioDesc = Dia18.desc13;
        ejercicioGif = Dia18.gif13;
        ejercicioVideo = Dia18.video13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // Reads the whole asset named by Dia18.gif13 into memory. If it cannot be opened,
            // setup continues with no animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        final ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The value of 100 is pixels.
        params.height = 100;


        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String gifName=ejercicioGif;
        final String videoName=ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while details are shown. onStart later restarts only the
                // GIF, so continue is needed to resume the timer.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);

            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes Integer.parseInt throw NumberFormatException.
        this.duration = Integer.parseInt(Dia18.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Because of the half turn, the bar empties toward the opposite end as progress decreases.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int and widened; for example, 45 s becomes 45000 ms.
        final long t= duration*1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled with isPaused keeps any timer's onFinish from loading M13
                // after this.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);}

                loadFragment(new M12());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Jumps ahead to exercise 13 and announces it, ending the rest early.
                    ttsManager.initQueue(ejercicioName);}

                loadFragment(new M13());
            }
        });

        ImageView seguir = (ImageView) view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Only a paused screen can be resumed, so extra taps cannot spawn a second timer.
                if (!isPaused) return;
                // Stops the held timer directly, since its tick may not yet have run since the
                // pause.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Continues from timeRemaining at 100 ms steps. On finishing it loads M13
                // directly, without the whistle and speech that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // For example, 9000 ms left of a 45 s rest gives 9000/450 = 20
                            // percent.
                            int  progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });



        // Starts the rest countdown right away when the view is created.
        countDownTimer = new CountDownTimer(t, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division truncates, so 9900 ms displays 9.
                    textView.setText("" + millisUntilFinished / 1000);
                    int  progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // The timer stops itself once either flag is set. Apart from continue, which
                    // cancels the stored timer, this check is the only way to halt it.
                    cancel();
                }
            }

            public void onFinish() {
                // If paused or canceled at the end, nothing happens; the user leaves through
                // continue or the arrows.
                if (isPaused || isCanceled) return;

                // The whistle and speech are each controlled by their own preference, and both
                // default to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());}

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);}
                    progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; isPaused keeps its value, so the timer does not restart.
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
        // Raising the flag lets the active timer stop itself on its next tick.
        isPaused = true;

    }

    /**
     * Requires the fragment to be attached. The transaction replaces content_main and adds no
     * back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine initialised in onCreateView.
        ttsManager.shutDown();
    }

}
