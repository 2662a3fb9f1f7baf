/*
 * Runs the rest countdown shown before exercise 13 of day 26, then replaces itself with the M13
 * fragment. onCreateView reads the exercise's name, description, GIF and video from static fields
 * of Dia26, plays the GIF, and starts a countdown of Dia26.timePause seconds. The pause, info,
 * back and skip handlers stop the timer only by setting isPaused and isCanceled, which each tick
 * checks. Continue builds a fresh timer from the time left at the last tick. Lifecycle callbacks
 * control the GIF, and onDestroyView shuts down the speech manager made in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia26.w.M13;

public class P13 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia26.timePause; also used in the divisor that maps
     * milliseconds left to progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, skip and onPause. While it or isCanceled is true, the next tick
     * cancels its timer. Continue responds only when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and skip, which also replace this fragment, so onFinish then returns
     * without acting.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue resumes from it, so it stays
     * 0 if the pause came before any such tick.
     */
    private long timeRemaining = 0;
    private stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 12's name, spoken when going back to M12; the rest describe
     * exercise 13, which follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from static Dia26 fields each time the view is created.
        ejercicio0Name = Dia26.ejercicio12;
        ejercicioName = Dia26.ejercicio13;
        ejercicioDesc = Dia26.desc13;
        ejercicioGif = Dia26.gif13;
        ejercicioVideo = Dia26.video13;

        TextView tituloEjer = rootView.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the full GIF asset into a byte array. An IOException is swallowed, leaving the
            // view without frames while setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN fills the icon's shape with the red color.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the existing LayoutParams object's height to 100 pixels.
        params.height = 100;

        // Final locals so the anonymous listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout click = (LinearLayout) rootView.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);

            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);

        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the other side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Created for each view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // For example, "15" gives 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer keeps running until its next tick sees the flag; timeRemaining holds
                // the value for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set first, so the old timer cancels on its next tick and cannot load
                // M13 over M12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView der = rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being skipped to.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());

            }
        });

        ImageView weiter = rootView.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so there is never a second live countdown.
                if (!isPaused) return;
                // Cancels the stored timer without waiting for a tick to see the flag.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time. For example, 8600 ms left restarts with 8600 ms and
                // shows 8.
                countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated. With duration 15 the divisor below is 150, so
                            // 9000 ms left gives progress 60.
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));

                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed timer loads M13 without the whistle or spoken name that the
                        // first timer plays.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This timer is kept in countDownTimer, which continue cancels. Pause and skip
                // stop it only through these flags, which are checked on every 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));

                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For a 15-second pause with 3000 ms left, 3000 / 150 gives 20.
                    progressBar.setProgress(progress);
                    // Saved only on unpaused ticks, so a resume starts from the last tick before
                    // the pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // After a pause or skip, onFinish neither plays cues nor navigates, even when it
                // fires after the last tick.
                if (isPaused || isCanceled) return;
                // Both cue settings count as on when the user has never set them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before M13 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M13());//siguiente ejercicio
            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown waits for continue.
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
        // Pausing the fragment pauses the countdown, so it cannot navigate while in the
        // background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container. It needs an attached
     * fragment, since getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView.
        ttsManager.shutDown();
    }


}
