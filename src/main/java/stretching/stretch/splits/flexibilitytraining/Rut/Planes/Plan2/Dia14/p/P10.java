/*
 * Runs the rest countdown shown before exercise eleven... no: runs the rest countdown shown before
 * exercise ten of day 14. It reads that exercise's name, description, gif and video from static
 * fields of Dia14, counts down Dia14.timePause seconds, then replaces itself with M10 in the
 * content_main container. The countdown, the continue handler, the buttons and the lifecycle
 * callbacks share the isPaused and isCanceled flags. A running timer is not stopped by the buttons
 * directly; it cancels itself on its next tick once either flag is set. Voice cues through
 * TTSManager and the whistle through SoundPool depend on the "voz" and "pito" preferences, which
 * default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.w.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause. Any running timer checks it on each tick and
     * cancels itself, and the continue button only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons. Together with isPaused it stops a timer's
     * onFinish from loading M10 after the user has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue as the new timer's length. It
     * starts at 0, so a resume before any tick has run gets zero time.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, either the first countdown or one made by continue.
     * Continue cancels it before starting a replacement.
     */
    private CountDownTimer activeTimer;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio09) and is spoken when the user
     * goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia14's static fields each time the view is created.
        ejercicio0Name = Dia14.ejercicio09;
        ejercicioName = Dia14.ejercicio10;
        ejercicioDesc = Dia14.desc10;
        ejercicioGif = Dia14.gif10;
        ejercicioVideo = Dia14.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try{
            // The gif is loaded from the app assets at the path in ejercicioGif. If opening or
            // reading fails, the IOException is swallowed and the view stays without an image.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){}

        // Highlights exercise ten in the day's icon row with a red tint. The height of 100 pixels
        // is written into the existing layout params object.
        ImageView icono = rootView.findViewById(R.id.ejer10);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icono.getLayoutParams();
        params.height = 100;

        // Copied into locals so the anonymous listener below can capture them.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause: the countdown stops on its next
                // tick, and continue can resume it afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration is in seconds. Integer.parseInt throws NumberFormatException if timePause is
        // not a whole number.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the shrinking progress value drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 milliseconds.
        long time = duration*1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back sets both flags, so the current timer stops and its onFinish does
                // nothing. It then announces the previous exercise and shows M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead sets both flags the same way before announcing this exercise and
                // moving straight to M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a tap during a running countdown starts no second
                // timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer runs from timeRemaining. When it finishes it goes to M10
                // without the whistle or voice cue of the first timer.
                activeTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The display shows whole seconds, truncated: 7300 ms shows as 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause. With duration 10, 7300
                            // ms left gives 7300 / 100 = 73, so the value starts at 100 and falls
                            // toward 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown covers the whole pause and is started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Also checked here because a flag set after the last tick would otherwise still
                // let the fragment switch.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before leaving, since the last tick may have left a small
                // non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        activeTimer = countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown stays stopped, because onPause set
        // isPaused, until the user presses continue.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main with the given fragment. getActivity() is used
        // here, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTSManager is created in onCreateView, so it is shut down together with the view.
        ttsManager.shutDown();
    }
}
