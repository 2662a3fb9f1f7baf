/*
 * Shows the rest countdown that comes before the exercise described by Dia08's ejercicio05,
 * desc05, gif05 and video05, for the number of seconds in Dia08.timePause. A 100 ms timer
 * refreshes the seconds label and the progress bar. On expiry it plays the whistle and speaks the
 * exercise name if the preferences allow, then swaps in M5. Pausing, skipping, opening details and
 * onPause stop the timer only indirectly, by setting isPaused or isCanceled for the next tick to
 * see. Continue rebuilds the timer from the last recorded timeRemaining.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest; it is used for the total milliseconds and for scaling progress.
     */
    private int duration;
    /**
     * Name spoken when the left button goes back to the previous screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Every control that halts or leaves the countdown sets this to true, and so does onPause.
     * Continue requires it to be true and resets it.
     */
    private boolean isPaused = false;
    /**
     * Marks that left or right has replaced the screen, so no timer callback may act afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick. A pause that comes before the first tick leaves it at 0, so the
     * resumed timer then starts with no time.
     */
    private long timeRemaining =0;
    /**
     * Reassigned by continue, so only the newest timer is reachable for cancellation.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia08.ejercicio04;
        ejercicioName = Dia08.ejercicio05;
        ejercicioDesc = Dia08.desc05;
        ejercicioGif = Dia08.gif05;
        ejercicioVideo = Dia08.video05;

        TextView textTile = (TextView)  view.findViewById(R.id.titulo);
        textTile .setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable gif asset is silently ignored and leaves the image view blank.
        try {
            InputStream gif = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(gif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The 100-pixel height is set on the ejer5 icon's current layout params object.
        ViewGroup.LayoutParams params4 = ejer5.getLayoutParams(); params4.height=100 ;

        // Final locals are needed so that the info listener can read them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.info);
        // The details activity is opened with the countdown paused, and returning does not resume
        // it.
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

        // Throws NumberFormatException if timePause does not parse as an int.
        duration = Integer.parseInt(Dia08.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // With the bar flipped, its filled part recedes toward the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer; for example, 15 seconds gives 15000.
        final long time = duration * 1000;

        ImageView pausa = (ImageView)  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference is treated as true when it is absent.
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
                // Setting the flags before the replace stops the live timer on its next tick and
                // blocks its onFinish.
                isPaused = true;
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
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
                loadFragment(new M5());
            }

        });

        ImageView continuar = (ImageView)  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running timer is not duplicated, because continue is ignored unless a pause
                // has happened.
                if (!isPaused) return;
                // Without this cancel, pressing continue within 100 ms of a pause would clear the
                // flags before the old timer's next tick, and both timers would then run.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Only the time still remaining is counted down, so the bar and label pick up
                // where the pause left them.
                countDownTimer = new CountDownTimer(timeRemaining, 100){
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps the remaining time to a value from 0 to 100. For example, with
                            // a duration of 20 the divisor is 200, so 4000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // This finish only navigates to M5; it plays no whistle, speaks no name
                        // and does not reset the progress bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });






        // Only continue cancels this timer directly. Otherwise it stops by checking isPaused or
        // isCanceled on a tick, up to 100 ms after a button sets them.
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
                // The flags are checked again because a pause or skip made after the final tick
                // would otherwise still trigger the sounds and the fragment swap.
                if (isPaused || isCanceled) return;
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito == true) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz== true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared explicitly, since the last tick may have left a value above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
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
        // Putting the fragment in the background freezes the countdown; it stays frozen after
        // resume until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, which holds only while the fragment is attached.
        // The target fragment replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the text-to-speech instance that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
