/*
 * Shows the rest countdown before exercise 11 of Dia20, with that exercise's title, animated gif
 * and a red marker on its icon. When Dia20.timePause seconds run out, it whistles, speaks the name
 * and hands the screen to M11. Pause, info and both arrows only raise the isPaused and isCanceled
 * flags, and each timer checks them every 100 ms and stops itself. Continue cancels the stored
 * timer, clears the flags and starts a new timer from timeRemaining. The left arrow returns to M10
 * and the right arrow jumps ahead to M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M11;

public class P11 extends Fragment{
    String ejercicioName;
    String ejercicioDesc;
    /**
     * Holds Dia20.ejercicio10, spoken when the left arrow returns to M10.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick that was not paused, in milliseconds; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the live timer so Continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //load values
        ejercicio0Name = Dia20.ejercicio10;
        ejercicioName = Dia20.ejercicio11;
        ejercicioDesc = Dia20.desc11;
        ejercicioGif = Dia20.gif11;
        ejercicioVideo = Dia20.video11;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A failed asset read is swallowed, which leaves the gif blank but lets the view finish
        // loading.
        try {
            //load gif
            byte[] fileBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(fileBytes);
            gifImageView.startAnimation();
        }catch (IOException ex){}
        // Highlights the icon at position 11 in red at a height of 100 pixels.
        ImageView nextImage = (ImageView) view.findViewById(R.id.ejer11);
        nextImage.setImageResource(R.drawable.ic_ejercicios);
        nextImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        nextImage.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail activity covers this screen, so the countdown halts and waits for
                // Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a value that is not an integer string makes parseInt throw and the view
        // fails to build.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties from the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //init tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int arithmetic widened to long, e.g. 45 seconds becomes 45000 ms.
        long durationMillisg = duration*1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer ends itself on its next tick and timeRemaining
                // holds the resume point.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marks the timer canceled so its onFinish cannot load M11 after this replacement
                // to M10.
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs, which keeps a second timer from starting.
                if (!isPaused) return;
                // The old timer must go first, because resetting the flags below would otherwise
                // let it tick again alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;


                // Resumes from the stored time; for example, 8600 ms left shows 8 and continues
                // down from there.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts time left to a share of the full pause: duration 20 gives a
                            // divisor of 200, so 10000 ms left yields 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M11 with no whistle or spoken name, unlike the initial
                        // timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                countDownTimer = timer.start();
            }
        });


        countDownTimer = new CountDownTimer(durationMillisg, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation stop the timer through these flags, read every 100 ms.
                // Continue cancels the stored timer before it starts a new one.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, e.g. 5999 ms shows 5.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif again whenever the fragment returns to view.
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
        // A paused fragment stops its countdown, and the user resumes it with Continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; getActivity must be non-null, so the fragment
     * has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // replace fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
