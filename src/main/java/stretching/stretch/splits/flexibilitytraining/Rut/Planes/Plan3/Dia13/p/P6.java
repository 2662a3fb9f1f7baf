/*
 * Runs the timed rest screen shown before the seventh exercise of Dia13. It shows that exercise's
 * title and looping GIF, counts the pause length from Dia13.timePause down on a text view and a
 * progress bar, and then replaces itself with a new M7. Every countdown timer reads the shared
 * isPaused and isCanceled flags on its next tick, so the pause, info and arrow buttons and onPause
 * stop the countdown only by setting them. The continue button starts a fresh timer from
 * timeRemaining, which each tick keeps current.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M6;

public class P6 extends Fragment {

    /**
     * Created and initialised in onCreateView and shut down in onDestroyView, so it exists only
     * while the view does.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia13.timePause; it sets the first timer's length
     * and the progress divisor.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause; only the continue button clears it,
     * and that is the only way counting resumes.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons on leaving this screen, so any running timer cancels itself and its
     * onFinish returns early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran; continue builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it; assigning a new one does not stop an older
     * timer, which stops only through the flags.
     */
    private CountDownTimer countDownTimer;
     String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name takes the previous exercise's name, spoken when the left arrow goes back
        // to M5; the other four fields describe the sixth exercise shown here.
        ejercicio0Name = Dia13. ejercicio05;
        ejercicioName = Dia13.ejercicio06;
        ejercicioDesc = Dia13.desc06;
        ejercicioGif = Dia13.gif06;
        ejercicioVideo = Dia13.video06;



        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The GIF is read whole from the app assets by path; on an IOException nothing is
            // shown, but the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but fills it entirely with colorRojo to mark the ejer6
        // step; the height of 100 is in raw pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des= ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and pauses the countdown; nothing resumes it
                // on return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);

                startActivity(intent);
            }
        });

        TextView textview = view.findViewById(R.id.textPausa);
        textview.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here. Example: "30" gives duration
        // 30 and a first timer of 30000 ms.
        duration = Integer.parseInt(Dia13.timePause);



        progressBar = view.findViewById(R.id.progressBar);
        //Start the ProgressBar at the bottom instead of up top
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisegundos = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken cues play unless the preference has been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating, so the old timer cancels on its next tick
                // and its onFinish cannot load M6 over M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless something set isPaused, so pressing it while the countdown
                // runs cannot start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled directly, because clearing the flags below would
                // otherwise let it keep ticking beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved time: if paused at 12400 ms, it counts 12400 ms down on
                // the same progress scale. Its onFinish only loads M6, without the whistle or the
                // spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);


                            //Progress is the remaining time as a percentage of the pause length.
                            int progressRestante = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressRestante);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M6 fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();


            }
        });


        // Starts as soon as the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // The flags are read only here and in onFinish, so pausing or leaving stops this
                // timer at its next tick, not at once.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds: 14999 ms displays as 14.
                    textView.setText("" + millisUntilFinished / 1000);

                    //Progress is the remaining time as a percentage of the pause length.
                    int progressActual = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressActual);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" also defaults to true, so the whistle plays unless it is disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M6 fragment = new M6();
                loadFragment(fragment);
            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, while the countdown stays paused if
        // onPause set isPaused.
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
        // Leaving the screen pauses the countdown, so the timer cancels on its next tick and
        // continue later resumes from timeRemaining.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment is in content_main of the host activity; no back stack entry is
     * added, so Back does not return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper that onCreateView created.
        ttsManager.shutDown();
    }

}
