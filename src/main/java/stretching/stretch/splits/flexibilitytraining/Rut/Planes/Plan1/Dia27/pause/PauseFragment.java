/*
 * Shows the rest countdown between the first and second Dia27 exercises, previewing the second
 * one's title and GIF and speaking cues. onCreateView reads the exercise fields from Dia27's
 * statics, wires the controls and starts a countdown of Dia27.timePause seconds. When that
 * countdown ends it replaces content_main with ExerciseTwoFragment. The left arrow returns to
 * ExerciseFragment, and the right arrow skips straight to ExerciseTwoFragment. Pausing, opening
 * info and onPause only raise flags that the timer callbacks check, while continue starts a new
 * timer from timeRemaining. onDestroyView releases the speech engine created in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.exercise.ExerciseTwoFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class PauseFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia27.timePause, also used as the divisor that scales the
     * progress bar.
     */
    private int duration;
    /**
     * Both flags are checked on timer ticks and in onFinish, and continue checks isPaused. Setting
     * either one makes the next tick cancel the running timer; only continue cancels it at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting length for the timer continue
     * creates; it is 0 until such a tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The current countdown, kept so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Initialised in onCreateView and shut down in onDestroyView; cues are spoken only while the
     * voz preference, default true, is set.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name names the exercise behind the left arrow, and the others describe the
     * upcoming exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    public PauseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia27's static fields at each view creation, so they follow whatever values
        // those hold then.
        ejercicio0Name = Dia27.ejercicio01;
        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc=Dia27.desc02;
        ejercicioGif = Dia27.gif02;
        ejercicioVideo = Dia27.video02;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        this.gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        try {
            // Asset path of the GIF; a failure to open or read it is caught and ignored, leaving
            // the image empty.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights the second step indicator in red with SRC_IN and sets its height to 100
        // pixels.
        ImageView imgEjer = view.findViewById(R.id.ejer2);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;

        // Final copies captured by the listener and passed to DetailActCls as the extras titulo,
        // desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout lay = view.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused, not cancelled, while details are shown; the user
                // resumes it with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txtPreparate = view.findViewById(R.id.textPausa);
        txtPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia27.timePause must parse as a non-zero integer: parseInt throws on other text, and
        // every tick divides by duration * 10.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar =(ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the fill recedes from the other end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        //Texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 10 second pause becomes 10,000 ms.
        long duracion = duration*1000;

        ImageView fab = (ImageView) view.findViewById(R.id.pausa);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only flags the pause; the running timer cancels itself on its next tick, and
                // timeRemaining holds the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left =(ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The cancel flag keeps the running timer's onFinish from loading
                // ExerciseTwoFragment over the previous exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment;
                fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling keeps the countdown from loading ExerciseTwoFragment a second time
                // after this transaction.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment;
                fragment = new ExerciseTwoFragment();
                loadFragment(fragment);
            }
        });

        ImageView dialo=(ImageView) view.findViewById(R.id.continuar);
        dialo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless the pause button, the info panel or onPause has paused the
                // countdown.
                if (!isPaused) return;
                // The old timer may not have ticked since being paused, so it is cancelled here
                // rather than left to stop itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This timer's onFinish loads ExerciseTwoFragment with no whistle, no speech and
                // no progress reset, unlike the first timer's.
                countDownTimer = new CountDownTimer(timeRemaining, 100){
                    public void onTick(long millisUntilFinished) {
                        if(isPaused == false && isCanceled == false){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining fraction in hundredths: 10 s pause, 4,000 ms left gives
                            // 4000 / 100 = 40.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment;
                        fragment = new ExerciseTwoFragment();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        //Cuenta atrás de la pausa
        countDownTimer = new CountDownTimer(duracion, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                if(isPaused == false && isCanceled == false){
                    // Whole seconds, truncated: 4,999 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // Paused or cancelled timers end themselves here without touching
                    // timeRemaining.
                    cancel();
                }
            }

            public void onFinish()
            {
                // No navigation while paused or cancelled, because an arrow may already have
                // replaced this fragment or continue has not been pressed.
                if (isPaused || isCanceled) return;
                // Unset pito and voz preferences count as true, so the whistle and the spoken
                // exercise name are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment;
                fragment = new ExerciseTwoFragment();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused by onPause stays stopped until continue.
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
        // Pausing on any lifecycle pause keeps onFinish from replacing fragments while this screen
        // is not resumed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; since the transaction is not added to the back stack,
     * back does not return to this pause.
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
        // Pairs with ttsManager.init in onCreateView; each new view gets its own TTSManager.
        ttsManager.shutDown();
    }

}
