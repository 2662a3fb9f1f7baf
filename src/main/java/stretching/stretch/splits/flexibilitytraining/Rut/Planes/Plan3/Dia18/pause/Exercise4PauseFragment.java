/*
 * Runs the rest countdown that comes before exercise 4 of Dia18. onCreateView fills the shared
 * pause layout from Dia18's static fields and starts a CountDownTimer of Dia18.timePause seconds.
 * When that timer ends, the host's content_main container is swapped to Exercise4Fragment. The
 * pause, info, left, right and continue controls, together with onPause, reach the timers only
 * through the isPaused and isCanceled flags, which every tick and finish callback checks.
 * timeRemaining carries the last ticked value so continue can start a replacement timer from it.
 * The "voz" and "pito" preferences, both true when unset, gate speech and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.exercise.Exercise4Fragment;

public class Exercise4PauseFragment extends Fragment {
    /**
     * This first points at the textPausa label and is later reassigned to the timer label, so
     * every tick writes to the timer label.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, taken from Dia18.timePause; it scales both the starting
     * milliseconds and the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; the running timer sees it on its next tick and
     * cancels itself, and onFinish skips its actions while it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also replace this fragment; continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick, which is the starting point for the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo ;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia18.ejercicio03;
        ejercicioName = Dia18.ejercicio04;
        ejercicioDesc = Dia18.desc04;
        ejercicioGif = Dia18.gif04;
        ejercicioVideo = Dia18.video04;
        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset can't be opened the exception is
            // swallowed and the view stays without an animation.
            byte[] apkData = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(apkData);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        ImageView img = rootView.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer4 icon with colorRojo and sets its layout height to 100 pixels, which
        // takes effect at the view's first layout pass.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;
        // Effectively final copies, so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g= ejercicioGif;
        String v= ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details also pauses the countdown, and coming back does not resume
                // it; the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        // The preparation text goes on textPausa before the field is moved to the timer view a few
        // lines below.
        textView = rootView.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia18.timePause is not a plain integer string.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it drain toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms; the product is computed as an int before
        // it is widened to long.
        long miliDuration = duration*1000;
        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech plays unless the "voz" preference has been stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView anteriorejer = (ImageView) rootView.findViewById(R.id.left);
        anteriorejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that neither the running timer's tick nor its onFinish
                // acts after the fragment has been replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Left announces ejercicio03 and loads a new M3.
                Fragment newFragment = new M3();
                loadFragment(newFragment);
            }
        });

        final ImageView siguienteejer = (ImageView) rootView.findViewById(R.id.right);
        siguienteejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Right skips the rest of the countdown and opens Exercise4Fragment straight away,
                // announcing this exercise's name.
                Fragment newFragment = new Exercise4Fragment();
                loadFragment(newFragment);

            }
        });

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue while the countdown runs does not
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value the last tick stored. This is 0 if no tick has run yet.
                // A new timer takes over from the one cancelled above. Its finish plays no
                // whistle and speaks nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives the same percentage as the first timer because duration is
                            // unchanged: resuming with 12000 ms of a 30 s rest gives 12000 / 300 =
                            // 40.
                            int progress = (int) (millisUntilFinished / (duration*10) );
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment newFragment = new Exercise4Fragment();
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(miliDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // Runs every 100 ms; once a flag is set, this tick cancels the timer instead of
                // updating the views.
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds left, so 29950 ms is shown as 29.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Percent of the rest still left: with a duration of 30 the divisor is 300, so
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration*10) );
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A timer can reach its end without any tick having seen the flag, so the flags
                // are checked again here.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the fragment is swapped out, whatever value the last tick
                // set.
                progressBar.setProgress(0);
                Fragment newFragment = new Exercise4Fragment();
                loadFragment(newFragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, while the countdown stays
        // paused until continue is pressed.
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
        // Leaving the foreground pauses the countdown, which then waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment contenidos){
        // Replaces whatever sits in the host activity's content_main container; commit schedules
        // the swap instead of running it at once.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, contenidos);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView; a later onCreateView creates a new one.
        ttsManager.shutDown();
    }

}
