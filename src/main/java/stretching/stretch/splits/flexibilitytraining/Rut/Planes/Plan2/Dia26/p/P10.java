/*
 * Runs the rest countdown shown before the exercise that Dia26 stores in its ejercicio10, desc10,
 * gif10 and video10 fields, and also reads the previous exercise's name. onCreateView builds the
 * screen and starts a countdown that ticks every 100 ms. Each tick updates a seconds label, a
 * progress bar and timeRemaining. When the countdown ends it whistles, speaks the exercise name
 * and swaps in M10. The pause, info, back, skip and continue controls steer the running countdown
 * through the shared isPaused and isCanceled flags, which each tick checks first; continue also
 * cancels activeTimer before starting a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (Dia26.ejercicio09), spoken when the user
     * steps back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by pause, info, back, skip and onPause; a running countdown reads it on every tick and
     * cancels itself, so a pause takes effect within one 100 ms interval rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through back or skip, so a timer still pending cannot reach its
     * onFinish navigation afterwards; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continue
     * creates.
     */
    private long timeRemaining = 0;
    /**
     * The latest started countdown, kept so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read on each view creation, so the screen reflects Dia26's static values at that moment.
        ejercicio0Name = Dia26.ejercicio09;
        ejercicioName = Dia26.ejercicio10;
        ejercicioDesc = Dia26.desc10;
        ejercicioGif = Dia26.gif10;
        ejercicioVideo = Dia26.video10;

        TextView textNombre = (TextView) view.findViewById(R.id.titulo);
        textNombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory because GifImageView takes the animation as a byte
            // array.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex){
            // the GIF simply stays empty if the asset cannot be read
        }
        ImageView ejer = (ImageView)view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in raw pixels on the existing layout params; it applies when the view is
        // laid out.
        ejer.getLayoutParams().height =  100;

        // Fixed copies for the info listener below, which passes them on as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout call = (LinearLayout)view.findViewById(R.id.info);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view2){
                // Pauses the rest period while the detail screen is open; the user must tap
                // continue afterwards to resume counting.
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


        TextView preparate = (TextView) view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here and no view is returned.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds for the timer, so 30 seconds becomes 30000.
        long duracion = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left  = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                // Both flags are set before navigating so the running countdown stops and cannot
                // also replace this screen with M10 when its time would have run out.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, matching the return to M9.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skip announces this exercise and opens M10 at once, the same screen the
                    // countdown reaches on its own.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps while the countdown is running, so no second timer is started
                // alongside it.
                if (!isPaused) return;
                // Cancels the previous countdown directly in case its next tick has not yet seen
                // the pause flag.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownInterval = 100;

                // Counts down from the time saved at the last unpaused tick: pausing with 12400 ms
                // left resumes at 12400 ms and shows 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4900 ms left shows 4.
                            textView.setText("" + millisUntilFinished / 1000);

                            // Scales time left onto 0 to 100: duration is in seconds, so duration
                            // * 10 is one hundredth of the full length in ms; with 30 s and 15000
                            // ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish moves straight to M10 without the whistle, the voice prompt or
                    // emptying the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        long countDownInterval = 100;
        CountDownTimer countDownTimer = new CountDownTimer(duracion, countDownInterval) {
            public void onTick(long millisUntilFinished) {

                // Cancelling from inside the tick ends this timer for good; resuming always builds
                // a new one in continue.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                        textView.setText("" + millisUntilFinished / 1000);

                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle counts as on when "pito" has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        // The first countdown starts as soon as the view is created.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown stays
        // stopped if onPause set isPaused.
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
        // Leaving the foreground pauses the rest so it does not run out unseen; the user resumes
        // with continue.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine, which onCreateView creates anew for each view.
        ttsManager.shutDown();
    }
}
