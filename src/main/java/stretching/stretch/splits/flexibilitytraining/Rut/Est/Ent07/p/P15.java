/*
 * Runs the rest countdown shown before exercise 15 of the WEnt07 routine. onCreateView loads that
 * exercise's title and its GIF from assets, then wires the info, pause, continue and two arrow
 * buttons. It then starts a timer that counts down WEnt07.timePause seconds. Every timer and
 * button shares the isPaused and isCanceled flags: a set flag makes a running timer cancel itself
 * on its next tick and makes its onFinish return early. When the first timer runs out, it whistles
 * and speaks the exercise name if the "pito" and "voz" preferences allow, then swaps in M15.
 * Continue resumes from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.WEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w.M15;

/**
 * One rest countdown; its two timers and five click listeners all read and write the fields below.
 */
public class P15 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds WEnt07.ejercicio14 and is spoken only by the left arrow; the other four
     * describe exercise 15 and feed the title, the GIF and the info screen extras.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Length of the rest in whole seconds, parsed once in onCreateView and also used as the base
     * of the progress value in every onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Continue cancels the stored timer before it starts a new one. Timers stop themselves on
     * their next tick, within 100 ms, when either flag is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, always together with isPaused, just before they replace this
     * fragment; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It starts at 0 and is the start value
     * for the timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept, so continue cancels this one before storing its replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt07.ejercicio14;
        ejercicioName = WEnt07.ejercicio15;
        ejercicioDesc = WEnt07.desc15;
        ejercicioGif = WEnt07.gif15;
        ejercicioVideo = WEnt07.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for the GIF view. If the file can't be opened, the
            // IOException is swallowed and the screen shows no animation, but the countdown below
            // still starts.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // No se pudo cargar el GIF
        }

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.colorRojo);
        // SRC_IN keeps the icon's shape and fills it entirely with colorRojo.
        ejer15.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer15.getLayoutParams();
        // LayoutParams sizes are in pixels, so this gives the ejer15 marker a fixed 100 px height.
        layoutParams.height = 100;

        // The anonymous info listener reads these final copies, so the extras carry the values as
        // they stand here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen sets isPaused first, so the countdown stops on its
                // next tick instead of running out behind the other activity; the user resumes
                // with continue.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and that would happen while the view is being built.
        duration = Integer.parseInt(WEnt07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks from the opposite end as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The engine made here is shut down in onDestroyView, so speech calls work only while this
        // view exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag and the GIF change here; timeRemaining keeps the last tick's value
                // for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags before replacing the fragment keeps the old timer from
                // ticking into a detached view or running its own onFinish navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 14 before loading M14.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // While the countdown runs, isPaused is false, so a tap here does nothing and no
                // second timer starts beside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time left at the last tick. The earlier timer is cancelled
                // above, since it may not have seen isPaused yet.

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors, so 4950 ms left shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20 and 15000 ms left, 15000 / (20 * 10) = 75. The
                            // value falls from 100 at the start to 0 at the end, a percentage of
                            // the whole rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's onFinish, the resumed timer moves to M15
                        // without the whistle, the spoken name or clearing the bar.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first timer ticks every 100 ms over the full rest and is stored so that continue can
        // cancel it.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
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

            public void onFinish() {
                // This check stops a paused or navigated-away timer from loading M15 on its own.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick can leave it just above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible but leaves isPaused as it is, so
        // after onPause the countdown stays stopped until continue is tapped.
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
        // Leaving the foreground pauses the countdown, and nothing resumes it automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main. FragmentTransaction.commit only schedules the
        // change, so the swap happens after this method returns.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
