/*
 * Shows the first exercise of the day and counts down its series time, then hands over to P2.
 * onCreateView reads slot 01 from Dia28, starts the GIF, and starts a CountDownTimer that updates
 * the seconds text and a progress bar every 100 ms. Pause, the left button, opening details and
 * onPause only set isPaused; the running timer sees the flag on its next tick and cancels itself.
 * Continue starts a new timer from timeRemaining. Natural finish and skip both speak the next
 * exercise name and replace this fragment with P2. The TTSManager lives from onCreateView to
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds parsed from Dia28.timeSerie; it sets the timer total and the
     * divisor for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    //Variables Boolean
    private boolean isPaused = false;
    /**
     * isCanceled is set only by skip; each timer's onTick and onFinish read it together with
     * isPaused to stop without moving on.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by onTick; continue restarts the countdown from it.
     */
    private long timeRemaining = 0;
    /**
     * Continue cancels the timer held here before replacing it, so only one timer counts at a
     * time.
     */
    private CountDownTimer countDownTimer;

    //Variables para Info ejercicio
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 01 describes this exercise; ejercicioNext takes slot 02's name for the spoken
        // announcement of what comes next.
        ejercicio = Dia28.ejercicio01;
        desc = Dia28.desc01;
        gif = Dia28.gif01;
        video = Dia28.video01;

        ejercicioNext = Dia28.ejercicio02;

        //Titulo Ejercicios
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //GIF Ejercicios
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Same asset loading as the info dialog; on IOException the view stays empty and the
            // screen still works.
            InputStream inputStreamGif = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStreamGif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Ventana Info Ejercicios
        String titu = ejercicio;
        // These locals, together with titu above, are effectively final copies that the listener
        // below captures for the detail screen's extras.
        String des = desc;
        String g = gif;
        String v = video;
        ImageView equip = rootView.findViewById(R.id.ejer1);
        equip.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, not dp, so the icon's size varies with screen density.
        equip.getLayoutParams().height = 100;
        equip.getLayoutParams().height = 100;
        LinearLayout infoClases = rootView.findViewById(R.id.info);
        infoClases.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();

                        // Opening the detail screen pauses the series; the user must tap continue
                        // after returning.
                        isPaused = true;

                        // The extra keys titulo, desc, gif and video must match the ones
                        // DetailActCls reads.
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a plain integer; for example "30" gives
        // 30 seconds.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continue only acts after a pause; while counting, a tap leaves the
                        // running timer untouched.
                        if (!isPaused) return;
                        if (countDownTimer != null) countDownTimer.cancel();
                        gifImageView.startAnimation();

                        isPaused = false;
                        isCanceled = false;
                        // Restarts from the saved remainder; for example, paused with 12,400 ms
                        // left, it counts down the remaining 12.4 s.
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Same percent-left formula as the first timer below.
                                    long p = millisUntilFinished / (duration * 10);
                                    int po = (int) p;
                                    progressBar.setProgress(po);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                // A paused or skipped timer must not advance to P2.
                                if (isPaused || isCanceled) return;
                                onCountdownFinish();
                            }
                        }.start();

                        // The voz preference defaults to true, so voice prompts play unless it has
                        // been turned off.
                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }
                    }
                }
        );

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pause and the left button behave the same: stop the GIF, announce the
                        // pause, and set the flag that stops the timer within one 100 ms tick.
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }

                        isPaused = true;
                    }
                }
        );

        ImageView cancel = rootView.findViewById(R.id.left);
        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }

                        isPaused = true;
                    }
                }
        );

        ImageView skip = rootView.findViewById(R.id.right);
        skip.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are set so the running timer cancels on its next tick and its
                        // onFinish cannot also call onCountdownFinish. The same announcement and
                        // move to P2 then follow as on a natural finish, but without the whistle.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                        }
                        loadFragment(new P2());
                    }
                }
        );

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and empties from the opposite side of its default
        // direction.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created before the first timer starts; click listeners only reach ttsManager after
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series in milliseconds with 100 ms ticks.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 12,400 ms shows "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of time left. With duration 30, the divisor is 300, so
                    // 30,000 ms gives 100 and 15,000 ms gives 50.
                    long p = millisUntilFinished / (duration * 10);
                    int po = (int) p;
                    progressBar.setProgress(po);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown waits for continue, since onPause already
        // set isPaused.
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
        // Runs when leaving the app or opening DetailActCls, so the timer stops on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can be up to 100 ms before the end and leave a small value, so the bar is
        // cleared explicitly.
        progressBar.setProgress(0);

        // Whistle preference pito, which also defaults to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P2());
    }


    /**
     * Same replace into content_main as ActivityFrags.loadFragment, done through the host
     * activity's fragment manager and with no back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS created in onCreateView; the two calls are tied to the lifetime of this
        // fragment's view.
        ttsManager.shutDown();
    }

}
