/*
 * Runs a timed pause screen for the exercise Dia03 stores as ejercicio08: it shows that exercise's
 * title, loops its GIF from the app assets and counts down Dia03.timePause seconds on a label and
 * a progress bar. onCreateView wires the buttons and starts the first CountDownTimer, whose ticks
 * save the remaining milliseconds in timeRemaining so the continue button can start a fresh timer
 * from there. The isPaused and isCanceled flags are the shared state: the pause, info, left and
 * right buttons and onPause set them, which makes a running timer cancel itself on its next tick
 * and makes onFinish do nothing. An untouched countdown ends by optionally whistling and speaking
 * the name, then replacing this fragment with M8 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M8;

public class P8 extends Fragment {

    private int duration;
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; cleared only by the continue button, which is
     * also the only way to restart counting.
     */
    private boolean isPaused = false;
    /**
     * Set when left or right leaves this screen, so a timer still running cannot also replace the
     * fragment in onFinish.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick, used as the start length of the timer the
     * continue button builds.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current, so continue can cancel it before starting a new one and no
     * two timers update the views at once.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name spoken when the left button is pressed, ejercicioName the one
        // spoken on right or at the end.
        ejercicio0Name = Dia03.ejercicio07;
        ejercicioName = Dia03.ejercicio08;

        ejercicioDesc = Dia03.desc08;
        ejercicioGif = Dia03.gif08;
        ejercicioVideo = Dia03.video08;

        // Local copies captured by the info click listener and passed as extras to DetailActCls.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        TextView tituloText = (TextView) view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF is read fully into memory and handed to the view as bytes; if the asset cannot
        // be opened the view just stays without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }


        ImageView ejer8 = (ImageView) view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set before the view is laid out, so no extra layout request
        // is needed.
        ejer8.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Opening the detail screen counts as a pause: the flag stops the running timer,
                // and continue is needed on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if the
        // string is not a number.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn flipped while the progress value falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 15 becomes 15000.
        long durationLong = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless turned off.
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the transaction so the old timer neither ticks into
                // the views nor fires its own replacement.
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Left goes back to a new M7 and speaks the earlier exercise name; right goes on
                // to M8 with this one's name.
                loadFragment(new M7());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while the countdown is already running, which keeps it
                // from starting a second timer.
                if (!isPaused) return;
                // Cancels the old timer at once rather than waiting for its next tick to see the
                // flags.
                if (countDownTimer != null) countDownTimer.cancel();

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // The resumed timer starts from the saved remainder; unlike the first timer, its
                // onFinish goes straight to M8 with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share left in hundredths: with duration 15 the
                            // divisor is 150, so 15000 ms gives 100 and 7500 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so a later resume starts from the last
                            // value shown.
                            timeRemaining = millisUntilFinished;

                        }
                        else cancel();

                    }


                    public void onFinish() {
                        // A pause or a navigation that came after the last tick still stops this
                        // timer from moving on.
                        if (isPaused || isCanceled) return;

                        loadFragment(new M8());

                    }

                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        countDownTimer = new CountDownTimer(durationLong, 100) {

            public void onTick(long millisUntilFinished) {

                // The seconds label uses integer division, so 14999 ms shows 14.
                if(!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }
                else cancel();

            }


            public void onFinish() {
                if (isPaused || isCanceled) return;

                // The "pito" preference defaults to true and gates the whistle; "voz" separately
                // gates the spoken name.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) SoundPool.playWhistle(getContext());

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }

        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays paused
        // until continue is pressed.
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
        // Leaving the screen pauses the countdown, so the next tick cancels the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs the fragment to be attached, since getActivity() returns null otherwise; the new
        // fragment takes the place of this one in content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made if the view is
        // built again.
        ttsManager.shutDown();
    }

}
