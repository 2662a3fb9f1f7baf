/*
 * Runs the timed rest screen shown before an exercise. It displays the exercise title and a
 * looping GIF loaded from assets, counts down Dia06.timePause seconds on a label and a progress
 * bar, and then loads the M14 fragment into the activity's content_main container. The buttons,
 * the lifecycle callbacks and the countdown timers share two flags, isPaused and isCanceled. Any
 * tick that sees either flag set cancels its own timer. timeRemaining keeps the last ticked value
 * so the continue button can start a fresh timer from that point. Voice prompts via TTSManager and
 * the whistle depend on the "voz" and "pito" preferences, both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M14;

public class P14 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private  int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it, so that button is the one way to resume the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they navigate away; with isPaused it stops a
     * later tick or onFinish from updating this view or loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while active; starts at 0 and is the length the
     * continue button restarts from.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 13 is spoken only by the left button; the other four values
        // describe exercise 14, the one coming up.
        ejercicio0Name = Dia06.ejercicio13;
        ejercicioName = Dia06.ejercicio14;
        ejercicioDesc = Dia06.desc14;
        ejercicioGif = Dia06.gif14;
        ejercicioVideo = Dia06.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF at the asset path gif14 is read into a byte array before the view is told
        // to animate it.
        try {
            // get input stream
            InputStream ims = getContext().getAssets().open(ejercicioGif);
            // set image to ImageView
            byte[] bytes = IOUtils.toByteArray(ims);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch(IOException ex) {
        }

        ImageView ejerImageView = view.findViewById(R.id.ejer14);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat
                .getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Fixed height, in pixels, for this exercise's marker icon.
        ejerImageView.getLayoutParams().height = 100;

        // Copies captured by the anonymous click listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout imageInfo = view.findViewById(R.id.info);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; onPause also sets isPaused as
                // the activity is covered, so after coming back the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds a decimal string of seconds; a non-numeric value makes parseInt throw a
        // NumberFormatException here.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar is drawn flipped while its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "30" gives 30000.
        long mil = duration * 1000;
        ImageView imgPlayPause = view.findViewById(R.id.pausa);
        imgPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only sets the flag; the running timer sees it on its next tick, within
                // 100 ms, and cancels itself.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced so the running timer cancels
                // itself on its next tick instead of updating or navigating.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M14, announcing the upcoming
                // exercise name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView imgReplay = view.findViewById(R.id.continuar);
        imgReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last ticked value, e.g. paused at 12400 ms left, a new 12400
                // ms timer begins; unlike the first timer, its onFinish loads M14 with no whistle
                // or voice prompt.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI here with millisUntilFinished
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause, e.g. duration 30
                            // with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If paused or canceled, cancel the timer
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms; the
        // label shows whole seconds by integer division, so 14900 ms reads 14.
        countDownTimer = new CountDownTimer(mil, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI here with millisUntilFinished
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
                // No whistle, voice or navigation if a button or onPause has set a flag by the
                // time the timer runs out.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M14 takes this fragment's place.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF when the fragment becomes visible; the countdown stays paused until
        // continue is pressed.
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
        // Marks the countdown paused whenever the fragment loses focus, so the timer stops on its
        // next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment and commits; getActivity()
     * must return the host, so this is called only while attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper created in onCreateView; each rebuild of the view
        // makes a new one.
        ttsManager.shutDown();
    }

}
