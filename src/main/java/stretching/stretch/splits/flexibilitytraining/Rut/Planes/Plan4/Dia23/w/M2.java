/*
 * Runs one timed exercise of the Dia23 routine. onCreateView reads the exercise's title, GIF asset
 * and details from the static fields of Dia23, wires the buttons and starts a countdown of
 * Dia23.timeSerie seconds. The shared flags isPaused and isCanceled steer every timer: a tick
 * cancels its own timer once either flag is set, and onFinish moves on only when neither is. A
 * pause keeps the last remaining milliseconds in timeRemaining, and the continue button starts a
 * new timer from that value. When the countdown ends, or the skip button is pressed, a spoken cue
 * naming ejercicioNext is queued and P3 replaces this fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.p.P3;

/**
 * Exercise 2 of Plan4 Dia23. It counts down Dia23.timeSerie seconds, then hands over to P3.
 */
public class M2 extends Fragment {

    /**
     * ejercicioNext is appended to the R.string.pausa text in the spoken cue queued before P3 is
     * shown.
     */
    String ejercicio, ejercicioNext;

    String desc, gif,video;

    /**
     * isPaused is set by the pause, left and info buttons and by onPause, and is cleared only by
     * the continue button. isCanceled is set only by the skip button.
     */
    private boolean isPaused = false,isCanceled=false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the resumed timer starts from this
     * value. It stays 0 until the first such tick.
     */
    private long timeRemaining=0;
    /**
     * Holds the most recently started timer, so the continue button can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Builds the view and starts the first countdown at once; every listener set here reads fields
     * that are filled in further down this method.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // Exercise data comes from the 02 fields of Dia23 and the next title from ejercicio03, so
        // those fields must be set before this fragment is created.
        ejercicio = Dia23.ejercicio02; desc = Dia23.desc02; gif =Dia23.gif02 ; video = Dia23.video02; ejercicioNext=Dia23.ejercicio03;

        TextView titulo  = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the catch swallows the error: the GIF view shows
        // no animation, but the rest of the screen is still set up.
        try { byte[] fourByteArray  = IOUtils.toByteArray(getContext().getAssets().open(gif ));  gifImageView.setBytes(fourByteArray); gifImageView.startAnimation();}
        catch (IOException e) { }

        // Effectively final copies that the info listener captures and sends as Intent extras.
        String titu=ejercicio; String des=desc; String g = gif; String v= video;

        // Gives the ejer2 view the ic_tool_8 drawable and a layout height of 100 pixels.
        ImageView ejer1 =  view.findViewById(R.id.ejer2);
        ejer1.setImageResource(R.drawable.ic_tool_8); ejer1.getLayoutParams().height=100;  ejer1.getLayoutParams().height=100;

        LinearLayout info =  view.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen, so after coming back the user
        // must press continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { gifImageView.stopAnimation();  isPaused=true;
                Intent i=new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu); i.putExtra("desc",des);
                i.putExtra("gif",g); i.putExtra("video",v);
                startActivity(i); }
        });

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole-number string, or parseInt throws NumberFormatException; it
        // must also be non-zero, because each tick divides by duration*10.
        duration =Integer.parseInt(Dia23.timeSerie);

        ImageView continuar =  view.findViewById(R.id.continuar);

        // Resume does nothing unless the countdown is paused. Otherwise it cancels the old timer,
        // clears both flags and starts a new timer for timeRemaining ms, so the exercise continues
        // from where it was rather than restarting.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { if (!isPaused) return; gifImageView.startAnimation();
                if (countDownTimer != null) countDownTimer.cancel();
                isPaused = false; isCanceled=false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        // A pause or skip never stops a timer directly: the next tick sees the
                        // flag and cancels the timer, leaving timeRemaining unchanged.
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29950 ms shows 29.
                            textView.setText(String.valueOf(millisRemaining / 1000));

                            // At the start millisRemaining is duration*1000, so the value begins
                            // at 100; with duration 30 and 15000 ms left it is 15000 / 300 = 50.
                            int progress = (int) (millisRemaining / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisRemaining;
                        } else {  cancel();}
                    }
                    // The flag check means only a countdown that runs out unpaused leads to
                    // onCountdownFinish.
                    @Override
                    public void onFinish() { if (isPaused || isCanceled) return; onCountdownFinish(); }
                };

                countDownTimer = timer.start();

                // "voz" defaults to true, so the cue is spoken unless that preference is stored as
                // false.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                } }
        });

        ImageView pausa =  view.findViewById(R.id.pausa);
        // Stops the GIF and sets isPaused; the timer itself stops on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                } isPaused=true; }
        });

        // Behaves exactly like the pause button.
        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                } isPaused=true; }
        });

        ImageView right =  view.findViewById(R.id.right);
        // Skip sets both flags first, so the running timer cancels itself and its onFinish does
        // nothing. It then queues the next-exercise cue and shows P3 without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused=true; isCanceled=true;
                if (sharedPref.getBoolean( "voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                } loadFragment(new P3());}
        });

        progressBar =  view.findViewById( R.id.progressBar);
        // A half turn draws the bar mirrored, so it shrinks from the other end.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        // Created after the listeners that use it; clicks arrive only after onCreateView returns,
        // so they find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms.
        long 		durationMillis = duration*1000;
        // The first countdown. It has the same tick and finish logic as the timer the continue
        // button builds.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (!isPaused &&!isCanceled) {
                    textView.setText(String.valueOf(millisRemaining / 1000));

                    int progress = (int) (millisRemaining / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisRemaining;
                } else {  cancel();}
            }
            @Override
            public void onFinish() { if (isPaused || isCanceled) return; onCountdownFinish(); }
        }; countDownTimer = timer.start();

        return view;}

    /**
     * Restarts the GIF when the fragment becomes visible again, for example after the detail
     * screen; the countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();  gifImageView.startAnimation(); }

    @Override
    public void onStop() { super.onStop();  gifImageView.stopAnimation(); }

    /**
     * Leaving the screen pauses the countdown as well as the GIF, and nothing resumes it
     * automatically.
     */
    @Override
    public void onPause() {  super.onPause();  gifImageView.stopAnimation(); isPaused = true;  }

    /**
     * Resets the bar, plays the whistle if "pito" (default true), queues the cue naming
     * ejercicioNext if "voz" (default true), then shows P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {SoundPool.playWhistle(getContext()); }
        if (sharedPref.getBoolean( "voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        } loadFragment(new P3());
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment. The
     * fragment must be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) { FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); transaction.replace(R.id.content_main,fragment); transaction.commit(); }

    /**
     * ttsManager is created in each onCreateView, so shutDown is called here along with the view's
     * teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
