/*
 * Drives the countdown rest before exercise seven of day two in plan three, then hands over to the
 * M7 fragment in the activity's content_main container. Exercise data and the rest length come
 * from static fields of Dia02. The listeners and timers share the isPaused and isCanceled flags:
 * listeners set them, and every tick reads them and cancels its own timer when either is set.
 * Continue replaces the timer with one that starts at timeRemaining, while previous and next leave
 * at once for M6 or M7, optionally announcing through TTSManager.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Seconds of rest from Dia02.timePause; it scales both the starting milliseconds and the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * True after pause, info, previous, next or onPause; only continue clears it, and a running
     * timer stops on its next tick while it holds.
     */
    private boolean isPaused = false;
    /**
     * Lets previous and next stop a still-running timer from also loading a fragment in onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick, initially 0; continue restarts from
     * it.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the latest timer, so continue can cancel it before creating another.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is the previous exercise's name, announced when going back; the rest describe
     * exercise seven.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 06 field names the exercise before this pause; the 07 fields feed the title, detail
        // screen and GIF.
        ejercicio0Name = Dia02.ejercicio06;
        ejercicioName = Dia02.ejercicio07;
        ejercicioDesc = Dia02.desc07;
        ejercicioGif = Dia02.gif07;
        ejercicioVideo = Dia02.video07;

        TextView tituloView = (TextView) rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        //GIF
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // An unreadable asset is swallowed by the empty catch, leaving the GIF view blank
            // while setup continues.
            InputStream stream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Highlights the seventh exercise's indicator in red at a fixed 100-pixel height.
        ImageView img = (ImageView) rootView.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies for capture by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown; continue must be pressed after
                // returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "15" gives a duration of 15 and 15000 ms below; text that is not a number
        // makes parseInt throw.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Shut down again in onDestroyView.
        ttsManager.init(getContext());

        long timeInMilliseconds = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken only when the "voz" preference is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the running timer cancel on its next tick and its
                // onFinish return without navigating.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to the previous exercise's fragment.
                loadFragment(new M6());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the pause early and shows exercise seven.
                loadFragment(new M7());
            }
        });

        ImageView forward = (ImageView) rootView.findViewById(R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while a countdown is running, so only one timer runs after a
                // resume.
                if (!isPaused) return;
                // Cancels at once, because the flags are cleared below and an old timer that has
                // not ticked since the pause would keep going.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved milliseconds; with 7800 ms left, the display shows 7 at
                // the first tick.
                countDownTimer = new CountDownTimer(P7.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millis / 1000));
                            // For a duration of 15: 15000 ms gives 15000 / 150 = 100, and 7500 ms
                            // gives 50.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown reaching zero goes to M7 without the whistle or
                        // spoken name.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown for the full rest, ticking every 100 ms.
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {

            @Override
            public void onTick(long millis) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated toward zero.
                    textView.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistles unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty regardless of the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown resumes only through continue.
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
        // The countdown halts on its next tick when the fragment leaves the foreground, and
        // timeRemaining is kept.
        isPaused = true;
    }

    /**
     * Reads the manager through getActivity(), so the fragment must still be attached when this is
     * called.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine initialised in onCreateView.
        ttsManager.shutDown();
    }
}
