/*
 * Shows the rest countdown before the cool-down's eighth exercise, with its title, GIF, a red
 * marker icon, and a seconds label and progress bar counting down from CoolEnt04.timePause. The
 * first timer, started in onCreateView, ends by whistling and announcing the exercise, each when
 * its preference allows, and then loads M8. The left and right arrows move to M7 or M8 right away.
 * State is shared through isPaused, isCanceled and timeRemaining. Handlers only raise flags,
 * timers cancel themselves on the next tick, and continuar, when paused, starts a new timer from
 * the saved remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.CoolEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est04.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest seconds from CoolEnt04.timePause; a value of zero would make the divisor in onTick
     * zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The countdown stops at the first tick that finds this true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so that a leftover timer skips its display updates and its
     * onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each running tick; continuar uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Announced by the left arrow before M7 is shown.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is read from index 07 of CoolEnt04, and the upcoming one from
        // index 08.
        ejercicio0Name = CoolEnt04.ejercicio07;
        ejercicioName = CoolEnt04.ejercicio08;
        ejercicioDesc = CoolEnt04.desc08;
        ejercicioGif = CoolEnt04.gif08;
        ejercicioVideo = CoolEnt04.video08;

        TextView t = (TextView) view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Any IOException while the asset is read is swallowed, leaving the GIF view without
            // animation.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView icono = (ImageView) view.findViewById(R.id.ejer8);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The icon for this step is tinted colorRojo and set to 100 px high.
        icono.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the detail activity is open, and it resumes only
                // via continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects timePause to be an integer string; otherwise parseInt throws.
        duration = Integer.parseInt(CoolEnt04.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "10" gives 10000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Flags are raised before the switch to M7 so the old timer neither redraws nor
                // navigates.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Names the exercise this rest leads into, and then moves to it without
                    // waiting.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused countdown can be resumed, so at most one timer runs.
                if (!isPaused) {
                    return;
                }
                // Needed when the pause came before any tick could make the old timer cancel
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // With a 10 s rest paused at 7300 ms, the first tick shows 7 and progress 7300 /
                // 100 = 73.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && ! isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer ends quietly, loading M8 without a whistle or speech.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && ! isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remainder to a range from 100 down to 0; with duration 10, 10000
                    // ms gives 100 and 5000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancelling happens here, not in the click handlers.
                    cancel();
                }
            }

            public void onFinish() {
                // Keeps a late pause or arrow press from being overridden by the move to M8.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // The exercise name is spoken only when "voz" is unset or true.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // Clears any small value left on the bar by the last tick.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts, but the countdown stays paused if onPause set the flag.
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
        // Going to the background pauses the countdown, which then needs continuar to run again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView along with the view.
        ttsManager.shutDown();
    }
}
