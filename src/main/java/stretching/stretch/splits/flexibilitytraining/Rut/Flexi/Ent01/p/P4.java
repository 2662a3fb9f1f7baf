/*
 * Counts down a pause before the exercise described by FlexEnt01's 04 fields, showing that
 * exercise's name, looping GIF and highlighted marker, and then replaces itself with M4.
 * onCreateView reads the static data, builds the view, and starts a CountDownTimer of timePause
 * seconds that ticks every 100 ms. Each tick updates the seconds text and progress bar and records
 * timeRemaining. The isPaused and isCanceled flags are shared by every listener, lifecycle
 * callback and timer. Pause, the info panel and onPause set isPaused, the arrows set both flags
 * and navigate to M3 or M4, and continue starts a new timer from timeRemaining. Speech and the
 * whistle depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.FlexEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.w.M4;

public class P4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Name of the exercise before this one, read from the 03 field; it is spoken only when the
     * left arrow goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private GifImageView gifImageView;

    /**
     * Set by pause, the info panel, onPause and both arrows, and cleared only by continue; a
     * running timer cancels itself on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from it, and it stays 0
     * until such a tick happens.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept here, and continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static values are read once, when the view is created.
        ejercicio0Name = FlexEnt01.ejercicio03;
        ejercicioName = FlexEnt01.ejercicio04;
        ejercicioDesc = FlexEnt01.desc04;
        ejercicioGif = FlexEnt01.gif04;
        ejercicioVideo = FlexEnt01.video04;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; on an IOException nothing is set or animated
            // and the error is swallowed.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights this exercise's marker by tinting the icon with colorRojo and setting its
        // height to 100 pixels.
        ImageView ejer4 = (ImageView) root.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams();
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = (LinearLayout) root.findViewById(R.id.info);
        linear.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Viewing the details pauses the countdown as well, and it stays paused on
                        // return until continue is tapped.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds, parsed from a string; Integer.parseInt throws
        // NumberFormatException for a non-numeric value.
        duration = Integer.parseInt(FlexEnt01.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the shrinking filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds; for example, 20 seconds gives 20000.
        long milisInFuture = duration * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the timer is paused
                        gifImageView.stopAnimation();
                        // Only the flag is set here. The timer notices it on its next tick and
                        // cancels itself, leaving timeRemaining at its last stored value.
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                    }
                }
        );

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Setting both flags stops the running timer at its next tick and makes
                        // its onFinish return, so only the fragment loaded here appears.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicio0Name);
                        }

                        loadFragment(new M3());
                    }
                }
        );

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            // Skipping ahead announces this screen's exercise before M4 replaces
                            // the screen.
                            ttsManager.initQueue(ejercicioName);
                        }

                        loadFragment(new M4());
                    }
                }
        );

        ImageView cont = (ImageView) root.findViewById(R.id.continuar);
        cont.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing unless paused, which keeps two timers from running at once.
                        if (!isPaused) return;
                        // The old timer is cancelled directly because clearing the flags below
                        // would let it resume ticking beside the new one.
                        if (countDownTimer != null) countDownTimer.cancel();

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }

                        gifImageView.startAnimation();
                        // The new timer runs from timeRemaining, which is 0 if no unpaused tick
                        // was stored.
                        isPaused = false;
                        isCanceled = false;
                        //calling the timer again
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText("" + millisUntilFinished / 1000);
                                    // Percentage left, because millis / (duration*10) equals
                                    // millis*100 / (duration*1000). With duration 20 and 15,000 ms
                                    // left this gives 75, and the text shows 15.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            }

                            // This finish loads M4 directly, without the whistle, the spoken name
                            // or resetting the bar that the first timer's finish does.
                            public void onFinish() {
                                if (isPaused || isCanceled) return;
                                loadFragment(new M4());
                            }
                        }.start();
                    }
                }
        );

        // Continue cancels the stored timer; otherwise the pause and cancel flags are the only way
        // to stop it, and it checks them on every tick.
        countDownTimer = new CountDownTimer(milisInFuture, 100) {

            // Callback function, fired on regular interval
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only updated while unpaused, so it holds the value last displayed before a
                    // pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Callback function, fired
            // when the time is up
            public void onFinish() {
                // A finish that arrives after a pause or an arrow tap does nothing.
                if (isPaused || isCanceled) return;

                // The "pito" and "voz" preferences default to on when they were never stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                // The pause has run out, so M4 takes this screen's place.
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts on every start, even if the countdown remains paused.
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
        // Going to the background pauses the countdown, and only continue restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {

        // Swaps the fragment in the host activity's content_main container; commit queues the
        // transaction instead of running it immediately.
        FragmentManager tra = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = tra.beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
