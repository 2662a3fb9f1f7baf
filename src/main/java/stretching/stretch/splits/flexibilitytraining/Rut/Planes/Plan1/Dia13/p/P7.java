/*
 * Runs the rest period before the seventh exercise of Dia13. It shows that exercise's title, GIF
 * and a details link taken from static Dia13 fields, counts down Dia13.timePause seconds, and then
 * swaps itself for M7. The pause, arrow, details and continue listeners steer the two timer
 * generations through the shared isPaused, isCanceled and timeRemaining fields. No timer is
 * stopped directly by a button; each timer cancels itself on the tick after it sees a flag set.
 * The "voz" and "pito" preferences, both on by default, decide whether cues are spoken and whether
 * the whistle sounds at the end.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from Dia13.timePause; used both to size the first timer and to scale the
     * remaining milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    /**
     * Holds the remainder from the most recent active tick. It is zero before any tick, and
     * continue restarts from it.
     */
    private long timeRemaining = 0;
    /**
     * Reassigned by continue, so only the newest timer can be cancelled through this field.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the sixth exercise's name, which is spoken when the left arrow
        // returns to M6.
        ejercicio0Name = Dia13.ejercicio06;
        ejercicioName = Dia13.ejercicio07;
        ejercicioDesc = Dia13.desc07;
        ejercicioGif = Dia13.gif07;
        ejercicioVideo = Dia13.video07;

        //titulo
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is silently skipped, leaving a still image view.
        try {
            byte[] arrayGif = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(arrayGif);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        //exercise progress icon
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        //change icon red
        ejer7.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // set media icon height to 100 pixel.
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();
        params.height = 100;

        // Effectively final copies so the click listener can capture them.
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown is still halted after returning from the
                // details screen until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException while the view is
        // being built.
        duration = Integer.parseInt(Dia13.timePause);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees changes which end it empties toward as progress decreases.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, so 20 becomes 20000.
        long asd = (duration*1000);

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag is read on the next tick, at most about 100 ms later, and that timer
                // then cancels itself, keeping timeRemaining as it was.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; //stop the countdown
                // With both flags set, the old timer's onTick cancels it and its onFinish returns
                // early, so only this arrow decides the next fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; //stop the countdown
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Doing nothing unless paused prevents two timers from counting down together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)){
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts from the saved remainder. When it finishes it goes to M7 without the
                // whistle or announcement used by the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        }
                         else {
                        textView.setText("" + millisUntilFinished / 1000);
                        // Remaining time over duration×10 gives a value that falls from 100: with
                        // duration 20, 20000 ms gives 100 and 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }}

                    @Override
                    public void onFinish() {
                        // Returns early after a pause or arrow press, so the fragment is not
                        // replaced twice.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(asd, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                }
                else {
                textView.setText("" + millisUntilFinished / 1000);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }}

            @Override
            public void onFinish() {
                // The normal end of the rest plays the whistle, speaks the next exercise's name
                // and clears the bar before the switch.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the timer remains stopped because onPause set
        // isPaused.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Any interruption of the fragment halts the countdown until the user presses continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity, because getActivity() is called each time. It swaps the
        // content_main container's fragment for the given one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; recreating the view makes a fresh one.
        ttsManager.shutDown();
    }
}
