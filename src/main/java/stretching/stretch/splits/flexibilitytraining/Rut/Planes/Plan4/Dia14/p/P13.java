/*
 * Runs the rest screen between two exercises. onCreateView fills the shared pause layout from
 * Dia14's static fields for exercise 13, starts its GIF, and starts a countdown that ticks every
 * 100 ms to update the seconds label, the progress bar and timeRemaining. The listeners and timers
 * share isPaused and isCanceled. Raising either flag makes the live timer cancel itself on its
 * next tick and skip its finish. Pause, info and onPause only pause; continuar then starts a new
 * timer from timeRemaining, while left, right and the finish handlers leave through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.w.M13;

/**
 * Rest before exercise 13 of Plan4 Dia14. It counts down Dia14.timePause seconds, then loads M13;
 * left goes back to M12.
 */
public class P13 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when left is pressed. The other
     * four describe the upcoming exercise and feed the title, the GIF and the detail screen.
     */
    String  ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. Each timer checks it on every tick and cancels
     * itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer callback that is still pending cannot load another
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. continuar builds its new timer from this value,
     * so it stays 0 until the first tick stores something.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // The GIF path names an asset. If opening or reading it throws IOException, the
            // exception is swallowed and the screen shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }

        ImageView ejer3 = v.findViewById(R.id.ejer13);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set on the layout params before the view is attached, so
        // the enlarged red marker applies at first layout.
        ejer3.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown without cancelling navigation. On return
        // the user must press continuar to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a string of whole seconds. parseInt throws NumberFormatException if it is
        // not numeric, and it must not be 0 because every tick divides by duration*10.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the shrinking progress value drain from the
        // opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long. With timePause "10" this
        // gives 10000 ms.
        final long timeMillis =  duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;
                // Voice prompts count as on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so the running timer cancels on its
                // next tick instead of finishing and loading M13 after M12 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead cancels the countdown the same way and goes straight to M13,
                // announcing the upcoming exercise rather than the previous one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M13());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts after something has set isPaused. A press while the countdown is
                // running does nothing, so no second timer is started.
                if (!isPaused) return;
                // Without this, the old timer would keep ticking once isPaused is cleared below,
                // and two timers would both update the views and load M13.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one has cancelled itself. It restarts
                // from timeRemaining, not from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeMillis) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeMillis/1000));
                            // Progress is a percentage of the whole rest. With duration 10 and
                            // 7500 ms left, 7500 / (10*10) gives 75.
                            int progress = (int) (timeMillis/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = timeMillis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one moves to M13 without the
                        // whistle or the spoken name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built. It covers the whole rest period
        // and ticks every 100 ms.
        countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long timeMillis) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(timeMillis/1000));
                    int progress = (int) (timeMillis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeMillis;
                }
            }

            @Override
            public void onFinish() {
                // The finish is ignored after a pause or navigation. Otherwise the whistle plays
                // if "pito" is on and the name is spoken if "voz" is on, both on by default, and
                // then M13 replaces this fragment.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause stays stopped until
        // continuar is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, so its next tick
        // cancels it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // The fragment must be attached, because getActivity() supplies the manager. The new
        // fragment replaces whatever occupies content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A TTS helper is created in each onCreateView, so it is shut down together with the view
        // it was made for.
        ttsManager.shutDown();
    }

}
