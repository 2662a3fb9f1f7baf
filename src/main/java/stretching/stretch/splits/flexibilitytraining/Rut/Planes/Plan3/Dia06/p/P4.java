/*
 * Shows a timed "get ready" pause before the fourth Dia06 exercise. The pause displays that
 * exercise's title and asset GIF, counts down Dia06.timePause seconds on a text view and progress
 * bar, then replaces itself with M4; the arrows jump back to M3 or ahead to M4. The click
 * listeners and timer callbacks share the isPaused, isCanceled and timeRemaining fields. Pausing
 * only raises a flag, and the running timer cancels itself on its next tick. Resuming builds a new
 * timer from the last remaining time it recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the entry before this one (ejercicio03) and is spoken when the left
     * arrow is pressed; the other fields describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia06 static fields are read each time the view is created, so they must already be
        // filled in before this fragment is shown.
        ejercicio0Name = Dia06.ejercicio03;
        ejercicioName = Dia06.ejercicio04;
        ejercicioDesc = Dia06.desc04;
        ejercicioGif = Dia06.gif04;
        ejercicioVideo = Dia06.video04;

        TextView titlE = view.findViewById(R.id.titulo);
        titlE.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into a byte array. An IOException is swallowed, so the
        // screen still shows, just without the animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // The ejer4 icon is tinted with colorRojo and its layout height set to 100 pixels, which
        // sets it apart from the other exercise icons in the layout.
        ImageView iconE = view.findViewById(R.id.ejer4);
        iconE.setImageResource(R.drawable.ic_ejercicios);
        iconE.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);
        iconE.getLayoutParams().height = 100;
        // These final locals let the anonymous info listener capture the exercise data when it
        // builds the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, because the timer sees isPaused
                // on its next tick and cancels itself; the user then has to press play to
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds, and a non-numeric string throws
        // NumberFormatException here. For example, "30" gives duracion = 30000 ms.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long duracion = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so announcements are spoken unless the
                // user has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any running timer cancel on its next tick and return
                // early from onFinish, so it cannot load a second fragment after this navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play does nothing unless the countdown is paused, so tapping it while the
                // countdown runs cannot start a second timer; any old timer is cancelled before
                // the new one is built.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The resumed timer starts from timeRemaining, the last value onTick stored. For
                // example, a pause at 12400 ms resumes at 12400 and shows 12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the remaining time divided by one percent of the total. For
                            // example, with duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed timer finishes, it moves to M4 without the whistle or
                        // the spoken name that the first timer's onFinish gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                      }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, so it runs before onStart is
        // even called.
        countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag can be set after the last tick, so this guard stops a paused or cancelled
                // countdown from still navigating.
                if (isPaused || isCanceled) return;

                // The "pito" preference also defaults to true, so the whistle plays unless the
                // user has disabled it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
              }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts here, but isPaused stays true after onPause, so the countdown stays
        // stopped until play is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag rather than by
        // cancelling the timer directly.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // new fragment replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the TTSManager made in onCreateView, and a new one is made each time the
        // view is recreated.
        ttsManager.shutDown();
    }

}
