/*
 * Runs the timed rest screen that comes before one exercise of the Dia07 routine. onCreateView
 * reads the exercise text, GIF and video from static Dia07 fields, plays the GIF from assets, and
 * starts a countdown of Dia07.timePause seconds that drives a seconds label and a reversed
 * progress bar. All click handlers and timers share two flags, isPaused and isCanceled. Each
 * running timer checks them on every tick and cancels itself, so pausing or leaving only has to
 * set a flag. Continue restarts from the saved timeRemaining, and an unpaused finish or the right
 * arrow swaps in M6 while the left arrow swaps in M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken only by the left arrow, while ejercicioName is spoken on going
     * right or when the first countdown ends; the other three fields travel to the detail screen.
     */
    String ejercicioGif, ejercicioVideo, ejercicio0Name, ejercicioName, ejercicioDesc;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it sets the total milliseconds and scales every progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * isPaused can be undone by continue, but isCanceled is set only when leaving for another
     * screen; either one makes a running timer cancel itself on its next tick and skip its
     * onFinish work.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds reported by an unpaused tick, which is where continue restarts
     * from.
     */
    private long timeRemaining = 0;
    /**
     * Latest started timer, kept so continue can cancel it before starting another and two
     * countdowns do not both drive the views.
     */
    private CountDownTimer activeTimer;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia07.ejercicio05;
        ejercicioName = Dia07.ejercicio06;
        ejercicioDesc = Dia07.desc06;
        ejercicioGif  = Dia07.gif06;
        ejercicioVideo  = Dia07.video06;

        final TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // A missing or unreadable asset throws IOException, which is swallowed, so the screen
            // still runs, only without the animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView img = (ImageView) view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams laypar = img.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        laypar.height = 100;

        // Final copies let the anonymous listener below capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, and nothing clears isPaused on return,
        // so the user must tap continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // the view is then never built.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The speech engine belongs to this view and is released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms.
        long totalTimeCountInMilliseconds = duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag: the running timer sees it on its next tick and
                // cancels itself, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, true when unset, gates every spoken prompt here; "pito"
                // does the same for the whistle.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the still-running timer stops on its next
                // tick and its onFinish cannot load a second screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only while paused, so taps during a running countdown start no
                // extra timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // directly instead of waiting for it to notice the flag.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused

                CountDownTimer countDownTimer1 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeRemaining) {

                        if (!isPaused && !isCanceled) {
                            // Seconds truncate, so 14950 ms shows 14.
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            P6.this.timeRemaining = timeRemaining;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A second pause or a navigation before the end leaves the next step to
                        // the buttons.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
                activeTimer = countDownTimer1;
            }
        });



        CountDownTimer countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 100) {
            @Override
            public void onTick(long timeRemaining) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    // Progress is the remaining share of the total in hundredths: with duration
                    // 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50, falling toward
                    // 0.
                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    P6.this.timeRemaining = timeRemaining;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name mark the change to the next screen.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        activeTimer = countDownTimer;

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts the GIF but leaves isPaused as it is, so after a return from the
        // background the countdown stays stopped until continue is tapped.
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
        // Setting isPaused makes any running timer cancel itself once the screen leaves the
        // foreground.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever fills content_main; commit schedules the change rather than applying
        // it at once, so code after the call in this fragment still runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; a rebuilt view makes a new one.
        ttsManager.shutDown();
    }
}
