/*
 * Runs the rest countdown before the sixth exercise of day 11: it shows that exercise's title and
 * GIF, counts down Dia11.timePause seconds on a text field and a progress bar, then replaces
 * itself with M6. The click handlers and the lifecycle methods never touch a timer directly. They
 * set isPaused or isCanceled, and each timer checks these flags on every tick and in onFinish.
 * timeRemaining is written on each unpaused tick and read by the Play handler, which rebuilds the
 * countdown from it. Voice and whistle cues depend on the "voz" and "pito" preferences, both
 * defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M6;

public class P6 extends Fragment {
    String ejercicioName; String ejercicio0Name;
    String ejercicioGif; String ejercicioVideo; String ejercicioDesc;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * These two flags are the only outside way to stop a countdown, because every click handler
     * and onPause sets them instead of cancelling the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left as of the last unpaused tick. Play restarts from this value, so
     * pressing Play before any tick has run starts a 0 ms countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the fifth exercise's name, which is spoken when the left arrow
        // jumps back. The other fields all describe the sixth exercise shown here.
        ejercicio0Name = Dia11.ejercicio05;
        ejercicioName = Dia11.ejercicio06;
        ejercicioDesc = Dia11.desc06;
        ejercicioGif = Dia11.gif06;
        ejercicioVideo = Dia11.video06;

        TextView textView0 = (TextView) rootView.findViewById(R.id.titulo);
        textView0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is read from the app assets by file name. If opening or reading throws
        // IOException, the empty catch leaves the view without an image and the rest of the screen
        // still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Tints the ejer6 indicator with colorRojo and sets its layout height to 100 pixels, which
        // marks position six.
        ImageView Image = (ImageView) rootView.findViewById(R.id.ejer6);
        Image.setImageResource(R.drawable.ic_ejercicios);
        Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        Image.getLayoutParams().height = 100;

        // These final copies let the info listener put the title, description, GIF and video names
        // into the Intent extras that DetailActCls receives.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout InfoView = (LinearLayout) rootView.findViewById(R.id.info);
        InfoView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and only Play resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textView2 = (TextView) rootView.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds. For example, "30" gives duration 30
        // and millisInFuture 30000. A non-numeric value throws NumberFormatException here.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it visually drains the other way as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        ImageView ImagePause = rootView.findViewById(R.id.pausa);
        ImagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // Left and right set isCanceled as well as isPaused, so the running timer stops at its
        // next tick. Left speaks the fifth exercise's name and loads M5. Right speaks this
        // exercise's name and loads M6 at once.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M5 fragment5 = new M5();
                loadFragment(fragment5);
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M6 fragment6 = new M6();
                loadFragment(fragment6);
            }
        });
        final ImageView Play = rootView.findViewById(R.id.continuar);
        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play does nothing unless something has paused. Otherwise it cancels the old
                // timer, clears both flags and starts a fresh timer from timeRemaining.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only checked here and in onFinish, so a pause takes effect
                        // up to 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and leaves the bar as it is before loading M6.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M6 fragment6 = new M6();
                        loadFragment(fragment6);
                    }
                }.start();
            }
        });

        // This is the initial countdown, started as soon as the view is built. With duration 30,
        // at 15000 ms left the text shows 15 and progress is 15000 / 300 = 50, so progress runs
        // from 100 down toward 0.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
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
                // A countdown that completes unpaused whistles if "pito" is on, speaks the
                // exercise name if "voz" is on, zeroes the bar and then swaps in M6.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M6 fragment6 = new M6();
                loadFragment(fragment6);
            }
        }.start();

        return rootView;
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
        // Leaving the screen pauses the countdown. onStart later restarts only the GIF, so the
        // user must press Play to continue the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragmento) {
        // Replaces whatever occupies content_main with the given fragment. getActivity() must be
        // non-null, so this only works while the fragment is attached.
        FragmentManager transaction = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = transaction.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragmento);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created.
        ttsManager.shutDown();
    }
}
