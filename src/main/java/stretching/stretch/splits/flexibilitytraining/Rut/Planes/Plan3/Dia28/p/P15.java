/*
 * Runs the rest countdown shown before exercise 15 of day 28. It reads that exercise's name,
 * description, GIF asset and video from Dia28, shows the title and looping GIF, and counts
 * Dia28.timePause seconds down on a label and a reversed progress bar. Each timer and button
 * handler shares the isPaused and isCanceled flags and timeRemaining: pause, info, the arrows and
 * onPause set flags that the running timer reads on its next tick to cancel itself, and continue
 * restarts from timeRemaining. An unpaused finish optionally whistles and speaks the exercise
 * name, then replaces content_main with M15; left jumps to M14 and right to M15 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.w.M15;

public class P15 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia28.timePause; it sets both the starting time
     * and the progress divisor.
     */
    private int duration;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * upcoming exercise and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; while it is true
     * any running timer cancels itself and its onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value.
     */
    private long timeRemaining =0;
    /**
     * The most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //anterior y proximo ejercicio
        ejercicio0Name = Dia28.ejercicio14;
        ejercicioName = Dia28.ejercicio15;
        ejercicioDesc = Dia28.desc15;
        ejercicioGif = Dia28.gif15;
        ejercicioVideo = Dia28.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if opening or reading throws, the exception
            // is dropped and setBytes is never reached.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicioImg = (ImageView) view.findViewById(R.id.ejer15);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so its size on screen varies with screen
        // density.
        ejercicioImg.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout masInfo = (LinearLayout)view.findViewById(R.id.info);
        masInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //detenemos la animación gif
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; on return the user must
                // press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView tPausa = (TextView) view.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timePause must be an integer string, otherwise parseInt throws and no view is
        // created.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation makes the shrinking bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //ttsManager init
        ttsManager = new TTSManager();
        // One speech engine per view, released in onDestroyView.
        ttsManager.init(getContext());


        // duration * 1000 is computed as an int and then widened, e.g. 30 seconds gives 30000 ms.
        long timeInMilis = duration * 1000;
        ImageView btn = (ImageView) view.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues play unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the running timer cancels on its next tick and its onFinish
                // returns without loading a fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M14 immediately, without waiting for the countdown.
                loadFragment(new M14());
            }
        });

        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the countdown and opens M15 at once.
                loadFragment(new M15());
            }
        });

        ImageView btnCon = (ImageView) view.findViewById(R.id.continuar);
        btnCon.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Continue only acts when paused, so pressing it during a running countdown starts
                // no second timer.
                if (!isPaused) return;
                // Cancelling the stored timer first keeps one countdown at a time writing the
                // shared fields.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                CountDownTimer timer;

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded time, e.g. paused at 12400 ms, a new 12400 ms
                // countdown starts.
                timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused|| isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one ends without whistle or voice
                        // and goes straight to M15.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                countDownTimer = timer.start();

            }
        });

        CountDownTimer timer;
        timer = new CountDownTimer(timeInMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Continue cancels this timer through countDownTimer. Pause, skip and leaving the
                // screen only set flags, and the next tick, at most 100 ms later, cancels it.
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms shows as 2 and the label reads 0
                    // during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps time left to 100 down to 0: with duration 30 the divisor is 300, so
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference has been set to false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small nonzero value, e.g. 99 ms with duration 1 gives
                // 9, so the bar is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        // Stored so continue can cancel this timer before starting its own.
        countDownTimer = timer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts again, but isPaused stays set, so the
        // countdown waits for continue.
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
        // Leaving the screen pauses the countdown so it cannot finish and navigate while in the
        // background.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main, this one included; commit schedules the change rather
     * than running it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
