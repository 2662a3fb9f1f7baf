/*
 * Runs a rest countdown before the exercise whose name, description, gif and video come from
 * Dia08's ejercicio04, desc04, gif04 and video04 fields, with the rest length taken from
 * Dia08.timePause. onCreateView builds the screen and starts a timer that ticks every 100 ms,
 * updating a seconds label and a progress bar. When that timer expires it whistles, announces the
 * exercise and replaces this fragment with M4. The buttons and lifecycle callbacks share the
 * isPaused and isCanceled flags, which the running timer checks on each tick to stop itself, while
 * continue starts a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it sets both the total countdown time and the divisor used for
     * the progress value.
     */
    private int duration;
    /**
     * Name of the preceding exercise, spoken when the left button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A timer stops on its next tick once this is
     * true, and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the most recent tick, used as the length of the timer that continue
     * starts. It stays 0 until a tick records a value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so that continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia08.ejercicio03;
        ejercicioName = Dia08.ejercicio04;
        ejercicioDesc = Dia08.desc04;
        ejercicioGif = Dia08.gif04;
        ejercicioVideo = Dia08.video04;

        TextView textTile = (TextView)  view.findViewById(R.id.titulo);
        textTile .setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed and the view shows
        // no animation.
        try {
            InputStream gif = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(gif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height change is written into the icon's existing layout params object rather than a
        // new one.
        ViewGroup.LayoutParams params3 = ejer4.getLayoutParams(); params3.height=100 ;

        // Final copies let the anonymous click listener below capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown. When the user comes back, onStart
        // restarts the gif, but the timer stays stopped until continue is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textTilePausa = (TextView)  view.findViewById(R.id.textPausa);
        textTilePausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees reverses its direction, so the bar shrinks toward the other
        // end as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The duration in seconds is converted to milliseconds; for example, a duration of 10
        // gives 10000.
        final long time = duration * 1000;

        ImageView pausa = (ImageView)  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been saved.
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });
        ImageView left = (ImageView)  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself and its onFinish returns without navigating.
                isPaused = true;
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }

        });

        ImageView right = (ImageView)  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }

        });

        ImageView continuar = (ImageView)  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue only resumes after a pause; while the timer is running, pressing it
                // does nothing.
                if (!isPaused) return;
                // If continue follows pause within 100 ms, the old timer has not yet seen the
                // flag. Clearing the flags below would then leave it running beside the new timer,
                // so it is cancelled here first.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100){
                    public void onTick(long millisUntilFinished) {
                        if (isPaused|| isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Progress is the share of time left, on a 0 to 100 scale. With a
                            // duration of 10 the divisor is 100, so 7500 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one skips the whistle, the
                        // announcement and the progress reset, and only moves to M4.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });






        // Apart from continue cancelling the stored timer, the isPaused and isCanceled flags are
        // its only stop signal. It cancels itself on the next tick, up to 100 ms after a flag is
        // set.
        countDownTimer = new CountDownTimer(time, 100){
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A pause or skip set after the last tick is not seen by onTick, so the flags are
                // checked again before any sound or navigation.
                if (isPaused || isCanceled) return;
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito == true) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz== true) {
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
        // Leaving the foreground pauses the countdown. No onResume override restarts it, so the
        // user resumes it with continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Relies on the fragment still being attached to its activity, whose content_main
        // container receives the new fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; each new view builds its own.
        ttsManager.shutDown();
    }
}
