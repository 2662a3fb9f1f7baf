/*
 * Runs the get-ready pause before the exercise stored as ejercicio06 in Dia17. It copies that
 * exercise's name, description, GIF asset and video from Dia17's static fields, plays the GIF, and
 * counts down Dia17.timePause seconds on a text view and a progress bar. When the countdown ends
 * it may whistle and speak the name, then replaces itself with M6. The left and right buttons jump
 * straight to M5 or M6. Pausing, opening the detail screen or onPause only set the isPaused or
 * isCanceled flags, which every timer checks on each tick; continuar then starts a new timer from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M6;

public class P6 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    /**
     * ejercicio0Name holds ejercicio05, which is spoken when the left button goes back to M5. The
     * other four describe the exercise shown here.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Every timer and listener shares these flags. A timer whose onTick sees either flag set
     * cancels itself, and onFinish does nothing while either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continuar restarts from. It stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the most recent timer, which continuar cancels before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are references read once at creation, so later reassignments of Dia17's fields do
        // not reach this screen.
        ejercicio0Name = Dia17.ejercicio05;
        ejercicioName = Dia17.ejercicio06;
        ejercicioDesc = Dia17.desc06;
        ejercicioGif =  Dia17.gif06;
        ejercicioVideo =  Dia17.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        byte[] bytes =null;
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the GIF view
            // stays empty while the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Marks the step icon for this exercise (ejer6) in red using SRC_IN tinting.
        ImageView ejer_image = rootView.findViewById(R.id.ejer6);
        ejer_image.setImageResource(R.drawable.ic_ejercicios);
        ejer_image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN );
        ViewGroup.LayoutParams params = ejer_image.getLayoutParams();
        // The layout height is a raw pixel value.
        params.height = 100;

        // Final copies let the anonymous listener below capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and it resumes only through
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // The "voz" key gates speech and "pito" gates the whistle, and both default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is an integer string. For example, "10"
        // means 10 seconds.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored from its usual direction as it drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // A new TTS engine is created for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of "10" this is 10000 ms.
        long cuentaAtras = duration * 1000;



        ImageView sonArriba = rootView.findViewById(R.id.pausa);
        sonArriba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the GIF and sets the flag, so timeRemaining keeps its last
                // value for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the old timer from ticking or finishing into M6 after
                // this screen moves back to M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause. The name is spoken here because the countdown's
                // onFinish will not run.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so repeated presses cannot start a second timer
                // while one is running.
                if (!isPaused) return;
                // Cancels the stored timer, which may still be waiting for its next tick.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes with the same 100 ms tick but, unlike the first timer, ends without a
                // whistle or a spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing or leaving only sets flags; only continuar cancels the stored
                        // timer. The timer cancels itself on its next tick, up to 100 ms later.
                        if (isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage is still based on the full duration, not on
                            // timeRemaining, so the bar continues from where it stopped.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }

                }.start();

            }
        });


        // Countdown in milliseconds, ticking every 100 ms
        countDownTimer = new CountDownTimer(cuentaAtras, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled){
                    cancel();
                }else{
                    // Shows whole seconds rounded down, so 9999 ms displays "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of time left. With duration 10, 7550 ms left gives 7550
                    // / 100 = 75.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // A paused or abandoned countdown must not advance to M6 by itself.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                // next EXERCISE
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again, for example after returning from
        // the detail screen, while the countdown stays paused until continuar.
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
        // Leaving the screen also pauses the countdown, so it cannot finish and switch fragments
        // in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The fragment must be attached,
     * since getActivity() is null otherwise.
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
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }

}
