/*
 * Runs the rest countdown that comes before the exercise stored in the Dia23 fields numbered 13.
 * onCreateView loads that exercise's data from static Dia23 fields, animates its gif from the
 * assets, and starts a timer of Dia23.timePause seconds that updates a label and a progress bar
 * every 100 ms. The buttons, both timers and onPause talk to each other only through the isPaused
 * and isCanceled flags. A set flag makes a timer cancel itself on its next tick and skip its
 * onFinish. An undisturbed finish whistles, speaks and moves on to M13. The arrows go to M12 or
 * M13 at once, and Continue restarts the countdown from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia23.w.M13;

public class P13 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name from Dia23.ejercicio12, which is spoken when the back arrow goes to M12.
     */
    String ejercicio0Name;


    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; Continue builds its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the live timer so Continue can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio12;
        ejercicioName = Dia23.ejercicio13;
        ejercicioDesc = Dia23.desc13;
        ejercicioGif = Dia23.gif13;
        ejercicioVideo = Dia23.video13;

        TextView exercice = (TextView) rootView.findViewById(R.id.titulo);
        exercice.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset ends in the empty catch, so the screen continues with
            // no gif.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView image= (ImageView) rootView.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params =  image.getLayoutParams();
        // Changes the height in pixels on the view's own params object.
        params.height =  100;

        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail activity is open; Continue
                // resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds; a value that is not an integer string throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The rotation makes the draining bar shrink toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, "45" seconds becomes 45000 ms.
        long milliSeconds = duration * 1000;

        //Pausa
        ImageView PausaB = (ImageView) rootView.findViewById(R.id.pausa);
        PausaB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its following onTick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView Atras = (ImageView) rootView.findViewById(R.id.left);
        Atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too means that no timer's onFinish can load M13 after this
                // listener has moved to M12.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M12, first speaking ejercicio0Name if "voz" is true, which is its
                // default.
                loadFragment(new M12());
            }
        });

        ImageView Adelante = (ImageView) rootView.findViewById(R.id.right);
        Adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView ContinuarB = (ImageView) rootView.findViewById(R.id.continuar);
        ContinuarB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the countdown is paused, so repeated taps cannot start extra
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // The earlier timer is cancelled above, and a new one is started from
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Uses the same 100 ms tick as the first timer, starting from the stored remaining
                // time.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent left, because dividing by duration*10 equals multiplying by
                            // 100 over duration*1000 ms. With duration 20 and 5000 ms left,
                            // 5000/200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This path goes directly to M13, without the whistle, voice or bar reset
                        // done by the first timer.
                        loadFragment(new M13());
                    }

                }.start();
            }
        });


        // Full-length countdown started as soon as the view is created.
        countDownTimer = new CountDownTimer(milliSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division: 9999 ms shows "9".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences are checked separately, and each defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty before moving on, since the final tick may have left a
                // small value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown paused by onPause stays paused until Continue is
        // tapped.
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
        // Pausing the fragment also pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main; commit queues the change rather than
        // applying it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech engine that onCreateView set up.
        ttsManager.shutDown();
    }
}
