/*
 * Runs a timed pause screen for one Dia18 exercise. onCreateView copies that exercise's strings
 * from Dia18 statics, plays its GIF and starts a countdown of Dia18.timePause seconds that updates
 * a text and progress bar every 100 ms, then whistles, speaks the name and replaces itself with
 * M6. The isPaused and isCanceled flags are the shared state: buttons and onPause set them, and
 * every timer's onTick and onFinish read them to stop. The continue button builds a new timer from
 * timeRemaining, while left and right jump at once to M5 or M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia18.w.M6;

public class P6 extends Fragment {

    /**
     * Created anew in each onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; the continue button
     * restarts from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Set by the pause, info, left and right buttons and by onPause; cleared only by the continue
     * button, which acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before they leave the screen, so a timer still running stops
     * without navigating a second time.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Pause length in whole seconds; it must be positive, because onTick divides by duration * 10.
     */
    private int duration;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio05 is spoken by the left button, while ejercicio06 is the title and is spoken
        // on finish and by the right button.
        ejercicio0Name = Dia18.ejercicio05;
        ejercicioName = Dia18.ejercicio06;
        ejercicioDesc = Dia18.desc06;
        ejercicioGif = Dia18.gif06;
        ejercicioVideo = Dia18.video06;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by Dia18.gif06 into memory; if it cannot be opened, the
            // IOException is dropped and the screen goes on with no GIF frames.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView imageView = root.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so the icon is fixed at 100 px.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;
        imageView.getLayoutParams().height = params.height;

        LinearLayout info = root.findViewById(R.id.info);
        // These final copies are what the click listener captures and sends as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here cancels the countdown on its next tick while the detail screen is
                // open, and the user resumes with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc0);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video0);
                startActivity(intent);
            }
        });

        TextView main = root.findViewById(R.id.textPausa);
        main.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain in the opposite direction from its default
        // fill.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 15 gives 15000 ms.
        final long time = duration * 1000;

        ImageView playpause = root.findViewById(R.id.pausa);

        playpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference, true by default, gates every spoken cue on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });

        //Botones //////////////////
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before loadFragment stops the running timer on its next tick
                // and keeps its onFinish from loading a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }

        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }

        });

        ImageView weiter = root.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a paused screen resumes, so taps while the timer is running don't start
                // extra timers.
                if (!isPaused) return;
                // Cancelling the old timer before replacing the reference leaves a single timer
                // able to reach onFinish.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer's onFinish only loads M6, without the whistle or spoken name
                // that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // The flags are only read here and in onFinish, so a pause or cancel takes
                        // effect on the next tick, up to 100 ms later. timeRemaining keeps the
                        // value from the last uncancelled tick.
                        if (isPaused || isCanceled) {

                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause still left: with duration 15, 7500
                            // ms remaining gives 7500 / 150 = 50, and the full 15000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());

                    }
                }.start();
            }

        });

        // The first timer starts as soon as the view is built and counts the full pause, ticking
        // every 100 ms.
        countDownTimer = new CountDownTimer(time, 100) {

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
                // The flags are checked again because a pause or cancel set after the last tick
                // would otherwise still whistle and navigate.
                if (isPaused || isCanceled) return;
                // The "pito" preference, true by default, gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until the continue button is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Flagging a pause here makes the countdown cancel on its next tick while the fragment is
        // out of the foreground.
        isPaused = true;
    }


    /**
     * Swaps the fragment held in R.id.content_main; the fragment must still be attached, since
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }


}
