/*
 * Runs the rest countdown before the seventh exercise of day 11: it shows that exercise's name and
 * animated GIF, counts Dia11.timePause seconds down on a text field and a progress bar, and then
 * loads M7 in its place. Pause, info, the arrows and onPause communicate with the running timer
 * only through the isPaused and isCanceled flags, which both timers read on each tick and in
 * onFinish. Each unpaused tick stores the time left in timeRemaining, and the Play handler starts
 * a new timer from that value. Speech and the whistle follow the "voz" and "pito" preferences,
 * both defaulting to true.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M7;

public class P7 extends Fragment {
    String ejercicioName; String ejercicio0Name;
    String ejercicioGif; String ejercicioVideo; String ejercicioDesc;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * None of the handlers cancels the timer itself; each one raises one or both of these flags
     * and lets the timer stop itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left as of the last unpaused tick, and is the starting point for
     * Play. It is still 0 if Play comes before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the sixth exercise's name, which is announced when the left arrow goes
        // back. The remaining fields describe exercise seven.
        ejercicio0Name = Dia11.ejercicio06;
        ejercicioName = Dia11.ejercicio07;
        ejercicioDesc = Dia11.desc07;
        ejercicioGif = Dia11.gif07;
        ejercicioVideo = Dia11.video07;

        TextView textView0 = (TextView) rootView.findViewById(R.id.titulo);
        textView0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the GIF bytes from assets by file name. An IOException is swallowed, leaving the
        // view blank while the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Colours the ejer7 indicator with colorRojo and fixes its height at 100 pixels, marking
        // position seven.
        ImageView Image = (ImageView) rootView.findViewById(R.id.ejer7);
        Image.setImageResource(R.drawable.ic_ejercicios);
        Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        Image.getLayoutParams().height = 100;

        // These final locals are captured by the info listener and sent as the "titulo", "desc",
        // "gif" and "video" extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout InfoView = (LinearLayout) rootView.findViewById(R.id.info);
        InfoView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown until Play is pressed.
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
        // timePause has to parse as an integer count of seconds. For example, "20" yields duration
        // 20 and millisInFuture 20000. Text that is not a number throws NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees reverses the direction in which it empties.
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
        // Both arrows set isCanceled together with isPaused, so the live timer cancels on its next
        // tick. Left announces the sixth exercise and shows M6. Right announces this exercise and
        // shows M7 without waiting.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M6 fragment6 = new M6();
                loadFragment(fragment6);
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

                M7 fragment7 = new M7();
                loadFragment(fragment7);
            }
        });
        final ImageView Play = rootView.findViewById(R.id.continuar);
        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play ignores presses while the countdown runs. After a pause, it cancels the
                // previous timer, resets both flags and counts down the stored timeRemaining.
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
                        // A countdown notices a pause or jump here, once per 100 ms interval.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // On completion, this resumed timer only loads M7: there is no whistle, no
                    // speech and no reset of the bar, unlike the initial timer.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M7 fragment7 = new M7();
                        loadFragment(fragment7);
                    }
                }.start();
            }
        });

        // The initial countdown starts when the view is created. With duration 20, at 8000 ms left
        // the text reads 8 and progress is 8000 / 200 = 40, falling from 100 toward 0.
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
                // An uninterrupted finish blows the whistle if "pito" is on, says the exercise
                // name if "voz" is on, empties the bar and then switches to M7.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                M7 fragment7 = new M7();
                loadFragment(fragment7);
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
        // Going to the background pauses the countdown. onStart only restarts the animation, so
        // the timer needs Play to continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragmento) {
        // Swaps the given fragment into content_main. This needs a non-null getActivity(), which
        // holds only while the fragment is attached.
        FragmentManager transaction = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = transaction.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragmento);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView initialised.
        ttsManager.shutDown();
    }
}
