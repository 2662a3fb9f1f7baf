/*
 * Runs the countdown screen that leads into the exercise held in Dia02's ejercicio05, desc05,
 * gif05 and video05 fields, showing its name and looping GIF while Dia02.timePause seconds count
 * down. Button handlers, onPause and the timers share the flags isPaused and isCanceled, and a
 * timer that finds either one set cancels itself on its next tick instead of updating the view.
 * Continue replaces the single countDownTimer field with a fresh timer starting at timeRemaining,
 * the arrows jump to M4 or M5, and a finished countdown whistles, speaks and swaps in M5 via
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.w.M5;

public class P5 extends Fragment {
   private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, the info panel, both arrows and onPause; only Continue lowers it, and
     * Continue ignores presses while it is false.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrows, which leave this screen, so a timer that is still ticking won't
     * update views or load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds from the last unpaused tick; Continue starts counting again from
     * here, and it is 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Length of the countdown in seconds; Integer.parseInt throws while the view is built if
     * Dia02.timePause is not numeric.
     */
    private int duration;
    /**
     * Holds the first timer and then each one Continue creates, so the previous one can be
     * cancelled before it is replaced.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private com.felipecsl.gifimageview.library.GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is spoken only by the left arrow before M4 is loaded; the rest describe
        // this screen's exercise.
        ejercicio0Name= Dia02.ejercicio04;
        ejercicioName=Dia02.ejercicio05;
        ejercicioDesc=Dia02.desc05;
        ejercicioGif=  Dia02.gif05;
        ejercicioVideo= Dia02.video05;

        TextView tvTitulo=(TextView) view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        LinearLayout layoutinfo=(LinearLayout) view.findViewById(R.id.info);

        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // Loads the entire GIF asset as bytes into the GifImageView; when the asset can't be
            // read, the exception is dropped and no animation is shown.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // highlight the current exercise in the progress row
        ImageView imgEjer = (ImageView) view.findViewById(R.id.ejer5);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels directly on the layout params, before the first layout
        // pass.
        imgEjer.getLayoutParams().height = 100;
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        // Tapping the info panel pauses the countdown and opens DetailActCls with title,
        // description, GIF asset name and video as extras, read from the local copies above.
        layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }

        });
        TextView tvPause =(TextView)view.findViewById(R.id.textPausa);
        tvPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed before the timers exist, because the starting length tiempo and the progress
        // calculation both need it.
        duration=Integer.parseInt(Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long tiempo=duration*1000;
        ImageView imgPausa = (ImageView) view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken feedback always checks the "voz" preference, which is true when never
                // saved.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });
        ImageView imgLeft = (ImageView) view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Raising both flags before loadFragment makes the live timer cancel itself on its
                // next tick rather than later loading M5 over M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());

            }
        });
        ImageView imgRight = (ImageView) view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        ImageView imgContinuar = (ImageView) view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Ignored while the countdown runs, so repeated presses can't start parallel
                // timers.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Before the field is replaced, the timer it holds is cancelled so only one timer
                // drives the views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only Continue cancels this timer from outside. Pause, the arrows and onPause
                        // only set flags, and the timer stops itself on its next tick, up to 100
                        // ms later.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration * 10 gives the percentage
                            // remaining: with duration 20, 5,000 ms left gives 5000 / 200 = 25,
                            // and the full 20,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer moves to M5 without the whistle, speech and progress
                        // reset of the first one.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });

        // Started right away when the view is created, ticking every 100 ms from duration seconds.
        countDownTimer = new CountDownTimer(tiempo,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The whole seconds shown are truncated, so 9,990 ms shows 9 and the last
                    // second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Running out after a pause or an arrow press has no effect.
                if (isPaused || isCanceled) return;

                // The "pito" preference alone decides the whistle, true when unset.
                if (sharedPref.getBoolean("pito",true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts even though the countdown stays paused after onPause until Continue is
        // pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for DetailActCls, pauses the countdown, and coming back
        // does not resume it.
        isPaused =true;
    }

    /**
     * Puts the given fragment in place of whatever occupies content_main in the host activity;
     * commit queues the change, and getActivity() must return the activity this fragment is
     * attached to.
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
        // Releases the TTSManager from onCreateView when the view goes away, including after
        // loadFragment replaces this fragment.
        ttsManager.shutDown();
    }



}
