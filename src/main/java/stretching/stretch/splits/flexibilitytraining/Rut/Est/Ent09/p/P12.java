/*
 * Runs a short "get ready" countdown that leads into the exercise held in WEnt09's ...12 fields,
 * then replaces itself with the M12 fragment. onCreateView reads that exercise's name,
 * description, gif and video from static fields of WEnt09 and plays the gif from assets. It also
 * starts a CountDownTimer of WEnt09.timePause seconds that updates a seconds label and a progress
 * bar every 100 ms. The pause, info, left, right and continue buttons and onPause share the
 * isPaused, isCanceled and timeRemaining fields with the running timer, which reads them on every
 * tick. Left goes back to M11 and right skips ahead to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.WEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Name of the preceding exercise (WEnt09.ejercicio11), spoken when the left button goes back
     * to M11.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Pause length in whole seconds; the tick handlers divide by duration * 10 to get the progress
     * value.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause. Any tick that sees it true cancels its timer,
     * and continue only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still running after this fragment is replaced neither
     * updates views nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; continue starts a new timer from
     * this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WEnt09.ejercicio11;
        ejercicioName = WEnt09.ejercicio12;
        ejercicioDesc = WEnt09.desc12;
        ejercicioGif = WEnt09.gif12;
        ejercicioVideo = WEnt09.video12;


        final TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Load GIF from assets
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // If the asset cannot be opened or read, the IOException is dropped and the view stays
        // without an animation while the rest of setup goes on.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            // The whole asset is read into memory because GifImageView is fed a byte array.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Shows the ic_ejercicios drawable in the ejer12 icon, tinted colorRojo. SRC_IN keeps the
        // drawable's shape and replaces its colors with the tint.
        final ImageView img = rootView.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is written straight into the existing layout params.
        img.getLayoutParams().height = 100;

        // Final copies for the info listener, so the detail screen gets the values read when the
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details also pauses the countdown. After returning, onStart restarts the
                // gif, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //PAUSA
        TextView texPausa = rootView.findViewById(R.id.textPausa);
        texPausa.setText(R.string.preparate);

        // "voz" turns spoken cues on and "pito" the whistle; both count as true when unset. The
        // parse below throws NumberFormatException unless WEnt09.timePause is a whole number.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // pause length in seconds
        duration = Integer.parseInt(WEnt09.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills and drains from the opposite side to its default.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);


        // A new TTSManager for each view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer; for example, timePause "10" gives 10000.
        long duration1 = (duration * 1000);

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer cancels itself on its next tick, and
                // timeRemaining keeps the last ticked value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the old timer cancels on its next tick and its onFinish
                // returns without loading a fragment after this one has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise the user is going back to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise and skips the rest of the countdown.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless the countdown is paused, so repeated taps cannot start extra
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;


                // Resumes from the last ticked value; for example, pausing at 6400 ms left starts
                // a 6400 ms timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 6400 ms shows "6".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the pause on a 0 to 100 scale: with duration 10,
                            // 6400 / 100 = 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name before moving to M12.
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        // Continue cancels the stored timer before it starts a new one. Each tick checks
        // isPaused and isCanceled and cancels itself, so a pause takes effect within one 100 ms
        // tick.
        countDownTimer = new CountDownTimer(duration1, 100) {
            // Same tick rule as the resumed timer: with timePause "30", 15000 ms left shows "15"
            // and progress 15000 / 300 = 50.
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
                // Skips the sound and the navigation when the countdown was paused or the user
                // already moved to another fragment.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Ends the pause by putting M12 into the activity's content_main container.
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again; the countdown stays as it
        // was.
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
        // Leaving the foreground pauses the countdown, so it only resumes through the continue
        // button.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main. getActivity() must be non-null, so this only
     * works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
