/*
 * Runs the timed phase of one exercise. onCreateView reads exercise 08's texts and asset paths
 * from Dia28's static fields, shows the title and animated GIF, and starts a countdown whose
 * length comes from Dia28.timeSerie. The buttons, lifecycle callbacks and timer share two flags,
 * isPaused and isCanceled. A tick that sees either flag cancels its timer, and the last unpaused
 * tick leaves its remaining milliseconds in timeRemaining. Continue starts a fresh timer from that
 * value, while skip and a normal finish both hand over to P9 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p.P9;

/**
 * Exercise 08 of the day. It runs a countdown of Dia28.timeSerie seconds for exercise 08, then
 * replaces itself with P9.
 */
public class M8 extends Fragment {

    /**
     * Texts and asset paths for the current exercise, filled from Dia28 at the start of
     * onCreateView and read later by the listeners.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null; //textoAVoz
    private int duration; //seconds per exercise, from Dia28.timeSerie
    /**
     * Set by pause, left, info, skip and onPause, and cleared only by continue. A running timer
     * cancels itself at its next tick once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set by skip and cleared by continue, so a timer that still fires after this screen has been
     * replaced neither redraws nor navigates a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the count from here.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, replaced on each continue press; the old one is cancelled first so two
     * never count at once.
     */
    private CountDownTimer countDownTimer;

    // clases para guardar datos (sharedPreference)
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //datos de inicio
        ejercicio = Dia28.ejercicio08;
        // The fields describe exercise 08, while ejercicioNext names exercise 09 for the
        // announcement spoken when this one ends.
        desc = Dia28.desc08;
        gif = Dia28.gif08;
        video = Dia28.video08;
        ejercicioNext = Dia28.ejercicio09;

        //Send todo el cucho
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Implementation of Animation
        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset can't be read, the IOException is swallowed and the GIF stays empty, while
        // the rest of the screen still works.
        try {
            // gif is a path inside the app's assets; the whole file is read into a byte array
            // before the view gets it.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // These locals are captured by the info listener, so the extras carry the values the
        // fields hold at this point.
        String tit = ejercicio;
        String des = desc;
        String gift = gif;
        String vidz = video;

        ImageView ejer8 = (ImageView) view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer8.getLayoutParams().height = 100;
        ejer8.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Info pauses the exercise before opening the detail screen. The timer stops at its next
        // tick, and on return only continue clears isPaused.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Stops animation, starts desc
                gifImageView.stopAnimation();

                //Pause Timer and textToVoice
                isPaused = true;

                // The extras titulo, desc, gif and video carry the title, description, GIF asset
                // path and video value to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gift);
                intent.putExtra("video", vidz);
                startActivity(intent);
            }
        });

        // Default preferences hold the voz and pito switches read below, both treated as on when
        // unset. Integer.parseInt below throws NumberFormatException if timeSerie is not a whole
        // number.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Get duration of the day
        duration = Integer.parseInt(Dia28.timeSerie);

        //continuar y textos +++++
        final ImageView pausa = (ImageView) view.findViewById(R.id.continuar);
        // Continue does nothing unless paused, so repeated presses can't stack timers. Example:
        // paused with 12400 ms left on a 30 s exercise, the new timer runs the remaining 12.4 s
        // and its first tick draws the bar at 12400 / 300 = 41.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();

                // Resume the Timer
                isPaused = false;
                isCanceled = false;
                // Resumes from the last remaining time seen by a tick. timeRemaining starts at 0,
                // so pressing continue before any tick starts a zero-length timer.
                //Timer Instruction
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is remaining ms divided by duration*10, which gives
                            // the percent left. With duration 30, 30000 ms gives 100 and 15000 ms
                            // gives 50. duration must be non-zero, or this integer division
                            // throws.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished; // update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a pause or skip, a late finish must not speak or load P9.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // sn_weiter is spoken on resume only when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        final ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag. The timer stops at its own next tick, so timeRemaining
                // keeps the last tick before the flag was seen.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        final ImageView backk = (ImageView) view.findViewById(R.id.left);
        backk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left behaves the same as pause here: it stops the GIF, may announce the pause
                // and sets isPaused, without navigating.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        //SKIP >{
        //Skip to the next (cancels the Timer)
        final ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer and text to voice
                isPaused = true;
                // Both flags are set before the swap so the still-running timer neither draws nor
                // calls onCountdownFinish, which would load P9 a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is the pausa text joined directly to the next exercise
                    // name, the same as at a normal finish.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });

        // barra temporizadora
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties toward the opposite side as the
        // count falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

// initializing Voz Objeto
        ttsManager = new TTSManager();
        // TTS is set up before the timer starts, because onCountdownFinish and the buttons queue
        // speech through it.
        ttsManager.init(getContext());

//       Timer Instruction
        long tim = duration * 1000;
        // Started only after textView, progressBar and ttsManager are assigned, because its
        // callbacks use them. tim is the duration in milliseconds, e.g. 30 s gives 30000.
        countDownTimer = new CountDownTimer(tim, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished; // update the remaining time
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        // Referencia del view procesada, se devuelve al frame
        return view;
    }

    // life-cycle
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays paused until continue is
        // pressed.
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
        // Leaving the foreground pauses the countdown; the running timer cancels itself on its
        // next tick.
        isPaused = true;
    }

    /**
     * Runs when an unpaused, uncanceled timer ends. It empties the bar, plays the whistle if pito
     * is on, queues the pausa text plus the next exercise name if voz is on, then swaps in P9.
     */
    private void onCountdownFinish() {
        //Here manipulate Sing that finish
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Voz de las narices
        if (sharedPref.getBoolean("voz", true)) {
            String time_text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(time_text + ejercicioNext);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces whatever fills content_main in the host activity. getActivity() must be non-null,
     * so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech created in onCreateView whenever the view is torn down,
        // including after loadFragment replaces this screen.
        ttsManager.shutDown();
    }

}
