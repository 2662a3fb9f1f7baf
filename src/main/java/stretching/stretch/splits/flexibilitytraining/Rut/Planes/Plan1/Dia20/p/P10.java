/*
 * Runs the rest countdown shown before exercise 10 of Dia20. It shows that exercise's name and
 * looping gif, counts down Dia20.timePause seconds, then whistles, speaks the name and replaces
 * itself with M10. The fields isPaused and isCanceled are shared by every click handler, the
 * lifecycle callbacks and both timers. Handlers only set these flags, and a running timer cancels
 * itself on its next tick once either is true. timeRemaining keeps the last tick's value so
 * Continue can start a fresh timer from where the pause stopped. The left arrow goes back to M9
 * and the right arrow skips straight to M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia20.w.M9;

public class P10 extends Fragment{
    String ejercicioName;
    String ejercicioDesc;
    /**
     * Name taken from Dia20.ejercicio09, used only as the voice prompt when the left arrow goes
     * back to M9.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; it stays 0 until the first
     * tick, and Continue builds its timer from it.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, either the initial one or one from Continue; Continue
     * cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //load values
        ejercicio0Name = Dia20.ejercicio09;
        ejercicioName = Dia20.ejercicio10;
        ejercicioDesc = Dia20.desc10;
        ejercicioGif = Dia20.gif10;
        ejercicioVideo = Dia20.video10;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // An asset that cannot be read is ignored here, so the gif view stays empty while the rest
        // of the screen still builds.
        try {
            //load gif
            byte[] fileBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(fileBytes);
            gifImageView.startAnimation();
        }catch (IOException ex){}
        // Marks position 10 in the row of exercise icons in red and sets its height to 100 pixels.
        ImageView nextImage = (ImageView) view.findViewById(R.id.ejer10);
        nextImage.setImageResource(R.drawable.ic_ejercicios);
        nextImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        nextImage.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown, so after coming back the user
                // must press Continue to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; parseInt throws if Dia20.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the opposite direction.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //init tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened, e.g. 30 seconds gives 30000 ms.
        long durationMillisg = duration*1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, while
                // timeRemaining keeps the point to resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the old timer from reaching onFinish and loading M10 again
                // after this fragment has already been replaced.
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping while the countdown runs cannot start a second
                // timer.
                if (!isPaused) return;
                // The flags are cleared just below, which would let an uncancelled old timer keep
                // ticking beside the new one, so it is cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;

                // Starts from the last recorded time, e.g. paused with 12400 ms left, the display
                // resumes at 12 and counts down from there.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left against the full pause. With duration 30 the
                            // divisor is 300, so 15000 ms left gives 50, and the value falls from
                            // 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this resumed one moves to M10 without the
                        // whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                };
                countDownTimer = timer.start();
            }
        });


        countDownTimer = new CountDownTimer(durationMillisg, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation stop a timer only through these flags, checked every 100 ms.
                // Continue cancels the stored timer before it starts a new one.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible again, such as after returning
        // from the detail screen.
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
        // Leaving the screen also stops the countdown, which then resumes only through Continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment; getActivity must still return
     * the host, so this is only valid while attached.
     */
    public void loadFragment(Fragment fragment) {
        // replace fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper that onCreateView set up for this view.
        ttsManager.shutDown();
    }
}
