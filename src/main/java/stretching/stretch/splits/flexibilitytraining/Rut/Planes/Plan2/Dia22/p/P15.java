/*
 * Shows a rest screen before exercise 15 of Dia22, with its title and GIF. It counts down
 * Dia22.timePause seconds on a text view and progress bar, then replaces itself with M15. A 100 ms
 * CountDownTimer drives the countdown. The pause, info, left and right controls act on it only
 * through the shared isPaused and isCanceled flags, which each tick and onFinish read. Continue
 * builds a fresh timer from timeRemaining, saved on the last tick, and keeps it in activeTimer.
 * Left loads M14, right jumps to M15, and spoken and whistle cues follow the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia22.timePause; also the base for scaling the progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Only continue stops a timer from outside. Each tick checks these flags and cancels itself, so
     * a pause or a move away applies on the next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last tick that was not paused; continue resumes from here,
     * and it remains 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer; continue cancels it first so the previous and new countdowns never run
     * together.
     */
    private CountDownTimer activeTimer;
    /**
     * ejercicio0Name is the exercise before, announced on going back; the rest describe the
     * exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copies the static Dia22 data on every view creation: the previous exercise's name and
        // the next one's name, description, GIF asset and video.
        ejercicio0Name = Dia22.ejercicio14;
        ejercicioName = Dia22.ejercicio15;
        ejercicioDesc = Dia22.desc15;
        ejercicioGif = Dia22.gif15;
        ejercicioVideo = Dia22.video15;

        TextView myTextView= rootView.findViewById(R.id.titulo);
        myTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF asset fully into bytes; an IOException leaves the view without an
            // image but the screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // loading fail
        }

        // Colors the ejer15 marker red with SRC_IN and fixes its layout height at 100 pixels.
        ImageView ejer1 = rootView.findViewById(R.id.ejer15);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height=100;

        // Effectively final locals, which lets the anonymous info listener capture them.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here lets the countdown cancel on its next tick while the detail
                // activity is shown; continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView timerPause = rootView.findViewById(R.id.textPausa);
        timerPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless Dia22.timePause is a decimal integer string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips which way the bar shrinks as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole countdown in milliseconds, e.g. 45 seconds becomes 45000.
        long mili=duration*1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on by default and off only when "voz" is false.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the old timer cancels on its next tick and its onFinish
                // returns at once, so it cannot replace the fragment again.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a paused screen can be resumed, which stops a second timer from starting
                // beside an active one.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining; e.g. paused with 8300 ms left, this timer runs
                // 8300 ms. When it ends it loads M15 directly, with no whistle or name
                // announcement.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            // Whole seconds by integer division, e.g. 8300 ms shows 8.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Maps the time onto 100 down to 0: with duration 20, 20000 ms gives
                            // 20000/200 = 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // Starts right away at full length when the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(mili, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // The same whole-second display, e.g. 19999 ms shows 19.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // A normal finish whistles unless "pito" is false and names the next exercise
                // before switching to it.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        activeTimer = countDownTimer.start();

        return rootView;
    }

    public void onStart(){
        super.onStart();
        // Only the animation restarts here; the timer waits for continue.
        gifImageView.startAnimation();
    }

    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Moving away pauses the countdown via the flag, so coming back requires continue to
        // resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container's fragment; requires the fragment to be attached, as
        // getActivity() is not checked.
        FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine this view started; recreating the view makes a new one.
        ttsManager.shutDown();
    }
}
