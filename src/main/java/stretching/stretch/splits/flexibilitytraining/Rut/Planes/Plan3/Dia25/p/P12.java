/*
 * Shows the rest screen before exercise twelve of this day's plan: it reads the exercise's name,
 * description, GIF asset and video from static fields on Dia25, highlights the matching step icon
 * and counts down Dia25.timePause seconds. The countdown updates a progress bar and a seconds
 * label, then whistles, speaks the exercise name and replaces this screen with M12. The click
 * listeners and both timers share the isPaused, isCanceled and timeRemaining fields. A timer stops
 * itself on its next tick once either flag is set, and "continue" restarts from the last saved
 * remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back
     * to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copied from Dia25 statics on each view creation, so they reflect whatever
        // Dia25 holds at that moment.
        ejercicio0Name = Dia25.ejercicio11;
        ejercicioName = Dia25.ejercicio12;
        ejercicioDesc = Dia25.desc12;
        ejercicioGif = Dia25.gif12;
        ejercicioVideo = Dia25.video12;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the IOException is swallowed: the GIF view stays empty and
        // the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks step twelve in the row of exercise icons with the red tint; the height of 100 is
        // in pixels because it is set on LayoutParams directly.
        ImageView image = v.findViewById(R.id.ejer12);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;



        // The info listener reads these final locals, captured when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opening the detail screen pauses the countdown on its next tick; the user must
                // tap continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView t1 = (TextView) v.findViewById(R.id.textPausa);
        t1.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string, so the view is never
        // created.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar a half turn makes it empty from the opposite side as the time falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // A new TTSManager is created for every view and is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long ultimaTime;
        ultimaTime = duration * 1000;

        ImageView imageView0 = v.findViewById(R.id.pausa);
        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imageView = v.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running timer cancel itself on its next tick and
                // skip onFinish, so a late finish cannot start a second transaction.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView imageView2 = v.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });


        ImageView imageView3 = v.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continue has no effect while the timer is running, which keeps two
                // timers from running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, the value stored by the last tick that ran, so up to
                // about 100 ms may be repeated. Unlike the first timer, this one's onFinish goes
                // straight to M12 without a whistle or a spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Same progress formula as the first timer below, so the bar continues
                            // from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Ticks every 100 ms. Each tick redraws the label and bar and stores the remaining time
        // for a later resume.
        countDownTimer = new CountDownTimer(ultimaTime, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Maps the remaining time onto 100 down to 0. For example, with duration 10
                    // and 7500 ms left, 7500 / (10 * 10) = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle also defaults to on unless "pito" has been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();


        return v;
    }

    // metodo para el gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation when the fragment becomes visible again, but the countdown stays
        // paused until continue is tapped.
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
        // Leaving the screen pauses the countdown so it cannot switch fragments while the screen
        // is in the background.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without adding to the back stack; it needs the fragment
     * to still be attached, because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
        transaction2.replace(R.id.content_main, fragment);
        transaction2.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
