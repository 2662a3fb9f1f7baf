/*
 * Runs the timed "get ready" countdown titled with Dia23's exercise 10. It reads that exercise's
 * name, description, gif and video from static fields of Dia23, plays the gif from assets, and
 * counts down Dia23.timePause seconds on a label and a progress bar. The isPaused and isCanceled
 * flags are shared by the click handlers, the lifecycle callbacks and both timers. A timer cancels
 * itself on its next tick once either flag is set, and its finish handler navigates only when both
 * are clear. When the countdown ends, or the right arrow is tapped, the screen replaces itself
 * with M10; the left arrow goes back to M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia23.w.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds exercise 9's name, which the left arrow speaks; the other four fields
     * describe the exercise named on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //title, gif
        ejercicio0Name = Dia23.ejercicio09;
        ejercicioName = Dia23.ejercicio10;
        ejercicioDesc = Dia23.desc10;
        ejercicioGif = Dia23.gif10;
        ejercicioVideo = Dia23.video10;

        TextView tituloTxt = (TextView) rootView.findViewById(R.id.titulo);
        tituloTxt.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // The whole gif asset is read into a byte array and handed to the view. If opening or
            // reading the asset throws IOException, setup carries on without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView siguiente = (ImageView) rootView.findViewById(R.id.ejer10);
        siguiente.setImageResource(R.drawable.ic_ejercicios);
        siguiente.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is set before the first layout pass, so the 100 px value is used when the
        // view is first drawn.
        siguiente.getLayoutParams().height = 100;

        // These final copies are what the anonymous listener below captures and sends as Intent
        // extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout helpAct = (LinearLayout) rootView.findViewById(R.id.info);
        helpAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, so time
                // does not run while the detail screen is open. The user resumes with continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        String text = getResources().getString(R.string.preparate);

        textPausa.setText(text);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException and
        // no view is returned.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // The TTS manager is created once per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms for the first timer.
        final long duracion = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer stops itself within about 100 ms, on its
                // next tick, and timeRemaining keeps the value from the last tick for continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself and stops its onFinish
                // from loading a second fragment after this one.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing unless the countdown is paused, so repeated taps cannot
                // start a second timer while one is running.
                if (!isPaused) return;
                // The old timer is cancelled directly because it may not have reached a tick that
                // would cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The new timer starts from the last saved remaining time, not the full duration.
                // Unlike the first timer, its finish plays no whistle and speaks nothing.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // This is called onFinish
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }

                    // This is called every tick of the timer
                    public void onTick(long msTimeLeft) {
                        if(isPaused || isCanceled){
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf((msTimeLeft / 1000)));
                            // The remaining time is taken as a percentage of the full duration.
                            // For example, with duration 30 and msTimeLeft 15000, 15000 / 300
                            // gives 50.
                            int timePassed = (int) (msTimeLeft / ((duration) * 10));
                            progressBar.setProgress(timePassed);
                            timeRemaining = msTimeLeft;
                        }
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Initial countdown, ticking every 100 ms
        CountDownTimer timer = new CountDownTimer(duracion, 100) {
            // This is called onFinish
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle ("pito") and spoken cues ("voz") both default to on when the
                // preference has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared because the last tick before finish can leave a small
                // non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

            // This is called every tick of the timer
            public void onTick(long msTimeLeft) {
                if(isPaused || isCanceled){
                    this.cancel();
                } else {
                    textView.setText(String.valueOf((msTimeLeft / 1000)));
                    int timePassed = (int) (msTimeLeft / ((duration) * 10));
                    progressBar.setProgress(timePassed);
                    timeRemaining = msTimeLeft;
                }
            }
        };
        countDownTimer = timer.start();

        return rootView;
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
        // Because the screen is marked paused, the countdown halts when another activity covers it
        // and stays halted until continuar is tapped. onStart restarts only the gif, not the
        // timer.
        isPaused = true;
    }

    /**
     * The fragment in the host activity's content_main container is replaced. getActivity requires
     * this fragment to be attached, and commit schedules the change rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the init call in onCreateView, so each created view releases its own
        // speech engine.
        ttsManager.shutDown();
    }

}
