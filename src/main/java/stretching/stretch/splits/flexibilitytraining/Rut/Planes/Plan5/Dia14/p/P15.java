/*
 * Runs the rest countdown shown before exercise 15 of day 14. It shows that exercise's name and
 * gif, counts down Dia14.timePause seconds on a text timer and a rotated progress bar, then
 * whistles, speaks the exercise name and loads M15. The pause, detail, back, skip and Continue
 * handlers coordinate with the timers only through isPaused, isCanceled and timeRemaining. Each
 * tick cancels its timer when either flag is set, and Continue builds a new timer from the
 * remaining time. Back loads M14 and skip loads M15 immediately.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.M15;

public class P15 extends Fragment {

    /**
     * Name of the exercise before this pause; only the back handler speaks it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Pause length in seconds. Ticks divide by duration * 10, so it must be non-zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * True after pause, detail, back, skip or onPause. A live timer cancels itself at its next
     * tick, and Continue ignores taps unless this is true.
     */
    private boolean isPaused = false;
    /**
     * Only back and skip set this; it keeps a late onFinish from loading a fragment after theirs.
     * Continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining when the last tick ran. It is still 0 if no tick has run, in which
     * case Continue starts a timer of zero length.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so Continue can cancel it first.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 14 from Dia14 is only spoken by the back button; entry 15 supplies the title,
        // description, gif and video.
        ejercicio0Name = Dia14.ejercicio14;
        ejercicioName =  Dia14.ejercicio15;
        ejercicioDesc =  Dia14.desc15;
        ejercicioGif =  Dia14.gif15;
        ejercicioVideo =  Dia14.video15;

        TextView tituloEj = (TextView) view.findViewById(R.id.titulo);
        tituloEj.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the asset named by Dia14.gif15 fully into a byte array for the gif view.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // The gif is simply not shown if the asset cannot be read.
        }

        ImageView infIcon = (ImageView) view.findViewById(R.id.ejer15);
        infIcon.setImageResource(R.drawable.ic_ejercicios);
        infIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, set directly on the current layout params.
        infIcon.getLayoutParams().height = 100;


        // DETAIL
        final String title = ejercicioName;
        // Captured as finals by the detail listener below.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout iconDet = (LinearLayout) view.findViewById(R.id.info);
        iconDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen pauses the countdown like the pause button, without voice.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);


        // Preferences are queried at each use; "voz" and "pito" both count as on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a whole number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotate the progress bar by 180 degrees
        float rotation = 180f;
        progressBar.setRotation(rotation);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer; for example, 15 seconds gives 15000.
        long seconds = duration * 1000;

        // PAUSE
        ImageView iconPusa = (ImageView) view.findViewById(R.id.pausa);
        iconPusa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Boolean switchPrefVoz = sharedPref.getBoolean("voz", true);

                if (switchPrefVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });


        // BACK
        ImageView iconBack = (ImageView) view.findViewById(R.id.left);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags make the running timer cancel at its next tick and make its onFinish
                // return without navigating.
                isPaused = true;
                isCanceled = true;

                Boolean switchPrefVoz = sharedPref.getBoolean("voz", true);

                if (switchPrefVoz) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                // Returns to M14 after speaking the previous exercise's name.
                loadFragment(new M14());
            }
        });


        // skip
        ImageView iconSkip = (ImageView) view.findViewById(R.id.right);
        iconSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Boolean switchPrefVoz = sharedPref.getBoolean("voz", true);

                if (switchPrefVoz) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Skips the rest of the pause and lands on M15, where the countdown would also
                // end.
                loadFragment(new M15());
            }
        });

        // CONTINUE
        ImageView iconContinue = (ImageView) view.findViewById(R.id.continuar);
        iconContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the countdown is running is ignored, so no second timer starts.
                if (!isPaused) return;
                // The old timer must be cancelled here. Once the flags below are cleared, it would
                // no longer stop itself on a tick and would run beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                Boolean switchPrefVoz = sharedPref.getBoolean("voz", true);

                if (switchPrefVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining instead of the full pause. Unlike the first timer, its
                // onFinish loads M15 without whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause still left: with a duration of 15,
                            // 6000 ms left gives 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store the remaining time
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M15());


                    }
                }.start();

            }
        });

        // TIMER
        countDownTimer = new CountDownTimer(seconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                // The flags are read on every tick; that is the only way the buttons and onPause
                // stop this timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time

                }
            }

            @Override
            public void onFinish() {
                // A finish after pause or cancel is ignored, so navigation happens at most once
                // from here.
                if (isPaused || isCanceled) return;

                // The whistle is played unless the "pito" switch is off.
                Boolean switchPrefPito = sharedPref.getBoolean("pito", true);
                if (switchPrefPito) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean switchPrefVoz = sharedPref.getBoolean("voz", true);

                if (switchPrefVoz) {
                    ttsManager.initQueue(ejercicioName);

                }

                // Sets the bar to zero, because the final tick may not have reached it.
                progressBar.setProgress(0);
                loadFragment(new M15());


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the gif restarts here; the countdown stays stopped until Continue is tapped.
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
        // Marks the countdown paused when the screen is left, so it does not finish unseen.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container. Because it uses
     * getActivity, the fragment must still be attached.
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
        // Shuts down the TTS engine made in onCreateView; rebuilding the view creates a new one.
        ttsManager.shutDown();
    }
}
