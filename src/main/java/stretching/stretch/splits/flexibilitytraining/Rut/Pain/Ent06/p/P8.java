/*
 * Runs a timed countdown before the exercise held in PainEnt06's 08 fields. It shows that
 * exercise's title and asset GIF, with pause, continue, previous, next and details controls.
 * onCreateView reads the PainEnt06 strings, loads the GIF, wires the listeners and at once starts
 * a countdown of PainEnt06.timePause seconds. Every timer callback checks the shared flags
 * isPaused and isCanceled: when either is set, a tick cancels its own timer and onFinish does
 * nothing. Continue clears both flags and starts a new timer from timeRemaining. An undisturbed
 * end or the next button replaces content_main with M8, and the previous button replaces it with
 * M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, details, previous, next and onPause, and cleared only by continue; while it is
     * true, each tick cancels its own timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next just before the fragment is replaced, so a late tick or finish
     * from the old timer cannot load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it starts at 0 and is the length
     * continue gives its new timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is the previous entry's name (ejercicio07), spoken by the previous button;
     * the other four describe this entry.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=PainEnt06.ejercicio07;
        ejercicioName=PainEnt06.ejercicio08;
        ejercicioDesc=PainEnt06.desc08;
        ejercicioGif=PainEnt06.gif08;
        ejercicioVideo=PainEnt06.video08;

        TextView titulo=(TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Reads the whole asset named by ejercicioGif into memory and hands the bytes to
        // gifImageView; on IOException no GIF is set and the rest of the view is still built.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        ImageView imageView = (ImageView)view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        LinearLayout show_detail = (LinearLayout)view.findViewById(R.id.info);
        // Details stops the GIF and sets isPaused without cancelling the timer: the timer's next
        // tick sees the flag and cancels itself, keeping timeRemaining for continue.
        show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused =true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa=(TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration is in seconds and must parse as an int and be positive, since pauseTime
        // multiplies it by 1000 and each tick divides by duration * 10.
        duration = Integer.parseInt(PainEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager= new TTSManager();
        ttsManager.init(getContext());

        long pauseTime = duration*1000;

        ImageView pause = (ImageView)view.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets isPaused, so the countdown halts at its next tick;
        // "voz" defaults to true when unset, so speech is on unless turned off.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused =true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView)view.findViewById(R.id.left);
        // Both flags are set before leaving so the running timer neither updates the old views nor
        // loads a second fragment; the previous entry's name is queued, then M7 replaces this
        // fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused =true;
                isCanceled =true;

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView start = (ImageView)view.findViewById(R.id.continuar);
        // The early return keeps continue from stacking a second timer on a running one; otherwise
        // the old timer is cancelled and a new one is built from timeRemaining, so pausing at 6000
        // ms left gives a 6000 ms timer.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused =false;
                isCanceled =false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer: with duration 15 and 6000 ms
                            // left, 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes loads M8 without the whistle or spoken
                        // name that the first timer's finish gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(pauseTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the pause still left: duration 15 gives
                    // pauseTime 15000, and 15000 / (15 * 10) = 100 at the start, falling toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; the countdown stays halted while isPaused is set, so after
        // onPause the user must press continue.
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
        isPaused = true;

    }

    /**
     * Replaces whatever occupies content_main; commit only schedules the transaction, and
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view gets one ttsManager and
        // releases it with the view.
        ttsManager.shutDown();
    }
}
