/*
 * Runs the rest countdown shown before exercise 08 of Dia14. It fills the pause layout with that
 * exercise's title and asset GIF, then counts Dia14.timePause seconds down in 100 ms ticks,
 * updating a seconds label and a rotated progress bar. Pause, info and onPause raise the shared
 * isPaused flag, and a running timer cancels itself on its next tick when it sees that flag or
 * isCanceled. timeRemaining keeps the last ticked value so continue can start a fresh timer from
 * there. An unpaused finish or the right button replaces the fragment with M8, the left button
 * with M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; every tick checks it and cancels its timer,
     * and both onFinish handlers return early while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so the running timer stops once navigation is
     * requested; continue clears it again.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Last remaining time in ms seen by a tick; continue restarts from it. It is still 0 if no
     * tick has run, so resuming that early starts a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the initial timer or the latest resumed one, so continue can cancel it before starting
     * its replacement.
     */
    private CountDownTimer activeTimer;
    /**
     * Previous exercise name, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise data comes from static fields of Dia14: index 07 for the previous exercise and
        // 08 for the one being prepared.
        ejercicio0Name = Dia14.ejercicio07;
        ejercicioName = Dia14.ejercicio08;
        ejercicioDesc = Dia14.desc08;
        ejercicioGif = Dia14.gif08;
        ejercicioVideo = Dia14.video08;
        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The asset GIF is read whole into a byte array; if it cannot be opened the IOException is
        // ignored and the countdown still runs without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks this exercise's slot with the red-tinted exercise icon; the height of 100 is in
        // pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies captured by the click handler below, which passes them to DetailActCls as
        // extras.
        final String titu = ejercicioName;
        final String des =  ejercicioDesc;
        final String g =  ejercicioGif;
        final String v =  ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; after returning the user resumes it
                // with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView tv_pausa = view.findViewById(R.id.textPausa);
        tv_pausa.setText(R.string.preparate);
        // cfg prefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException,
        // and it must be above zero since the progress divisor is duration * 10.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // settings voz init
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Milliseconds for the first timer: a timePause of 10 gives 10000.
        long timerDuration = duration * 1000;
        // btn stop ****************************************************************************************

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only raises the flag; the timer stops on its own next tick, leaving
                // timeRemaining at the value last shown.
                isPaused = true;
                // Voice cues play unless the "voz" preference is stored as false.
                if ( sharedPref.getBoolean("voz", true) ) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    // pauseText
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        // btn left ****************************************************************************************

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer, and isPaused keeps its onFinish from also
                // loading M8 after this replacement.
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment( new M7() );
            }
        });
        // btn right ****************************************************************************************

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment( new M8() );
            }
        });

        // btn ok ****************************************************************************************

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping continue during a running countdown does not
                // start a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // voz
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from the remaining time
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                this.cancel();
                            }
                        } else {
                            // on pause
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused) return;
                        loadFragment( new M8());
                    }
                }.start();
            }
        });

        // countDownTimer ********************************************************************************

        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The buttons never stop a timer directly; each tick checks the flags and the
                // timer cancels itself here.
                if (!isPaused) {
                    if (!isCanceled) {
                        // Shows whole seconds by truncation, so 9950 ms displays 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps remaining ms onto 0 to 100: with duration 10 the divisor is 100, so
                        // 5000 ms left gives progress 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        this.cancel();
                    }
                } else {
                    // on pause
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // If paused when time runs out nothing happens; continue later restarts from
                // timeRemaining.
                if (isPaused) return;
                // The whistle plays unless "pito" is stored as false; then the exercise name is
                // spoken and the bar reset before switching to M8.
                if ( sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                // voz
                String value = ejercicioName;
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(value);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused
        // until continue is pressed.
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
        // Leaving the screen pauses the countdown so it does not advance to M8 in the background.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main of the host activity; getActivity() is dereferenced,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView creates anew for each view.
        ttsManager.shutDown();
    }
}
