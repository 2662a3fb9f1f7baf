/*
 * Runs the timed first exercise of the session. onCreateView shows exercise 1's title and GIF from
 * Dia25, parses Dia25.timeSerie as seconds, and starts a countdown that ticks every 100 ms,
 * updating the timer text and a progress bar. isPaused, isCanceled and timeRemaining are shared
 * between the callbacks. Pausing makes the next tick cancel the timer while timeRemaining keeps
 * the last remainder, and continuar starts a fresh timer from that remainder. When the countdown
 * ends, or der is tapped, ejercicioNext is announced if voice is on, and content_main is replaced
 * with P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.p.P2;

public class M1 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia25.timeSerie; it is also the divisor used for the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, izq, info, der and onPause, and checked on every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by der; it makes any later tick cancel the old timer even if isPaused were cleared.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Exercise 1's fields; ejercicioNext holds exercise 2's name, which is spoken when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= Dia25.ejercicio01;
        desc= Dia25.desc01;
        gif=Dia25.gif01;
        video=Dia25.video01;
        ejercicioNext=Dia25.ejercicio02;
        TextView tile=(TextView)view.findViewById(R.id.titulo);
        tile.setText(ejercicio);


        // Load gif image
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // If the asset fails to open, the exception is ignored and the GIF view stays empty,
            // but the countdown still starts.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies that the info click listener captures.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath= video;
        ImageView ejer1=(ImageView)view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The height is a raw pixel value, not dp, and takes effect at the next layout pass.
        ejer1.getLayoutParams().height=100;
        ejer1.getLayoutParams().height=100;
        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the session: the running timer cancels on its next tick.
                // onStart later restarts only the GIF, so the user must tap continuar to resume
                // the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gifPath);
                intent.putExtra("video",videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Dia25.timeSerie must be an integer string; any other value throws
            // NumberFormatException and the view is never returned.
            duration=Integer.parseInt(Dia25.timeSerie);
            ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Does nothing unless paused, so tapping during a running countdown never
                    // starts a second timer.
                    if (!isPaused) return;
                    if (countDownTimer != null) countDownTimer.cancel();
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Resumes from the saved remainder, not the full duration. A new timer is
                    // needed; the paused one is cancelled above.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused) {
                                if (!isCanceled) {
                                    // The remaining seconds are truncated: 14900 ms shows "14".
                                    textView.setText("" + millisUntilFinished / 1000);
                                    // Progress is scaled to the full duration: with duration 30
                                    // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives
                                    // 50, falling toward 0.
                                    final int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            } else {
                                // A paused tick stops the timer without updating timeRemaining, so
                                // the remainder stays at the last running value.
                                cancel();
                            }
                        }
                        public void onFinish() {
                            // A timer that finishes while paused must not advance to the next
                            // fragment.
                            if (isPaused) return;
                            onCountdownFinish();
                        }
                    }.start();
                    // "voz" defaults to true when the preference has never been set.
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }
                }
            });
            ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                    isPaused = true;
                }
            });
            ImageView izq = (ImageView) view.findViewById(R.id.left);
            // Behaves exactly like pausa: it stops the GIF, speaks the pause cue and sets
            // isPaused.
            izq.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                    isPaused = true;
                }
            });
            ImageView der = (ImageView) view.findViewById(R.id.right);
            der.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Both flags are set before the swap, so a tick or onFinish from the old timer
                    // stops instead of running onCountdownFinish and loading P2 a second time.
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                    }
                    loadFragment(new P2());
                }
            });

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // The 180° rotation flips the bar, so its filled part sits at the opposite end.
            progressBar.setRotation(180);
            textView = (TextView) view.findViewById(R.id.timer);

            // Created after the listeners are attached, but clicks arrive only after onCreateView
            // returns, so every handler sees a non-null manager.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Whole seconds to milliseconds: 30 becomes 30000; the int product is widened to long.
            long startTime = duration * 1000;
            countDownTimer = new CountDownTimer(startTime, 100) {

                public void onTick(long millisUntilFinished) {
                    if (!isPaused) {
                        if (!isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused) return;
                    onCountdownFinish();

                }
            }.start();



        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped if it was paused.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the session, so the countdown cancels on its next tick and
        // needs continuar to resume.
        isPaused=true;
    }
    private void onCountdownFinish(){
        // Set explicitly because the last tick can land up to 100 ms before the end, leaving a
        // small remainder on the bar.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            // The "pito" whistle also defaults to on.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String textonPausa=getResources().getString(R.string.pausa);
            ttsManager.initQueue(textonPausa+ejercicioNext);
        }
        loadFragment(new P2());
    }
    public void loadFragment(final Fragment fragment){
        // The fragment must be attached to an activity here, since getActivity() returns null
        // otherwise.
        final androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view gets its own TTSManager, and this shuts it down when the view goes away; the
        // next view creates a new one.
        ttsManager.shutDown();
    }
}
