/*
 * Runs the countdown screen that comes before exercise 12 of WEnt07. onCreateView loads the title,
 * the asset GIF and the pause length from WEnt07, then starts a timer. Each tick of that timer
 * updates a seconds label and a progress bar. When it finishes it plays a whistle, speaks the
 * exercise name and replaces this fragment with a new M12. Pause, info and onPause only raise
 * isPaused, while left and right also raise isCanceled before they navigate; the running timer
 * sees these flags on its next tick and cancels itself. Continue builds a new timer from
 * timeRemaining, the value the last live tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.p;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.WEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds. It sets both the first timer's span and the progress divisor,
     * so it must be positive: with zero, the progress division throws on the first tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Every tick reads these two flags. Setting either one makes the running countdown cancel
     * itself on its next tick; continue also cancels the stored timer before it starts a new one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was neither paused nor canceled; continue resumes
     * from here, not from duration.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name comes from WEnt07.ejercicio11 and is spoken only by the left button; the
     * other four are the entries numbered 12, shown here and passed to the detail activity.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        ejercicio0Name = WEnt07.ejercicio11;
        ejercicioName = WEnt07.ejercicio12;
        ejercicioDesc = WEnt07.desc12;
        ejercicioGif = WEnt07.gif12;
        ejercicioVideo = WEnt07.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The whole GIF asset is read into a byte array for GifImageView. If the asset cannot
            // be opened, the IOException is dropped, the view shows no animation and setup carries
            // on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final ImageView icon = view.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but paints it red; layout params take raw pixels, so
        // the height is 100 px.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        int altura = 100;
        icon.getLayoutParams().height = altura;

        LinearLayout info = view.findViewById(R.id.info);
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Opening the details raises isPaused, so the countdown stops on its next tick and stays
        // stopped after returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause holds a plain integer of seconds.
        duration = Integer.parseInt(WEnt07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the fill shrinks toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long miliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer is not canceled here; it cancels itself from its next onTick. The spoken cue
        // depends on the "voz" preference, which is on by default.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        // Both flags are raised before navigating, so the timer can neither update views nor reach
        // its own navigation once this fragment is replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());

            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause with the same flag handling as left, and goes to a new M12
        // as a natural finish would.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning when not paused keeps repeated presses from stacking a second timer on
                // top of one that is already running.
                if (!isPaused) return;
                // The old timer has to be canceled before the flags are cleared below. One that
                // has not ticked since the pause would otherwise read false flags and keep
                // counting next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Repeats the first timer's tick logic, but its onFinish only navigates, with no
                // whistle, no spoken name and no progress reset.
                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 7500 ms shows as "7" and the last
                            // second shows as "0".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 share of the full pause. For example, with duration 15
                            // and 7500 ms left, 7500 / (15 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Honours a pause or cancel that comes after the final tick, so a screen
                        // that has already been left does not navigate.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };
                countDownTimer = mCountDownTimer.start();
            }
        });

        CountDownTimer mCountDownTimer = new CountDownTimer(miliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name each follow their own preference, "pito" and
                // "voz", and both default to true.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        countDownTimer = mCountDownTimer.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen by any route, the detail activity included, stops the countdown
        // through the shared flag rather than by canceling the timer directly.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of this one in the activity's content_main container.
     * getActivity() must be non-null here, so this only works while the fragment is attached.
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
        // Pairs with the init in onCreateView, so each created view owns one TTSManager and
        // releases it here.
        ttsManager.shutDown();
    }
}
