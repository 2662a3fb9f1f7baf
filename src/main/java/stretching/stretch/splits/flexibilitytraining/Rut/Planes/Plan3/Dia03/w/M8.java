/*
 * Runs one timed exercise step: it shows the exercise title and looping GIF, counts a set number
 * of seconds down on a text readout and a progress bar, and then replaces itself with the P9
 * fragment. The listeners and the timer callbacks share two flags and a saved time. isPaused makes
 * the running timer cancel itself on its next tick, timeRemaining keeps the last time seen, and
 * the continue button starts a fresh timer from that value. Pause, left, info and leaving the
 * screen all set isPaused, while the right button also sets isCanceled and moves on at once.
 * Spoken cues depend on the "voz" preference and the end whistle on "pito"; both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p.P9;

public class M8 extends Fragment {

    /**
     * Filled from Dia03's static fields in onCreateView; ejercicioNext only ever appears in a
     * spoken cue.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Exercise length in whole seconds; it must be positive, because every tick divides by
     * duration*10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continue; a running timer
     * reads it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so that neither timer callback reaches onCountdownFinish after
     * a skip.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continue builds its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment always shows exercise 8; the name of the next is only spoken
        // when moving on.
        ejercicio = Dia03.ejercicio08;
        desc = Dia03.desc08;
        gif = Dia03.gif08;
        video = Dia03.video08;
        ejercicioNext = Dia03.ejercicio09;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        try {
            // Loads the whole GIF asset named by gif into a byte array before handing it to the
            // view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Local copies that the info listener captures for the detail screen's extras.
        String title = ejercicio;
        String description = desc;
        String gifPath = gif;
        String videoPath = video;

        ImageView ejer8 = (ImageView) v.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ejer8.getLayoutParams().height = 100;
        ejer8.getLayoutParams().height = 100;

        LinearLayout buttonInfo = v.findViewById(R.id.info);
        buttonInfo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses first, so the countdown stops on its next tick while the detail activity
                // is in front; the extras use the keys "titulo", "desc", "gif" and "video".
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gifPath);
                intent.putExtra("video",videoPath);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if Dia03.timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView buttonContinuar = v.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when paused, so a press during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                // Cancels the old timer first, so that only one timer ever updates the bar and
                // calls onCountdownFinish.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time with the same 100 ms tick logic as the first timer
                // below.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isCanceled || isPaused) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isCanceled || isPaused) return;
                        onCountdownFinish();
                    }

                }.start();

                // Speaks R.string.sn_weiter after the timer has restarted.
                if ( sharedPref.getBoolean( "voz", true ) ) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPausa = v.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener( new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The timer is not stopped here; setting isPaused
                                                    // makes it cancel on its next tick, within about 100
                                                    // ms.
                                                    gifImageView.stopAnimation();

                                                    if ( sharedPref.getBoolean( "voz", true ) ) {
                                                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                                                    }

                                                    isPaused = true;
                                                }
                                            });

        ImageView buttonLeft = v.findViewById(R.id.left);
        buttonLeft.setOnClickListener( new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Left behaves exactly like pause.
                                                    gifImageView.stopAnimation();

                                                    if ( sharedPref.getBoolean( "voz", true ) ) {
                                                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                                                    }

                                                    isPaused = true;
                                                }
                                            });

        ImageView buttonRight = v.findViewById(R.id.right);
        buttonRight.setOnClickListener( new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // Both flags are set before leaving, so the running
                                               // timer cancels on its next tick and its onFinish
                                               // returns early; this path plays no whistle.
                                               isPaused = true;
                                               isCanceled = true;

                                               if ( sharedPref.getBoolean( "voz", true ) ) {
                                                   ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                                               }

                                               loadFragment(new P9());
                                           }
                                       });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed as it empties.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        // Seconds to milliseconds: a duration of 30 gives 30000.
        int transitionDuration = duration * 1000;

        // Created before onCreateView returns, so it exists before any click or tick can use it;
        // onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        countDownTimer = new CountDownTimer(transitionDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isCanceled || isPaused) {
                    cancel();
                } else {
                    // Integer division truncates, so 29950 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the time left to 0–100: with a duration of 30 the divisor is 300, so
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Saved on every tick, so continue resumes from the last shown time.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A pause or skip that lands right at the end must not advance a second time.
                if (isCanceled || isPaused) return;
                onCountdownFinish();
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF resumes here; the countdown waits for the continue button.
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
        // Leaving the screen pauses the countdown, and only continue resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);

        if ( sharedPref.getBoolean( "pito", true ) ) {
            SoundPool.playWhistle(getContext());
        }

        if ( sharedPref.getBoolean( "voz", true ) ) {
            // Announces the R.string.pausa text followed by the next exercise's name.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P9());
    }

    /**
     * Replaces whatever is in R.id.content_main; it needs the fragment to be attached, since it
     * goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each new view gets its own TTSManager.
        ttsManager.shutDown();
    }
}
