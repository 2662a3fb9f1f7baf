/*
 * Shows the rest countdown for the exercise held in Dia01.ejercicio15, then replaces itself in
 * content_main with a new M15 fragment. onCreateView fills the screen from Dia01's static fields,
 * loads the exercise GIF from assets and starts a countdown of Dia01.timePause seconds that drives
 * the timer text and the progress bar. The click listeners and onPause share the isPaused and
 * isCanceled flags with the timer callbacks, and setting either flag makes the running timer
 * cancel itself; continuar then starts a fresh timer from timeRemaining. Left and right jump
 * straight to M14 or M15, speaking a name when the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia01.w.M15;

public class P15 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia01.timePause; both timers also use it to scale the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Copied from Dia01's static fields in onCreateView; ejercicio0Name holds Dia01.ejercicio14
     * and is spoken only by the left button.
     */
    String ejercicioDesc, ejercicioName,ejercicio0Name,ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Read by both timers' onTick and onFinish: when either flag is set, the running timer cancels
     * itself on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, so continuar resumes from there; it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name=Dia01.ejercicio14;
        ejercicioName=Dia01.ejercicio15;
        ejercicioDesc=Dia01.desc15;
        ejercicioGif=Dia01.gif15;
        ejercicioVideo=Dia01.video15;

        TextView title =(TextView)view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the IOException is swallowed and no animation is shown,
        // while the rest of the setup still runs.
        try {
            byte[] bytes= IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView img = (ImageView)view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this is 100 px whatever the screen density.
        img.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout info=(LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // because onStart restarts only the GIF.
                isPaused=true;
                Intent i=new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView textPausa=(TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration = Integer.parseInt(Dia01.timePause);
        progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView=(TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created on each view creation and released in onDestroyView.
        ttsManager.init(getContext());

        //Click Pause
        long pauseTime=duration*1000;
        // Both timers tick every 100 ms; pauseTime above turns duration seconds into milliseconds,
        // so a duration of 10 gives 10000.
        int countTime=100;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused=true;
                //Text To Speech
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));


                }
            }
        });
        //Click left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // isCanceled is set along with isPaused, so neither onTick nor onFinish of the
                // current timer acts after the fragment is replaced.
                isCanceled=true;
                //Text To Speech
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);


                }
                loadFragment(new M14());
            }
        });
        //Click right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                //Text To Speech
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);


                }
                loadFragment(new M15());
            }
        });
        //Click continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so continuar never starts a second timer
                // beside a live one.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled before the
                // flags are cleared, or it would run on alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                //Text To Speech
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));


                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Resumes from the saved time; this timer's onFinish goes straight to M15 without
                // the whistle, the spoken name or the progress reset that the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, countTime) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {

                            cancel();
                        } else {
                            // Integer division floors the seconds, so 7900 ms left shows 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the rest left, because duration*10 is one hundredth of
                            // pauseTime: with duration 10 and 7000 ms left, 7000/100 gives 70.
                            int progres=(int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        // This timer is kept in countDownTimer, which continue cancels. Pausing or leaving stops it
        // only through isPaused and isCanceled, which make it cancel itself on its next tick, at
        // most countTime (100 ms) later.
        countDownTimer = new CountDownTimer(pauseTime, countTime) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){

                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progres=(int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A pause that lands after the last tick still stops the move to the next
                // fragment.
                if (isPaused || isCanceled) return;
                //Playing sound when timer gets finished
                if (sharedPref.getBoolean("pito", true)){
                    // The whistle and the spoken name each follow their own preference, and both
                    // default to on.
                    SoundPool.playWhistle(getContext());
                }
                //Text To Speech
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);


                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continuar is pressed.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused=true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; the fragment must still be attached,
     * because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment );
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
