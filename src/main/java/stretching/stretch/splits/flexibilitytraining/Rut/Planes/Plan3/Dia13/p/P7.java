/*
 * Runs the timed rest screen shown before the eighth exercise of Dia13. It shows that exercise's
 * title and GIF, counts the Dia13.timePause seconds down on a text view and a progress bar, and
 * then replaces itself with a new M7. The flags isPaused and isCanceled are shared by every timer
 * and read on each tick, so the buttons and onPause stop counting by setting them. The continue
 * button starts a fresh timer from timeRemaining, which each tick updates.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M7;

public class P7 extends Fragment {

    /**
     * Initialised in onCreateView and shut down in onDestroyView, so it is usable only while the
     * view exists.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia13.timePause; it scales both the first timer and the
     * progress value.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause; cleared only by continue, which alone restarts
     * counting.
     */
    private boolean isPaused = false;
    /**
     * Set when an arrow leaves this screen, so the running timer cancels and its onFinish skips
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored on every tick; this is the starting point for the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the newest timer for continue to cancel; an older timer that is no longer referenced
     * stops only through the flags.
     */
    private CountDownTimer countDownTimer;
     String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the sixth exercise's name, spoken when the left arrow returns to
        // M6; the rest describe the seventh exercise shown here.
        ejercicio0Name = Dia13. ejercicio06;
        ejercicioName = Dia13.ejercicio07;
        ejercicioDesc = Dia13.desc07;
        ejercicioGif = Dia13.gif07;
        ejercicioVideo = Dia13.video07;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the whole asset into memory for the GIF view; an IOException is swallowed,
            // leaving the view blank while the timer runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon solid colorRojo in its own shape to highlight the ejer7 step; 100
        // is a raw pixel height.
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
                // Viewing the details pauses the animation and the countdown; returning does not
                // resume them until continue is pressed.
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

        // Throws NumberFormatException for a non-numeric timePause. With "45", duration is 45 and
        // the first timer runs 45000 ms.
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
                // The "voz" preference defaults to true, so speech is on unless it has been
                // switched off.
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
                // Flags are raised before the replacement so the timer cannot later fire onFinish
                // and load M7 over M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M6 fragment = new M6();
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

                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, which prevents a second concurrent
                // timer.
                if (!isPaused) return;
                // The previous timer is cancelled explicitly because the flags are cleared next
                // and would no longer stop it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Picks up where counting stopped, for example 20300 ms left restarts a 20300 ms
                // timer; its onFinish goes straight to M7 with no whistle or voice.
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
                        M7 fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();


            }
        });


        // Begins counting immediately on view creation, with a tick every 100 ms.
        countDownTimer = new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // Flags are checked only on ticks and in onFinish, so a pause or navigation stops
                // this timer up to one tick late.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated: 9999 ms left shows 9.
                    textView.setText("" + millisUntilFinished / 1000);

                    //Progress is the remaining time as a percentage of the pause length.
                    int progressActual = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressActual);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless it has been disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M7 fragment = new M7();
                loadFragment(fragment);
            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on each start, but the countdown stays paused after onPause until
        // continue is pressed.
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
        // Pausing the fragment also pauses the countdown, so on return the timer has cancelled and
        // continue resumes from timeRemaining.
        isPaused = true;
    }


    /**
     * Puts the given fragment in content_main of the host activity in place of this one; without a
     * back stack entry, Back does not come back here.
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
        // Shuts down the speech helper that onCreateView created.
        ttsManager.shutDown();
    }

}
