/*
 * Counts down the rest period before the seventh exercise of the Dia25 day. It shows exercise 07's
 * title and GIF, drains a progress bar over Dia25.timePause seconds, and on completion whistles,
 * announces the exercise and swaps in M7. The click listeners and the timer callbacks coordinate
 * only through the isPaused, isCanceled and timeRemaining fields. A paused countdown is resumed by
 * a replacement timer seeded with the last recorded remaining time, and the side buttons move
 * directly to M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Raised by pause, info, navigation and onPause; the active timer cancels itself on the next
     * tick it sees this set. continuar responds only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by navigation, so an onFinish that fires afterwards returns without loading
     * another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded on each unpaused tick; continuar seeds the replacement timer
     * with it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise (index 06), spoken when going back. The rest
        // describe exercise 07.
        ejercicio0Name = Dia25.ejercicio06;
        ejercicioName = Dia25.ejercicio07;
        ejercicioDesc = Dia25.desc07;
        ejercicioGif = Dia25.gif07;
        ejercicioVideo = Dia25.video07;

        TextView textView0 = view.findViewById(R.id.titulo);
        textView0.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // An IOException from the asset is ignored, so the GIF view stays empty but the
            // countdown proceeds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The pixel height is applied before attachment, so the first layout already uses it.
        imageView.getLayoutParams().height=100;

        // Captured for the listener. DetailActCls receives them under the keys titulo, desc, gif
        // and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayoutPause = (LinearLayout) view.findViewById(R.id.info);
        infoLayoutPause.setOnClickListener(new View.OnClickListener() {
            // Showing details pauses the rest timer, and it stays paused after returning until
            // continuar is tapped.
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

        TextView textViewad = view.findViewById(R.id.textPausa);
        textViewad.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException during view creation if Dia25.timePause is not a decimal
        // integer.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened. A 20 s pause gives 20000 ms with a 100 ms tick
        // interval.
        long millisuntilfinishede = duration * 1000 ;
        countDownTimer = new CountDownTimer(millisuntilfinishede, 100) {

            public void onTick(long millisUntilFinished) {
                // Only continuar cancels the stored timer from outside. Otherwise each tick checks
                // the flags and the timer cancels itself, which means a pause takes effect within
                // one 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 1999 ms left displays 1.
                    textView.setText("" + millisUntilFinished / 1000);

                    // Percent of the pause remaining. With duration 20, 20000 / 200 = 100 at the
                    // start and 5000 / 200 = 25 near the end. duration must not be zero here.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Keeps a timer that finishes after a pause or navigation from whistling, speaking
                // or loading M7.
                if (isPaused || isCanceled) return;

                // Missing preferences default to enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",  true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        ImageView imageViewClosePause = (ImageView) view.findViewById(R.id.pausa);
        imageViewClosePause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The GIF stops immediately. The timer halts on its next tick when it sees the
                // flag.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageViewClosePrevPause = (ImageView) view.findViewById(R.id.left);
        imageViewClosePrevPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first keeps the abandoned timer from touching the old views
                // or loading M7 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the previous exercise, M6, after announcing its name.
                loadFragment(new M6());
            }
        });

        ImageView imageViewCloseNextPause = (ImageView) view.findViewById(R.id.right);
        imageViewCloseNextPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the rest early and opens exercise 07.
                loadFragment(new M7());
            }
        });

        ImageView imageViewCloseContinuarPause = (ImageView) view.findViewById(R.id.continuar);
        imageViewCloseContinuarPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless paused, so two timers never run at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer for the remaining time. The earlier one is cancelled
                // above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Here the parameter has a different name, so the plain timeRemaining below
                    // writes the field.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Only advances to M7. The whistle and announcement belong to the first
                    // timer's finish alone.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Resumes the GIF on return to the foreground. The countdown stays as it was.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown until continuar is tapped.
        isPaused = true;
    }
    /**
     * Swaps content_main without a back-stack entry, so Back skips this screen. It needs the
     * fragment to be attached for getActivity() to return an activity.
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
        // Frees the speech engine made in onCreateView. Recreating the view makes a fresh one.
        ttsManager.shutDown();
    }
}
