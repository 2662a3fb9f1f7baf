/*
 * Shows the countdown screen that comes before exercise 13 of the day, loading that exercise's
 * name, description, GIF and video from Dia10's static fields. A CountDownTimer of Dia10.timePause
 * seconds ticks every 100 ms, updating the seconds text and the progress bar and storing the time
 * left. Buttons and lifecycle callbacks only flip the shared isPaused and isCanceled flags, and
 * the timer cancels itself on its next tick when either is set. The continue button starts a fresh
 * timer from the stored time. An unpaused finish, or the right button, replaces this fragment with
 * M13; the left button goes back to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.w.M13;

public class P13 extends Fragment {

    /**
     * Initialized in onCreateView and shut down in onDestroyView; used only when the "voz"
     * preference is true (default true).
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so callbacks of the old timer stay inert after navigation;
     * cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, the length of the timer continue creates; 0 if
     * paused before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so continue can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Seconds from Dia10.timePause, used for the timer length and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, spoken by the left button.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 12 pairs with the back target M12 and index 13 with the forward target M13; change
        // them together.
        ejercicio0Name = Dia10.ejercicio12;
        ejercicioName = Dia10.ejercicio13;
        ejercicioDesc = Dia10.desc13;
        ejercicioGif = Dia10.gif13;
        ejercicioVideo = Dia10.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // IOException from a missing or bad asset is swallowed, leaving the GIF view blank
            // with the rest of the screen working.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            // The animation is started here and again in onStart.
            gifImageView.startAnimation();
        } catch(IOException ignored){}

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.colorRojo);
        imageView.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = imageView.getLayoutParams();
        // Height in pixels, set before the view's first layout so it applies when the view is
        // first laid out.
        params1.height = 100;

        // Final locals captured by the info listener with the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayoutInfo = (LinearLayout) view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while details are shown; continue must be tapped on return
                // to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textViewPausa = (TextView) view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not a whole number throws NumberFormatException here.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar counts down from 100, and the 180-degree rotation makes it empty toward the
        // opposite side.
        progressBar.setRotation(180);

        this.textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened; 20 seconds gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Flag only; the timer notices on its next tick, up to 100 ms later, and cancels,
                // freezing timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags set, so any queued tick or finish of the old timer is ignored after
                // the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back to M12 immediately, skipping the countdown.
                loadFragment(new M12());

            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forward to M13 immediately, skipping the countdown.
                loadFragment(new M13());
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while running, so only one timer counts at a time.
                if (!isPaused) return;
                // Needed when no tick has run since the pause to cancel the old timer.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Length is timeRemaining; paused at 8000 ms with a 20 s duration, the new timer
                // runs 8000 ms and the bar resumes at 8000 / 200 = 40.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Runs once: it either updates the display or cancels this timer.
                        do {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percent left: with duration 20 the divisor is 200, so 20000 ms
                                // gives 100 and 10000 ms gives 50.
                                int progress = (int) (millisUntilFinished / ((duration) * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                                break;
                            } else {
                                cancel();
                                break;
                            }
                        } while (true);
                    }

                    @Override
                    public void onFinish() {
                        // On a resumed run, finishing only loads M13, with no whistle or spoken
                        // name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created.
        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                do {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / ((duration) * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                        break;
                    } else {
                        cancel();
                        break;
                    }
                } while (true);
            }

            @Override
            public void onFinish() {
                // Handles a finish that arrives after a pause or navigation but before a tick
                // could cancel the timer.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a paused countdown waits for continue.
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
        // Leaving the foreground pauses the countdown through the next tick's check.
        isPaused = true;
    }

    /**
     * Swaps content_main's fragment without a back stack entry; requires the fragment to still be
     * attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Scheduled rather than immediate, and throws if called after the activity saved its
        // state.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView.
        ttsManager.shutDown();
    }
}
