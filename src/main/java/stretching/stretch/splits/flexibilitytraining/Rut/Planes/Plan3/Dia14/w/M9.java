/*
 * Runs one timed exercise step. onCreateView reads this step's name, description, GIF and video,
 * plus the next exercise's name, from static fields of Dia14. It plays the GIF and starts a
 * countdown of Dia14.timeSerie seconds that refreshes a seconds label and a progress bar every 100
 * ms. The pause button, the left control, the info button and onPause set isPaused instead of
 * cancelling the timer directly; the running timer sees the flag on its next tick and cancels
 * itself, and timeRemaining keeps the point where resume must start again. When the count ends or
 * the right control is pressed, the next exercise may be spoken and P10 replaces this fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia14.p.P10;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Both flags are checked by every tick and every onFinish. Setting either one stops the live
     * timer within one 100 ms tick and stops its onFinish from navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Resume starts its new timer from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;

    String ejercicio, desc, video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // The 09 entries describe this step. ejercicio10 is only appended to the spoken text when
        // leaving for P10.
        ejercicio = Dia14.ejercicio09;
        desc = Dia14.desc09;
        gif = Dia14.gif09;
        video = Dia14.video09;
        ejercicioNext = Dia14.ejercicio10;

        TextView textToolbar = view.findViewById(R.id.titulo);
        textToolbar.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be read, the IOException is dropped and the view stays without
        // animation. Setup continues.
        try
        {
            byte[] gifByte = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifByte);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
        }

        // Values fixed at view creation; the info listener passes them to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        String titu = ejercicio;
        String des = desc;
        String gifName = gif;
        String videoName = video;

        // ejer9 gets the ic_tool_8 drawable and a height of 100 raw pixels, since layout param
        // sizes are not in dp.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ejer9.getLayoutParams().height = 100;
        ejer9.getLayoutParams().height = 100;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses. The count resumes only through the resume
                // button, because onPause also sets the flag.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds as text, e.g. "45" gives 45. Integer.parseInt throws NumberFormatException if
        // the text is not an integer.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView resume = (ImageView) view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The early return while not paused keeps a second timer from running alongside
                // the first.
                if (!isPaused) return;
                // The old timer is cancelled explicitly in case it has not ticked since the pause.
                // The flags are then cleared so the new timer's ticks do not cancel it at once.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining. For example, a pause at 20700 ms resumes at 20700 and
                // the label shows 20.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled){
                            this.cancel();
                        }else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales time left to 0 to 100 of the whole step. With duration 45 the
                            // divisor is 450, so 45000 ms gives 100 and 20700 ms gives 46.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true when unset, and so does "pito".
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left control matches pause: it stops the GIF, may speak the pause text and sets
        // isPaused, without navigating.
        ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before navigating, so the old timer cancels on its next
                // tick and its onFinish returns without loading P10 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        // Assigned before the first timer starts, because its ticks write to progressBar and
        // textView.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners but before any click can use it. Shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 45 becomes 45000, ticked every 100 ms.
        long durationInMillis = duration * 1000; // get millis from seconds
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled){
                    this.cancel();
                }else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown waits for resume, because onPause set
        // isPaused.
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
        // Moving out of the foreground pauses the count just as the pause button does.
        isPaused = true;
    }

    /**
     * Runs only when a timer finishes with neither flag set. It zeroes the bar, whistles if "pito"
     * is on, speaks R.string.pausa plus the next exercise name if "voz" is on, then shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P10());
    }

    /**
     * Swaps R.id.content_main of the host activity. This needs a non-null getActivity(), so the
     * fragment must be attached. Nothing is added to the back stack, so back does not return to
     * this step.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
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
        // Frees the speech engine built in onCreateView.
        ttsManager.shutDown();
    }
}
