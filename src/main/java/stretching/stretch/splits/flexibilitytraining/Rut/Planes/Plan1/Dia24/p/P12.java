/*
 * Runs the rest countdown shown before exercise 12 of Dia24, reading that exercise's name,
 * description, gif and video from static fields on Dia24 and the rest length in seconds from
 * Dia24.timePause. onCreateView builds the view, starts the gif and a 100 ms CountDownTimer, and
 * wires buttons that pause, resume, open details or jump to M11 or M12. Timers, click handlers and
 * lifecycle callbacks coordinate only through the isPaused and isCanceled flags and timeRemaining,
 * which each unpaused tick refreshes. When the countdown ends unpaused, it plays the optional
 * whistle and spoken name and replaces itself with M12 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise, spoken when the user goes back; the other four
     * describe the upcoming exercise 12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds; it is also the divisor that scales remaining milliseconds to
     * the progress bar.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause and navigation stop the running timer only through these flags; continue cancels the
     * stored timer directly. A timer cancels itself on its next tick once either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue builds its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so continue can cancel it before creating a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia24's static fields are read once here, so they must already hold this day's data when
        // the view is inflated.
        ejercicio0Name = Dia24.ejercicio11;
        ejercicioName = Dia24.ejercicio12;
        ejercicioDesc = Dia24.desc12;
        ejercicioGif = Dia24.gif12;
        ejercicioVideo = Dia24.video12;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        InputStream imgGifPath = null;
        // If the asset can't be opened or read, the IOException is swallowed and the screen runs
        // without an animation.
        try {
            imgGifPath = getContext().getAssets().open(ejercicioGif);
            byte[] imageBytes = IOUtils.toByteArray(imgGifPath);
            gifImageView.setBytes(imageBytes);
            // Call this when its time to animate the gif
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Tints the ejer12 icon with colorRojo and sets its height to 100 px, applied at the next
        // layout pass.
        ImageView ejercicioImg = rootView.findViewById(R.id.ejer12);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImg.getLayoutParams().height = 100;


        // Copied into finals so the anonymous listener below captures these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; returning doesn't resume it, so the user
                // must press continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Throws NumberFormatException if timePause is not a plain decimal integer, and then the
        // view is never created.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Each view creates its own TTSManager, which onDestroyView shuts down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        
        // For example, a duration of 30 gives 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so speech stays on unless the preference was turned off.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView)rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Both flags are set before leaving, so a timer that is still ticking cancels
                // itself instead of loading a fragment over the new one.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M11, matching the previous exercise name spoken above.
                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView)rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the countdown and goes straight to exercise 12.
                loadFragment(new M12());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Taps while the timer runs are ignored, so repeated presses can't start a second
                // timer.
                if (!isPaused) return;
                // Without this cancel, the old timer would resume ticking once the flags are
                // cleared below, and two timers would drive the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick: a pause at 7400 ms resumes a 7400 ms countdown. This
                // timer's onFinish goes to M12 without the whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100){
                    public void onTick(long millisUntilFinished){
                        if(isPaused || isCanceled){this.cancel();}
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 scale: with a duration of 20, 15000 ms becomes 15000 /
                            // 200 = 75, and the start value 20000 gives 100.
                            int progressTime = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progressTime);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish(){
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // This is the first countdown over the full rest length; only continue replaces it.
        countDownTimer = new CountDownTimer(millisInFuture, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                if(isPaused || isCanceled){this.cancel();}
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressTime = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progressTime);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish()
            {
                // A paused or canceled timer must not navigate; a later continue or arrow press
                // decides where to go.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value above 0, so the bar is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown through the flag, so it neither advances nor
        // navigates while the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, because getActivity() returns null after
        // detachment. The replacement takes the content_main container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
