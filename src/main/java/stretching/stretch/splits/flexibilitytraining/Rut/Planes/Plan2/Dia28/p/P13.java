/*
 * Shows the rest period for exercise 13 of the Dia28 set with its name and animated GIF, and
 * counts down Dia28.timePause seconds before replacing itself with M13. onCreateView builds the
 * views, click handlers and first timer, and the handlers and timers share isPaused, isCanceled
 * and timeRemaining. A timer halts itself on any tick where a flag is set, and continue resumes
 * with a new timer from the stored remaining time. The left arrow goes back to M12 and the right
 * arrow skips ahead to M13, each speaking a name when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.M13;

/**
 * The whole countdown is built and started in onCreateView, so every newly created view restarts
 * the rest from its full length.
 */
public class P13 extends Fragment {


    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * True while the countdown should be halted. Pause, info, arrows and onPause set it, and only
     * continue resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still ticking after navigation cancels itself and its
     * onFinish does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Saved on each unpaused tick. Continue builds its timer from this value, so the time left
     * before a pause carries over.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently driving the views. Continue cancels this reference before assigning a
     * new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ){
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,  container, false);

        // The left arrow speaks this name, Dia28.ejercicio12, when it returns to M12. The other
        // fields come from the exercise 13 entries.
        ejercicio0Name = Dia28.ejercicio12;
        ejercicioName = Dia28.ejercicio13;
        ejercicioDesc = Dia28.desc13;
        ejercicioGif = Dia28.gif13;
        ejercicioVideo = Dia28.video13;

        final  TextView titulo = (TextView)root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        byte[] bytes;
        try{
            // Loads the gif13 asset fully into a byte array for GifImageView. An IOException
            // leaves the view without animation and is otherwise ignored.
            InputStream gifInputStream = this.getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch(IOException e) {
        }

        // Tints the ejer13 marker with colorRojo and sets its height to 100 pixels.
        final ImageView ejer = (ImageView) root.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final LinearLayout llinfo = (LinearLayout)root.findViewById(R.id.info);
        // Final copies let the anonymous listener put these strings into the detail Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        // Opens DetailActCls with titulo, desc, gif and video extras after halting the GIF and
        // countdown.
        llinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View view){
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent (getContext(), DetailActCls.class);
                i.putExtra("titulo",titu );
                i.putExtra("desc",des );
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //setup pause
        final TextView textPausa = (TextView)root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Seconds of rest, parsed from the Dia28.timePause string. A non-numeric value makes
        // parseInt throw.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar)root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView)root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "10" gives 10,000 ms for the first timer.
        final long timeCountInMilliSeconds = duration * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference, true by default, gates each spoken cue here.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        // Stops the countdown through both flags, speaks ejercicio12 and shows M12 again.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        // Skips the remaining rest, says exercise 13's name and loads M13.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);

                }
                loadFragment(new M13());
            }
        });

        ImageView cont = (ImageView) root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused countdown can be resumed, so a tap while running does nothing.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled){

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the total: with a duration of 10 and
                            // 7,800 ms left, per = 7800/100 = 78, and the label reads 7.
                            int per =   (int) (millisUntilFinished /  (duration * 10));
                            progressBar.setProgress(per);
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // Finishing a resumed countdown moves on to M13 without the whistle or
                        // name cue.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first timer, started as soon as the view is built, runs the full rest in 100 ms
        // steps.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int per =   (int) (millisUntilFinished /  (duration * 10));
                    progressBar.setProgress(per);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Returns early when the countdown was halted, so a late finish does not load M13
                // over another screen.
                if (isPaused || isCanceled) return;

                // The "pito" preference, true by default, plays the whistle only when the rest
                // ends without interruption.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar and then hands over to M13 with the same replace the arrows use.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on each start, but the countdown waits for continue because onPause set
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
        // Leaving the foreground halts the countdown along with the GIF.
        isPaused = true;
    }

    public void loadFragment (Fragment fragment){

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Swaps the fragment in content_main. commit schedules the transaction instead of running
        // it immediately.
        ft.replace(R.id.content_main, fragment);
        ft.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
