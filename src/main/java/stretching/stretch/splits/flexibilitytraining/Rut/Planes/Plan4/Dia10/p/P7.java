/*
 * Shows the rest screen before the seventh exercise of this day: the exercise's name and looping
 * GIF, plus a countdown of Dia10.timePause seconds that then replaces this screen with M7.
 * onCreateView builds the whole screen and starts the first timer. The pause button, the info
 * panel and onPause set isPaused, which makes the running timer cancel itself on its next tick.
 * Continuar then starts a new timer from timeRemaining. Left and right also set isCanceled and
 * load M6 or M7 at once, so no leftover timer callback can load a second fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.w.M7;

/**
 * Rest before exercise 7 of Plan4 Dia10. It counts down Dia10.timePause seconds, then loads M7;
 * left goes back to M6.
 */
public class P7 extends Fragment {
    /**
     * Default preferences: the "voz" flag (default true) gates every spoken cue, and "pito"
     * (default true) gates the whistle.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; it sets both the first timer's length and the progress
     * scaling.
     */
    private int duration;
    /**
     * Milliseconds left at the last live tick; continuar resumes from this value, and it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer now counting; continuar cancels it before replacing it with a new one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * Set by left and right so that a timer still running after navigation neither updates the UI
     * nor loads another fragment.
     */
    private boolean isCanceled = false;

    private TTSManager ttsManager = null;
    /**
     * True while the countdown is halted; onTick cancels the timer when it sees this, and
     * continuar only acts when it is true.
     */
    private boolean isPaused = false;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    public P7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Everything comes from static fields of Dia10: the sixth exercise's name, spoken by left,
        // and the seventh's name, description, GIF and video.
        ejercicio0Name = Dia10.ejercicio06;
        ejercicioName = Dia10.ejercicio07;
        ejercicioDesc = Dia10.desc07;
        ejercicioGif = Dia10.gif07;
        ejercicioVideo = Dia10.video07;

        TextView txtEjerName = view.findViewById(R.id.titulo);
        txtEjerName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // Reads the whole GIF asset into memory; if the asset can't be opened, the IOException
            // is dropped and the screen runs without animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Marks the ejer7 slot with the red-tinted exercise icon at a height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;

        // Final copies that the info listener captures and sends to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titu=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Halting here stops the countdown from running out while the detail screen is
                // open.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so it fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS engine lives as long as this view and is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, a timePause of 10 gives 10000.
        long duration2=duration * 1000;

        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Only the spoken cue happens here; the timer itself stops on its next tick, about
                // 100 ms later, when it sees isPaused.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before navigation, so the current timer cancels itself
                // instead of loading M7 over M6.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps are ignored while the countdown runs, so repeated taps can't start parallel
                // timers.
                if (!isPaused) return;
                // Cancelling the old timer first means only the new one drives the text, the bar
                // and timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last recorded timeRemaining at the same 100 ms step; this
                // timer's onFinish only loads M7, with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100l) {

                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // l is treated as milliseconds left and truncated to whole seconds, so
                            // 7500 shows as 7.
                            textView.setText(String.valueOf(l / 1000));
                            // Scales l to a 0–100 value: with duration 10, progy is 100, so l =
                            // 10000 gives 100 and l = 7500 gives 75.
                            int progy=duration*10;
                            int progress = (int) (l/progy);
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or cancelled timer ends silently, so it can't replace whatever
                        // screen is now shown.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built; it runs the full duration2 in 100
        // ms steps.
        countDownTimer = new CountDownTimer(duration2, 100l) {

            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progy=duration*10;
                    int progress = (int) (l/progy);
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // At a natural finish, the whistle and the next exercise's name play before M7
                // replaces this screen.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the countdown stays halted until continuar is pressed.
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
        // Leaving the screen halts the countdown through the same flag as the pause button, so the
        // user must resume it with continuar.
        isPaused = true;
    }

    public  void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main of the host activity; getActivity() must be
        // non-null, so this must run while the fragment is attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView; each new view creates its own engine.
        ttsManager.shutDown();
    }
}
