/*
 * Runs the rest countdown that leads into the third exercise of Dia12. It displays that exercise's
 * title and animated GIF, counts Dia12.timePause seconds down on a 100 ms timer, and on completion
 * replaces itself with M3. Buttons never touch the timer directly except continuar. They flip
 * isPaused and isCanceled, and each tick reads those flags and cancels itself. timeRemaining
 * carries the last unpaused tick over to the timer that continuar creates. The arrows move to M2
 * or M3 and raise both flags first, so the abandoned timer cannot navigate as well.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest taken from Dia12.timePause; the progress formula divides by duration*10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info header and onPause; every timer callback checks it first.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so that any timer still running after navigation stays inert; continuar
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick so that a resume continues from where the bar stopped.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so continuar can cancel it before creating a replacement.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 02 name is the one spoken by the left arrow; the 03 entries describe the exercise
        // shown here and are forwarded to the detail screen.
        ejercicio0Name = Dia12.ejercicio02;
        ejercicioName = Dia12.ejercicio03;
        ejercicioDesc = Dia12.desc03;
        ejercicioGif = Dia12.gif03;
        ejercicioVideo = Dia12.video03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The asset is read fully into a byte array; a failed open leaves the GIF empty without
        // stopping the rest of onCreateView.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {

        }

        // Highlights the ejer3 marker in red at a height of 100 pixels.
        final ImageView iv3 = view.findViewById(R.id.ejer3);
        iv3.setImageResource(R.drawable.ic_ejercicios);
        iv3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        iv3.getLayoutParams().height = 100;


        // Locals fixed at creation so the listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g =  ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout header= view.findViewById(R.id.info);
        // Showing details pauses the countdown through isPaused; it does not resume on return,
        // only via continuar.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw and view creation fail.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timePause 15, for example, yields 15000 ms.
        long totalTimeCountInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the pause flag and optionally announces the pause; the countdown itself stops at
        // its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Setting both flags before replacing the fragment keeps the running timer from later
        // loading M3 on top of M2.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);


        // Returns immediately when not paused, so a running countdown is never duplicated; the
        // previous timer is cancelled in case it has not yet ticked.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // A new timer from timeRemaining; its onFinish moves to M3 without the whistle or
                // name announcement that the first timer makes.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            String s = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(s);
                            // duration*10 is one percent of the rest in ms: for duration 20 and
                            // 15000 ms left, 15000 / 200 = 75.
                            int pr = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pr);
                            timeRemaining = millisUntilFinished;


                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        M3 fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();

            }


        });


        // Starts immediately on view creation; the label uses integer division, so 14500 ms reads
        // 14.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {

                    cancel();
                } else {

                    String s = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(s);
                    int pr = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pr);
                    timeRemaining = millisUntilFinished;


                }

            }

            // Runs only when the countdown ended uninterrupted: optional whistle (pito) and spoken
            // name (voz), both defaulting to true, then the bar is zeroed and M3 takes over.
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                progressBar.setProgress(0);
                M3 fragment = new M3();
                loadFragment(fragment);

            }
        }.start();
        return view;
    }

    /**
     * Only the animation resumes here; a countdown halted by onPause waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here stops the timer on its next tick while the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the fragment in content_main of the host activity; it requires an attached fragment
     * because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Shuts down the speech engine started in onCreateView, which creates a fresh TTSManager for
     * each view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
