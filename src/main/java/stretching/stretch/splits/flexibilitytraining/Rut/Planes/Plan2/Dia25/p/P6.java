/*
 * Counts down a rest period of Dia25.timePause seconds. Meanwhile it shows the title and looping
 * GIF of the exercise held in Dia25's 06 fields, then replaces itself in the activity's
 * content_main container with a new M6. onCreateView builds the views, wires the buttons and
 * starts the first timer at once. The timer callbacks, the buttons and onPause share the isPaused
 * and isCanceled flags and timeRemaining. Pausing only sets a flag; the next tick then cancels the
 * running timer, and the continue button starts a fresh timer from the last stored remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel and onPause. A tick that sees it true cancels its
     * own timer, and onFinish then skips navigation.
     */
    private boolean isPaused = false;
    /**
     * Set once the left or right button has already navigated, so neither timer's onFinish loads a
     * second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer now counting, so continue can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * Read from Dia25.ejercicio05 and spoken only by the left button before it loads M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P6(){}

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio05;
        ejercicioName = Dia25.ejercicio06;
        ejercicioDesc = Dia25.desc06;
        ejercicioGif = Dia25.gif06;
        ejercicioVideo = Dia25.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read from app assets. If opening or reading it throws IOException, the
            // view is left without an image and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) { }

        // Marks view ejer6 with the exercises icon tinted colorRojo.
        ImageView imageColor = view.findViewById(R.id.ejer6);
        imageColor.setImageResource(R.drawable.ic_ejercicios);
        imageColor.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in raw pixels, not dp, so the marker's size changes with screen
        // density.
        imageColor.getLayoutParams().height = 100;

        // Final copies fix the values the info listener sends to DetailActCls as the titulo, desc,
        // gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause: the countdown cancels itself on its
                // next tick, and only the continue button resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        TextView simpleText = view.findViewById(R.id.textPausa);
        simpleText.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia25.timePause must hold a plain decimal integer, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar fills from the opposite side and appears to drain as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created here and shut down in onDestroyView; every spoken cue on this screen goes
        // through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, for example 30 becomes 30000.
        long duration_milis = duration * 1000 ;

        /* Pause button */
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is raised here. The running timer stops on its next tick, leaving
                // timeRemaining at the last unpaused value.
                isPaused = true;
                // The voz preference defaults to true, so voice cues play unless the user turned
                // them off.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /* Left button */
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                isPaused = true;
                // isCanceled also blocks both timers' onFinish, so this is the only navigation
                // that happens.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise from Dia25.ejercicio05, matching the M5 screen loaded
                    // next.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });

        /* Right button */
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces this screen's exercise, as the first timer's
                    // onFinish does, but without the whistle.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        /* Continuar button */
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless something paused the countdown, so repeated taps cannot
                // start parallel timers.
                if (!isPaused) return;
                // Cancels the old timer here, in case it has not yet seen the pause flag on a
                // tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts only what was left, so a pause at 12400 ms left runs 12400 ms more. The
                // 100 ms interval keeps the bar and text updating smoothly.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a percentage of the full period. With
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, a resumed run moves on to M6 without
                        // the whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // First run of the countdown, started as soon as the view is built, over the full
        // duration.
        countDownTimer = new CountDownTimer(duration_milis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 4900 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito preference also defaults to true. The whistle and the spoken exercise
                // name mark the end of the rest.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, which otherwise keeps the value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again. It does not clear isPaused, so
        // the countdown stays stopped until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, so it cannot run out and navigate while the
        // screen is hidden.
        isPaused = true;
    }

    //function to load fragment
    public void loadFragment(Fragment fragment) {
        // Swaps this fragment for the given one in content_main. getActivity() must be non-null,
        // so this only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
