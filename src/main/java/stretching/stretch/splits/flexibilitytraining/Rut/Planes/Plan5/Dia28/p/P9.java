/*
 * Runs the rest countdown before the ninth exercise of the Dia28 routine and then replaces itself
 * with M9 in content_main. The exercise texts and the pause length come from static fields of
 * Dia28, and one 100 ms CountDownTimer starts as soon as the view is built. The buttons control
 * that timer only through the shared isPaused and isCanceled flags, which each tick checks, and
 * through timeRemaining, from which continuar starts a new timer. The arrows jump at once to M8 or
 * M9, and the voice cues and the whistle depend on the "voz" and "pito" preferences, which count
 * as on when absent.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name is exercise 08's name, spoken when the left arrow goes back to M8; the rest
     * belong to exercise 09.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest, used both for the timer length and as the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on the tick after this becomes true.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves this screen; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and still 0 before the first one; continuar restarts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the active timer so continuar can cancel it before creating the next one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // A missing or unreadable asset is ignored: the view shows no animation and the
            // countdown goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView itemImage = (ImageView) rootView.findViewById(R.id.ejer9);
        itemImage.setImageResource(R.drawable.ic_ejercicios);
        itemImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This value is in pixels.
        itemImage.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The pause lasts after the detail activity returns; the countdown resumes only
                // through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video",v );
                startActivity(intent);
            }
        });

        TextView text = (TextView) rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, before any timer starts.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar by 180 degrees.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a 15-second pause this gives 15000 ms.
        final long endSum = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The running timer only stops when its next tick sees this flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the earlier exercise's name because this arrow goes back to M8.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest and goes straight to the exercise screen.
                loadFragment(new M9());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This guard keeps a second timer from starting while one is already running.
                if (!isPaused) return;
                // Stopping the old timer here keeps it from running alongside the new one once the
                // flags are cleared.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last stored remaining time; when it ends it only loads M9, with
                // no whistle, no speech and no bar reset.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds, floored: 4500 ms is shown as "4".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining share in percent: duration 15 and 6000 ms left give 6000 /
                            // 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Keeps a paused or abandoned timer from replacing the fragment.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(endSum, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Storing the time here lets continuar pick up where the pause began.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle first, then the spoken exercise name, both subject to the user's
                // preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, which the last tick leaves slightly above zero.
                progressBar.setProgress(0);

                // Moves on to the exercise once the pause has run out undisturbed.
                loadFragment(new M9());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible, whether or not the countdown is
        // paused.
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
        // Any departure from the screen freezes the countdown until continuar is tapped.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; this fails if the fragment is no longer attached
     * to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the
        // Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);

        // commit the transaction
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
